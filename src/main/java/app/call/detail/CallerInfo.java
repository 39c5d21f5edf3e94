/*
 * Models the other party of a call, either a typed caller entry or an agent, built from JSON by
 * fromJson. On each call to getDisplayName or getContactValue, the contact string is run through
 * AppUtils.PhoneNumberInfo.parsePhoneNumber. When it parses, the region code and the formatted
 * number are used; otherwise the display name is null and the stored contact is shown.
 * formatTemplate replaces placeholders in the name with localized strings.
 */
package app.call.detail;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;

import co.oblanix.business.app.R;

import com.google.gson.JsonObject;

public class CallerInfo {

    public static final String TAG = "j";

    public boolean isAgent;
    public String name, contact, pictureUrl;

    public CallerInfo(String name, String contact, String pictureUrl, boolean isAgent) {

        this.name = name;
        this.contact = contact;
        this.pictureUrl = pictureUrl;
        this.isAgent = isAgent;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        try {

            final AppUtils.PhoneNumberInfo phoneNumberInfo = lookupContact(contact);

            // Returns the parsed number's region code, not a person's name, and null whenever the
            // contact does not parse as a phone number.
            return phoneNumberInfo == null ? null : phoneNumberInfo.regionCode;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public String getContactValue() {
        try {

            final AppUtils.PhoneNumberInfo phoneNumberInfo = lookupContact(contact);

            // A contact that does not parse, such as an email from a direct_caller entry, is
            // returned exactly as stored.
            return phoneNumberInfo == null ? contact : phoneNumberInfo.formattedNumber;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return contact;
        }
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public boolean isAgent() {

        try {
            return isAgent;
        } catch (Exception e) {
            return false;
        }
    }

    public String formatTemplate(Context context) {

        // Requires a non-null name, although fromJson can produce null, which would throw here.
        // {USER} and {NAME} both map to the same user_simple string, so "{NAME}" and "{USER}"
        // render identically.
        return name.replace("{USER}", context.getString(R.string.user_simple))
                .replace("{ANONYMOUS}", context.getString(R.string.anonymous))
                .replace("{NAME}", context.getString(R.string.user_simple));
    }

    /**
     * Both a thrown exception and a null parse result collapse to null, so callers only ever check
     * for null.
     */
    public final AppUtils.PhoneNumberInfo lookupContact(String contactIdentifier) {

        final AppUtils.PhoneNumberInfo phoneNumberInfo;

        try {

            phoneNumberInfo = AppUtils.PhoneNumberInfo.parsePhoneNumber(contactIdentifier);

        } catch (Exception e) {
            return null;
        }

        //contactIdentifier is not a valid phone number
        if (phoneNumberInfo == null)
            return null;

        return phoneNumberInfo;
    }

    /**
     * Entries with "type" are never agents. "direct_caller" takes its contact from "email"; every
     * other type takes it from "phone". Keys that are absent, or where isJsonNull() holds, become null.
     */
    public static CallerInfo fromJson(JsonObject json) {

        String name;
        String contact;
        String pictureUrl;
        CallerInfo callerInfo = null;

        //typed caller entry
        if (json.has("type")) {

            // Unlike CallTarget.fromJson, this method has no try/catch, so a non-string "type" or
            // other malformed value throws to the caller.
            final String type = json.get("type").getAsString();
            if (type.equals("direct_caller")) {

                name = json.get("name") == null || json.get("name").isJsonNull()
                        ? null : json.get("name").getAsString();

                contact = json.get("email") == null || json.get("email").isJsonNull()
                        ? null : json.get("email").getAsString();

                pictureUrl = json.get("profile_pic_url") == null
                        || json.get("profile_pic_url").isJsonNull()
                        ? null : json.get("profile_pic_url").getAsString();

                callerInfo = new CallerInfo(name, contact, pictureUrl, false);

            } else {

                name = json.get("name") == null || json.get("name").isJsonNull()
                        ? null : json.get("name").getAsString();

                contact = json.get("phone") == null || json.get("phone").isJsonNull()
                        ? null : json.get("phone").getAsString();

                pictureUrl = json.get("profile_pic_url") == null
                        || json.get("profile_pic_url").isJsonNull()
                        ? null : json.get("profile_pic_url").getAsString();

                callerInfo = new CallerInfo(name, contact, pictureUrl, false);
            }
        }
        else {

            //is agent recipient
            name = json.get("fullname") == null || json.get("fullname").isJsonNull()
                    ? null : json.get("fullname").getAsString();
            // The agent branch reads "fullname" rather than "name".
            pictureUrl = json.get("profile_pic_url") == null
                    || json.get("profile_pic_url").isJsonNull()
                    ? null : json.get("profile_pic_url").getAsString();
            // Agents get an empty contact instead of null, so getContactValue returns "" when the
            // empty string does not parse.
            callerInfo = new CallerInfo(name, "", pictureUrl, true);

        }

        return callerInfo;
    }
}
