package app.account;

import android.graphics.Bitmap;

import app.util.AppUtils;

import e.g.e.x;

import java.security.InvalidParameterException;

/**
 * Profile fields filled from an API object by fromResponse. AccountInfo extends it with lookups
 * and caches.
 */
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

    /**
     * Optional fields fall back to null, except phoneNumber and username, which fall back to an
     * empty string.
     */
    public void fromResponse(x el) throws Exception {
        if (el == null) {
            throw new InvalidParameterException("response cannot be null");
        }
        // name, country and locale have no presence guard, unlike the fields below, so the
        // response is expected to carry them.
        this.name           = el.a("name").k();
        this.country        = el.a("country").k();
        this.locale         = el.a("locale").k();
        this.sipUsername    = (el.a("sip_username") != null) ? el.a("sip_username").k() : null;
        this.sipPassword    = (el.a("sip_password") != null) ? el.a("sip_password").k() : null;
        this.phoneNumber    = (el.a("phone_number") != null && !el.a("phone_number").m()) ? el.a("phone_number").k() : "";
        // username is checked only for a missing key, not also with .m() like its neighbours.
        this.username       = (el.a("username") == null) ? "" : el.a("username").k();
        this.defaultCallmeKey = (el.a("default_callme_key") != null) ? el.a("default_callme_key").k() : null;
        this.bio            = (el.a("mBio") != null && !el.a("mBio").m()) ? el.a("mBio").k() : null;
        this.timezone       = (el.a("timezone") != null && !el.a("timezone").m()) ? el.a("timezone").k() : null;
        this.connectionCountry= (el.a("connection_country") != null && !el.a("connection_country").m()) ? el.a("connection_country").k() : null;
        this.city           = (el.a("city") != null && !el.a("city").m()) ? el.a("city").k() : null;
        this.socialPicUrl   = (el.a("social_pic_url") != null && !el.a("social_pic_url").m()) ? el.a("social_pic_url").k() : null;
        this.tokyToken      = (el.a("toky_token") != null && !el.a("toky_token").m()) ? el.a("toky_token").k() : null;
        this.lastUpdate     = (el.a("last_update") != null && !el.a("last_update").m()) ? el.a("last_update").k() : null;
        this.fbId           = (el.a("fb_id") != null && !el.a("fb_id").m()) ? el.a("fb_id").k() : null;
        // enable_auth and show_pic_url keep their previous values when absent, since nothing
        // resets them first.
        if (el.a("enable_auth") != null) {
            this.enableAuth = el.a("enable_auth").e();
        }
        if (el.a("show_pic_url") != null) {
            this.showPicUrl = el.a("show_pic_url").e();
        }

        this.fbProfileUrl = (el.a("fb_profile_url") != null && !el.a("fb_profile_url").m()) ? el.a("fb_profile_url").k() : null;
        // From here on the field holds the result of getLastPathSegment, not the URL as received.
        // The same applies to the two fields below.
        this.fbProfileUrl = AppUtils.getLastPathSegment(this.fbProfileUrl);

        this.twProfileUrl = (el.a("tw_profile_url") != null && !el.a("tw_profile_url").m()) ? el.a("tw_profile_url").k() : null;
        this.twProfileUrl = AppUtils.getLastPathSegment(this.twProfileUrl);

        this.lkdinProfileUrl = (el.a("lkdin_profile_url") != null && !el.a("lkdin_profile_url").m()) ? el.a("lkdin_profile_url").k() : null;
        this.lkdinProfileUrl = AppUtils.getLastPathSegment(this.lkdinProfileUrl);
    }
}
