/*
 * Holds one agent's profile as public mutable fields with plain accessors, filled mainly by
 * loadFromJson from an API response object. Subclasses such as AgentByEmail and AgentService call
 * loadFromJson after their own requests. Each load overwrites every field it assigns, while fields
 * it never touches, such as isAdmin and bitmap, keep their prior values. A few getters derive a
 * value instead of returning the field: getCountryCode falls back to a default and
 * getPreferredVoipServer strips a port. The KEY_ strings name these fields, but nothing in this
 * class reads them.
 */
package app.account;

import android.graphics.Bitmap;
import android.util.Log;

import app.util.AppUtils;

import com.google.gson.JsonObject;

import java.security.InvalidParameterException;

public class AgentBase {
    public static String KEY_NAME = "agent_name";
    public static String KEY_EMAIL = "agent_email";
    public static String KEY_SIP_USERNAME = "agent_sip_username";
    public static String KEY_SIP_PASSWORD = "agent_sip_password";
    public static String KEY_COMPANY_ID = "agent_company_id";
    public static String KEY_COMPANY_NAME = "agent_company_name";
    public static String KEY_BIO = "agent_bio";
    public static String KEY_PIC_URL = "agent_pic_url";
    public static String KEY_IS_ADMIN = "agent_is_admin";
    public static String KEY_LAST_UPDATE = "agent_last_update";
    public static String KEY_CONNECTION_COUNTRY = "agent_connection_country";
    public static String KEY_USERNAME = "agent_username";
    public static String KEY_PHONE_NUMBER = "agent_phone_number";
    public static String KEY_ENABLE_FORWARDING = "agent_enable_forwarding";
    public static String KEY_ENABLE_UNCONDITIONAL_FORWARDING = "agent_enable_unconditional_forwarding";

    public static String KEY_ENABLE_RECORD_OUTBOUND = "agent_enable_record_outbound";
    public static String KEY_TIMEZONE = "agent_timezone";
    public static String KEY_TIME_HOURS = "agent_time_hours";
    public static String KEY_PREFERRED_VOIP_SERVERS = "preferred_voip_servers";
    public static String KEY_ACCESS_TOKEN = "agent_access_token";
    public static String KEY_VISIBLE = "agent_visible";
    public boolean isAdmin;
    public String email;
    public String name;
    public String sipUsername;
    public String sipPassword;
    public int companyId;
    public String companyName;
    public String bio;
    public String picUrl;
    public String lastUpdate;
    public Bitmap bitmap;
    public String connectionCountry;
    public String username;
    public String phoneNumber;
    public boolean forwardOnOffline;
    public boolean unconditionalForwarding;
    public boolean recordOutbound;
    public String timezone;
    public String timeHours;
    public String preferredVoipServer;
    public String accessToken;
    /**
     * Boxed Boolean that defaults to true; loadFromJson sets it true only when visibility is "1",
     * missing or JSON null, and false otherwise.
     */
    public Boolean visible = true;
    public int voicemailUnread;
    public int notificationUnread;

    /**
     * Sets the value that getToken returns; the next loadFromJson overwrites it from toky_token.
     */
    public void setTokyToken(String tokyToken) {
        this.tokyToken = tokyToken;
    }

    /**
     * Starts null and stays null until setTokyToken runs or a response carries toky_token; it is
     * kept apart from accessToken.
     */
    public String tokyToken = null;

