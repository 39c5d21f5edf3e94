/*
 * Holds a user's profile fields and fills them from a JSON object through fromResponse, which
 * AccountInfo calls after its API lookups. The fields are public and are read directly or through
 * the few getters. fromResponse never touches picture or reserved: picture is set through
 * setPicture, and reserved is set by AccountInfo.loadByEmail.
 */
package app.account;

import android.graphics.Bitmap;

import app.util.AppUtils;

import com.google.gson.JsonObject;

import java.security.InvalidParameterException;

public class UserProfile {
    public String name;
    public String country;
    public String locale;
    public String sipUsername;
    public String sipPassword;
    public String phoneNumber;
    public String tokyToken            = null;
    public String username;
    public String defaultCallmeKey;
    public Bitmap picture;
    public String bio;
    public String timezone;
    public String connectionCountry;
    public String city;
    public boolean showPicUrl;
    public String lastUpdate;
    public String socialPicUrl;
    public String fbId;
    public boolean enableAuth;
    public String fbProfileUrl;
    public String twProfileUrl;
    public String lkdinProfileUrl;
    public String reserved;


    public String getDefaultCallmeKey() {
        return defaultCallmeKey;
    }

    public String getName() {
        return name;
    }

    public String getSocialPicUrl(){
        return (socialPicUrl == null) ? null
                : socialPicUrl.replace("https://", "http://");
    }

    public Bitmap getPicture() {
        return picture;
    }

    public String getCountry() {
        return country;
    }


    // ---------------------------------------------------------------------------

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public void fromResponse(JsonObject el) throws Exception {
        if (el == null) {
            throw new InvalidParameterException("response cannot be null");
        }
        // name, country and locale are required. A missing key throws NullPointerException and a
        // JSON null throws from getAsString, either of which aborts the parse with the earlier
        // fields already overwritten.
        this.name           = el.get("name").getAsString();
        this.country        = el.get("country").getAsString();
        this.locale         = el.get("locale").getAsString();
        // sip_username and sip_password, like default_callme_key below, are tested only for
        // absence. An absent key gives null, but a JSON null that is present still throws.
        this.sipUsername    = (el.get("sip_username") != null) ? el.get("sip_username").getAsString() : null;
        this.sipPassword    = (el.get("sip_password") != null) ? el.get("sip_password").getAsString() : null;
        // Unlike the other optional strings, a missing or null phone number becomes an empty
        // string rather than null.
        this.phoneNumber    = (el.get("phone_number") != null && !el.get("phone_number").isJsonNull()) ? el.get("phone_number").getAsString() : "";
        // username is checked for a missing key and with .isJsonNull(), like its neighbours.
        this.username       = (el.get("username") == null || el.get("username").isJsonNull()) ? "" : el.get("username").getAsString();
        this.defaultCallmeKey = (el.get("default_callme_key") != null) ? el.get("default_callme_key").getAsString() : null;
        // From here on, an optional string becomes null when its key is absent or holds JSON null.
        // The bio is read from the key mBio.
        this.bio            = (el.get("mBio") != null && !el.get("mBio").isJsonNull()) ? el.get("mBio").getAsString() : null;
        this.timezone       = (el.get("timezone") != null && !el.get("timezone").isJsonNull()) ? el.get("timezone").getAsString() : null;
        this.connectionCountry= (el.get("connection_country") != null && !el.get("connection_country").isJsonNull()) ? el.get("connection_country").getAsString() : null;
        this.city           = (el.get("city") != null && !el.get("city").isJsonNull()) ? el.get("city").getAsString() : null;
        this.socialPicUrl   = (el.get("social_pic_url") != null && !el.get("social_pic_url").isJsonNull()) ? el.get("social_pic_url").getAsString() : null;
        this.tokyToken      = (el.get("toky_token") != null && !el.get("toky_token").isJsonNull()) ? el.get("toky_token").getAsString() : null;
        this.lastUpdate     = (el.get("last_update") != null && !el.get("last_update").isJsonNull()) ? el.get("last_update").getAsString() : null;
        this.fbId           = (el.get("fb_id") != null && !el.get("fb_id").isJsonNull()) ? el.get("fb_id").getAsString() : null;
        // When enable_auth or show_pic_url is absent, the field keeps its previous value, which is
        // false on a new object. A JSON null in either key throws from getAsBoolean.
        if (el.get("enable_auth") != null) {
            this.enableAuth = el.get("enable_auth").getAsBoolean();
        }
        if (el.get("show_pic_url") != null) {
            this.showPicUrl = el.get("show_pic_url").getAsBoolean();
        }

        this.fbProfileUrl = (el.get("fb_profile_url") != null && !el.get("fb_profile_url").isJsonNull()) ? el.get("fb_profile_url").getAsString() : null;
        // Each profile URL field ends up holding whatever AppUtils.getLastPathSegment returns for
        // the raw string. That call also receives null when the key is missing.
        this.fbProfileUrl = AppUtils.getLastPathSegment(this.fbProfileUrl);

        this.twProfileUrl = (el.get("tw_profile_url") != null && !el.get("tw_profile_url").isJsonNull()) ? el.get("tw_profile_url").getAsString() : null;
        this.twProfileUrl = AppUtils.getLastPathSegment(this.twProfileUrl);

        this.lkdinProfileUrl = (el.get("lkdin_profile_url") != null && !el.get("lkdin_profile_url").isJsonNull()) ? el.get("lkdin_profile_url").getAsString() : null;
        this.lkdinProfileUrl = AppUtils.getLastPathSegment(this.lkdinProfileUrl);
    }
}
