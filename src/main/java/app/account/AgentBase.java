package app.account;

import android.graphics.Bitmap;
import android.util.Log;

import app.util.AppUtils;

import e.g.e.x;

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
    public Boolean visible = true;
    public int voicemailUnread;
    public int notificationUnread;

    public void setTokyToken(String tokyToken) {
        this.tokyToken = tokyToken;
    }

    public String tokyToken = null;


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setNotificationUnread(int notificationUnread) {
        this.notificationUnread = notificationUnread;
    }

    public void setVoicemailUnread(int voicemailUnread) {
        this.voicemailUnread = voicemailUnread;
    }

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



    public void loadFromJson(x json) throws Exception {
        if (null == json) {
            throw new InvalidParameterException("response cannot be null");
        }

        name = json.a("fullname").k();
        email = json.a("email").k();
        companyName = json.a("company_name").k();
        picUrl = null == json.a("pic_url") || json.a("pic_url").m() ? null : json.a("pic_url").k();
        username = (null == json.a("username")) ? null : json.a("username").k();
        companyId = (null == json.a("company_id")) ? -1 : json.a("company_id").g();
        sipUsername = (null == json.a("sip_username")) ? null : json.a("sip_username").k();
        sipPassword = (null == json.a("sip_password")) ? null : json.a("sip_password").k();

        bio = (null == json.a("bio") || json.a("bio").m()) ? null : json.a("bio").k();
        phoneNumber = (null == json.a("phone_number") || json.a("phone_number").m()) ? null : json.a("phone_number").k();

        voicemailUnread = (null == json.a("vm_unread")) ? 0 : json.a("vm_unread").g();

        notificationUnread = (null == json.a("notification_unread")) ? 0 : json.a("notification_unread").g();
        Log.d("AgentBase", "setNotification mnunread = " + notificationUnread);


        forwardOnOffline = null != json.a("forward_on_offline") &&
                !json.a("forward_on_offline").m() &&
                json.a("forward_on_offline").k().equals("Y");

        unconditionalForwarding = null != json.a("unconditional_forwarding") &&
                !json.a("unconditional_forwarding").m() &&
                json.a("unconditional_forwarding").k().equals("Y");


        recordOutbound = null != json.a("record_outbound") &&
                !json.a("record_outbound").m() &&
                json.a("record_outbound").k().equals("Y");

        timezone = (null == json.a("timezone")) ? null : json.a("timezone").k();
        timeHours = (null == json.a("time_hours") || json.a("time_hours").m()) ? null : json.a("time_hours").i().toString();
        tokyToken = (null == json.a("toky_token") || json.a("toky_token").m()) ? null : json.a("toky_token").k();

        connectionCountry = (null == json.a("connection_country") || json.a("connection_country").m()) ? null : json.a("connection_country").k();

        lastUpdate = (null == json.a("last_update") || json.a("last_update").m()) ? null : json.a("last_update").k();
        accessToken = (null == json.a("access_token") || json.a("access_token").m()) ? null : json.a("access_token").k();

        String pvs = (null == json.a("preferred_voip_servers") || json.a("preferred_voip_servers").m()) ? null : json.a("preferred_voip_servers").k();
        try {
            String [] parts = null != pvs ? pvs.split(",") : null;
            preferredVoipServer = null != parts ? parts[0] : null;
        } catch (Exception e) {
            preferredVoipServer = null;
        }

        // visibility
        String vis = (null == json.a("visibility") || json.a("visibility").m()) ? "1" : json.a("visibility").k();
        Log.i("AGENT BASE", "loadFromJson: visible = " + vis);
        visible = vis.equals("1") ? true : false;
    }


}