    /**
     * Returns tokyToken, not accessToken; the two are filled from different JSON keys.
     */
    public String getToken() {
        return tokyToken;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setNotificationUnread(int notificationUnread) {
        this.notificationUnread = notificationUnread;
    }

    public void setVoicemailUnread(int voicemailUnread) {
        this.voicemailUnread = voicemailUnread;
    }

    /**
     * Returns connectionCountry only when it is exactly two characters, otherwise "US": "MX" gives
     * "MX", while null, "" or "MEX" give "US".
     */
    public String getCountryCode() {
        if (null == connectionCountry
            || connectionCountry.length() != 2) {
            return "US";
        }
        return connectionCountry;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) { this.lastUpdate = lastUpdate; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setSipPassword(String sipPassword) { this.sipPassword = sipPassword; }

    public void setSipUsername(String sipUsername) { this.sipUsername = sipUsername; }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isRecordOutbound() {
        return recordOutbound;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public String getSipPassword(){
        return sipPassword;
    }

    public void setUsername(String username) { this.username = username; }

    public String getTimeHours(){
        return timeHours;
    }
    public void setAccessToken(String accessToken){ this.accessToken = accessToken; }

    public String getTimezone(){
        return timezone;
    }

    public void setPreferredVoipServer(String preferredVoipServer) { this.preferredVoipServer = preferredVoipServer; }

    public boolean isUnconditionalForwarding() { return unconditionalForwarding; }

    public String getUsername() {
        return username;
    }


    public Boolean isVisible() {  return visible; }

    public String getAccessToken() { return  accessToken; }

    public int getNotificationUnread() {
        return notificationUnread;
    }

    /**
     * Passes the stored first server from preferred_voip_servers through AppUtils.stripPort; the
     * field itself keeps whatever loadFromJson or the setter stored.
     */
    public String getPreferredVoipServer() {
        return AppUtils.stripPort(preferredVoipServer);
    }

    public int getVoicemailUnread() {
        return voicemailUnread;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setEmail(String email) { this.email = email; }

    public String getEmail() {
        return email;
    }

    public boolean isForwardOnOffline() {
        return forwardOnOffline;
    }

    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

    public void setBio(String bio) { this.bio = bio; }

    public void setCompanyId(int companyId) { this.companyId = companyId; }

    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public void setRecordOutbound(boolean recordOutbound) { this.recordOutbound = recordOutbound; }

    public void setUnconditionalForwarding(boolean unconditionalForwarding){ this.unconditionalForwarding = unconditionalForwarding;}

    public void setForwardOnOffline(boolean forwardOnOffline) { this.forwardOnOffline = forwardOnOffline; }

    public void setVisible(Boolean visible) { this.visible = visible;}

    public void setConnectionCountry(String connectionCountry){
        this.connectionCountry = connectionCountry;
    }

    public void setPhoneNumber(String number){ this.phoneNumber = number; }


    public String getPicUrl() {
        if (null == picUrl) {
            return null;
        }
        return picUrl;
    }



    public String getSipUsername() {
        return sipUsername;
    }

    public String getBio() { return bio; }

    public int getCompanyId() { return companyId; }

    public String getCompanyName() { return companyName; }

    public void setTimeHours(String timeHours){
        this.timeHours = timeHours;
    }

    public void setTimezone(String timezone){
        this.timezone = timezone;
    }



    /**
     * Throws InvalidParameterException on null input. Three keys are read unguarded, so a missing
     * fullname, email or company_name fails with a NullPointerException from
     * get(...).getAsString(), and Gson throws if any of them is JSON null. Fields assigned before
     * a failure keep their new values, so an exception can leave the object partly updated.
     */
    public void loadFromJson(JsonObject json) throws Exception {
        if (null == json) {
            throw new InvalidParameterException("response cannot be null");
        }

        name = json.get("fullname").getAsString();
        email = json.get("email").getAsString();
        companyName = json.get("company_name").getAsString();
        // Fields checked with isJsonNull, like pic_url, bio and phone_number, treat both a missing
        // key and JSON null as null.
        picUrl = null == json.get("pic_url") || json.get("pic_url").isJsonNull() ? null : json.get("pic_url").getAsString();
        // Keys guarded only against absence, such as username, company_id, sip_username,
        // sip_password, timezone and both unread counts, still throw if they hold JSON null. A
        // missing company_id gives -1 and a missing unread count gives 0.
        username = (null == json.get("username")) ? null : json.get("username").getAsString();
        companyId = (null == json.get("company_id")) ? -1 : json.get("company_id").getAsInt();
        sipUsername = (null == json.get("sip_username")) ? null : json.get("sip_username").getAsString();
        sipPassword = (null == json.get("sip_password")) ? null : json.get("sip_password").getAsString();

        bio = (null == json.get("bio") || json.get("bio").isJsonNull()) ? null : json.get("bio").getAsString();
        phoneNumber = (null == json.get("phone_number") || json.get("phone_number").isJsonNull()) ? null : json.get("phone_number").getAsString();

        voicemailUnread = (null == json.get("vm_unread")) ? 0 : json.get("vm_unread").getAsInt();

        notificationUnread = (null == json.get("notification_unread")) ? 0 : json.get("notification_unread").getAsInt();
        Log.d("AgentBase", "setNotification mnunread = " + notificationUnread);


        // Each flag is true only for the exact string "Y"; absent, null, "y", "N" or "true" all
        // give false.
        forwardOnOffline = null != json.get("forward_on_offline") &&
                !json.get("forward_on_offline").isJsonNull() &&
                json.get("forward_on_offline").getAsString().equals("Y");

        unconditionalForwarding = null != json.get("unconditional_forwarding") &&
                !json.get("unconditional_forwarding").isJsonNull() &&
                json.get("unconditional_forwarding").getAsString().equals("Y");


        recordOutbound = null != json.get("record_outbound") &&
                !json.get("record_outbound").isJsonNull() &&
                json.get("record_outbound").getAsString().equals("Y");

        timezone = (null == json.get("timezone")) ? null : json.get("timezone").getAsString();
        // time_hours must be a JSON object and is stored as its serialized text, so {"mon":"9-17"}
        // becomes that exact string; a string or array value throws.
        timeHours = (null == json.get("time_hours") || json.get("time_hours").isJsonNull()) ? null : json.get("time_hours").getAsJsonObject().toString();
        tokyToken = (null == json.get("toky_token") || json.get("toky_token").isJsonNull()) ? null : json.get("toky_token").getAsString();

        connectionCountry = (null == json.get("connection_country") || json.get("connection_country").isJsonNull()) ? null : json.get("connection_country").getAsString();

        lastUpdate = (null == json.get("last_update") || json.get("last_update").isJsonNull()) ? null : json.get("last_update").getAsString();
        accessToken = (null == json.get("access_token") || json.get("access_token").isJsonNull()) ? null : json.get("access_token").getAsString();

        // Only the first comma-separated entry is kept: "s1,s2" yields "s1", and a value without
        // commas is kept whole. The catch resets the field to null if splitting or indexing
        // throws.
        String pvs = (null == json.get("preferred_voip_servers") || json.get("preferred_voip_servers").isJsonNull()) ? null : json.get("preferred_voip_servers").getAsString();
        try {
            String [] parts = null != pvs ? pvs.split(",") : null;
            preferredVoipServer = null != parts ? parts[0] : null;
        } catch (Exception e) {
            preferredVoipServer = null;
        }

        // visibility
        String vis = (null == json.get("visibility") || json.get("visibility").isJsonNull()) ? "1" : json.get("visibility").getAsString();
        Log.i("AGENT BASE", "loadFromJson: visible = " + vis);
        // Only the string "1" sets visible to true, and a missing or null visibility counts as
        // "1"; "0" or any other text sets it false.
        visible = vis.equals("1") ? true : false;
    }


}
