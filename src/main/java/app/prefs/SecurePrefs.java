/*
 * Keeps settings, login credentials and the agent profile in an EncryptedSharedPreferences file,
 * opening it afresh through getSecurePreferences on every call. When that store can't be opened it
 * returns null: setters then do nothing and getters fall back to defaults. loadSession requires
 * five non-blank credential strings and calls loadAccount, which rebuilds the AgentService from
 * stored keys and starts a background SessionRefreshTask. The session is then registered with
 * AuthInfo. saveCredentials and saveAccount write the keys that those loaders read back.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import app.account.AgentBase;
import app.account.AgentService;
import app.auth.AuthInfo;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class SecurePrefs {
    final public static String tag = "d";

    public static String getTag() {
        return tag;
    }

    /**
     * The write is applied asynchronously.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return;

        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Throws MissingCredentialsException when the store is unavailable or a credential is blank.
     * loadAccount can throw the same exception when a required profile value is absent.
     */
    public static AuthInfo loadSession(Context context) throws Exception {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) throw new MissingCredentialsException();
        String token = prefs.getString("auth_token",
                null);
        String email = prefs.getString("email_address",
                null);
        String apiKey = prefs.getString("toky_api_key",
                null);
        String pusherChannel = prefs.getString("toky_push_channel",
                null);
        String pusherNotification = prefs.getString("toky_push_notification",
                null);
        // A value of only spaces trims to length 0 and counts as missing. The email is only
        // checked here and is not passed on.
        if (token == null || token.trim().length() == 0 ||
                email == null || email.trim().length() == 0 ||
                apiKey == null || apiKey.trim().length() == 0 ||
                pusherChannel == null ||pusherChannel.trim().length() == 0 ||
                pusherNotification == null || pusherNotification.trim().length() == 0
        ) {
            throw new MissingCredentialsException();
        }

        AgentService account = loadAccount(context);
        // The token is put on the agent before the session is built from it.
        account.setTokyToken(token);

        return AuthInfo.set(token,apiKey, pusherChannel, pusherNotification,  account);
    }

    /**
     * MasterKeys.getOrCreate makes the AES-256-GCM master key in the Android Keystore on first
     * use. Preference names are encrypted with AES-SIV, which is deterministic so lookups by name
     * still work, and values with AES-GCM. Returns null on a key or file error, so every caller
     * must handle null.
     */
    public static SharedPreferences getSecurePreferences(final Context context) {
        try {
            return EncryptedSharedPreferences.create(
                    "secret_shared_prefs",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            Log.e(tag, "getEncryptedSharedPref: " + e.getMessage(), e);
            return null;
        }
    }

    public static boolean shouldShowPermissionScreen(Context context) {
        SharedPreferences prefs = getSecurePreferences(context);
        // An unreadable store counts as "show", so the screen appears.
        if (prefs == null) return true;

        return prefs.getBoolean("toky_show_permission_screen", true);
    }

    public static void disablePermissionScreen(Context context) {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("toky_show_permission_screen", false);
        edit.apply();
    }

    /**
     * Unlike the other setters, this writes synchronously with commit and throws if the write
     * fails. It still returns quietly when the store can't be opened.
     */
    public static void saveCredentials(
            Context context,
            String token,
            String apiKey,
            String email,
            String pusherChannel,
            String pusherEvent
    )
            throws Exception
    {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("auth_token", token);
        edit.putString("email_address", email);
        edit.putString("toky_api_key", apiKey);
        edit.putString("toky_push_channel", pusherChannel);
        edit.putString("toky_push_notification", pusherEvent);
        if(!edit.commit()) throw new Exception("Couldn't save prefs");
        Log.d(tag,"Preferences were SAVED");
    }

    public static void setStringPref(Context context, String key, String value) {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return;

        prefs.edit().putString(key, value);
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Called by SessionRefreshTask when the server reports a new country.
     */
    public static void saveConnectionCountry(Context context, String country) {
        Log.d(tag, "saveConnectionCountryAgent");
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(AgentBase.KEY_CONNECTION_COUNTRY, country);
        edit.apply();
    }

    /**
     * commit removes the stored credentials together with everything else, so a later loadSession
     * throws MissingCredentialsException until saveCredentials runs again.
     */
    public static void clearPreferences(Context context) {
        try {
            Log.d(tag, "Clearing shared preferences");
            SharedPreferences prefs = getSecurePreferences(context);
            if (prefs == null) return;
            prefs.edit().clear().commit();
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    /**
     * When the store is unavailable, returns an empty AgentService without starting a refresh.
     * Name, SIP username and SIP password are required; the remaining fields fall back to defaults
     * such as company id -1 and visible true.
     */
    public static AgentService loadAccount(Context context) throws MissingCredentialsException {
        SharedPreferences prefs = getSecurePreferences(context);
        AgentService agent = new AgentService();
        if (prefs == null) return agent;

        agent.setName(prefs.getString(AgentBase.KEY_NAME,
                null));
        if (agent.getName() == null) {
            throw new MissingCredentialsException();
        }

        agent.setSipUsername(prefs.getString(AgentBase.KEY_SIP_USERNAME, null));
        if (agent.getSipUsername() == null) {
            throw new MissingCredentialsException();
        }

        agent.setSipPassword(prefs.getString(AgentBase.KEY_SIP_PASSWORD, null));
        if (agent.getSipPassword() == null) {
            throw new MissingCredentialsException();
        }

        agent.setCompanyId(prefs.getInt(AgentBase.KEY_COMPANY_ID, -1));
        agent.setCompanyName(prefs.getString(AgentBase.KEY_COMPANY_NAME, ""));
        agent.setEmail(prefs.getString(AgentBase.KEY_EMAIL, null));
        agent.setPicUrl(prefs.getString(AgentBase.KEY_PIC_URL, null));
        agent.setBio(prefs.getString(AgentBase.KEY_BIO, null));
        agent.setLastUpdate(prefs.getString(AgentBase.KEY_LAST_UPDATE, null));
        agent.setConnectionCountry(prefs.getString(AgentBase.KEY_CONNECTION_COUNTRY, null));
        agent.setUsername(prefs.getString(AgentBase.KEY_USERNAME, null));
        agent.setPhoneNumber(prefs.getString(AgentBase.KEY_PHONE_NUMBER, null));
        agent.setForwardOnOffline(prefs.getBoolean(AgentBase.KEY_ENABLE_FORWARDING, false));
        agent.setUnconditionalForwarding(prefs.getBoolean(AgentBase.KEY_ENABLE_UNCONDITIONAL_FORWARDING, false));
        agent.setRecordOutbound(prefs.getBoolean(AgentBase.KEY_ENABLE_RECORD_OUTBOUND, false));
        agent.setTimezone(prefs.getString(AgentBase.KEY_TIMEZONE, null));
        agent.setTimeHours(prefs.getString(AgentBase.KEY_TIME_HOURS, null));
        agent.setPreferredVoipServer(prefs.getString(AgentBase.KEY_PREFERRED_VOIP_SERVERS, null));
        agent.setAccessToken(prefs.getString(AgentBase.KEY_ACCESS_TOKEN, null));
        agent.setVisible(prefs.getBoolean(AgentBase.KEY_VISIBLE, true));

        // The agent is returned at once; the server refresh finishes later on its own thread.
        new Thread(
                new SessionRefreshTask(
                    context,
                    agent
                )
        ).start();
        return agent;
    }

    /**
     * Returns defaultValue when the store can't be opened, but null if reading throws.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        try {
            SharedPreferences prefs = getSecurePreferences(context);
            if (prefs == null) return defaultValue;

            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return defaultValue;

        return prefs.getBoolean(key, defaultValue);
    }

    public static boolean getBooleanPrefOrTrue(Context context, String key) {
        return getBooleanPref(context, key, true);
    }

    /**
     * Written asynchronously with apply. The connection country is stored from getCountryCode, and
     * the admin flag is also stored, though loadAccount does not read it back.
     */
    public static void saveAccount(Context context, AgentService agent) {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return;

        SharedPreferences.Editor edit = prefs.edit();

        edit.putString(AgentBase.KEY_NAME, agent.getName());
        edit.putString(AgentBase.KEY_SIP_USERNAME, agent.getSipUsername());
        edit.putString(AgentBase.KEY_SIP_PASSWORD, agent.getSipPassword());
        edit.putString(AgentBase.KEY_EMAIL, agent.getEmail());
        edit.putInt(AgentBase.KEY_COMPANY_ID, agent.getCompanyId());
        edit.putString(AgentBase.KEY_COMPANY_NAME, agent.getCompanyName());
        edit.putString(AgentBase.KEY_PIC_URL, agent.getPicUrl());
        edit.putString(AgentBase.KEY_BIO, agent.getBio());
        edit.putBoolean(AgentBase.KEY_IS_ADMIN, agent.isAdmin());
        edit.putString(AgentBase.KEY_LAST_UPDATE, agent.getLastUpdate());
        edit.putString(AgentBase.KEY_CONNECTION_COUNTRY, agent.getCountryCode());
        edit.putString(AgentBase.KEY_USERNAME, agent.getUsername());
        edit.putString(AgentBase.KEY_PHONE_NUMBER, agent.getPhoneNumber());
        edit.putBoolean(AgentBase.KEY_ENABLE_FORWARDING, agent.isForwardOnOffline());
        edit.putBoolean(AgentBase.KEY_ENABLE_UNCONDITIONAL_FORWARDING, agent.isUnconditionalForwarding());
        edit.putBoolean(AgentBase.KEY_ENABLE_RECORD_OUTBOUND, agent.isRecordOutbound());
        edit.putString(AgentBase.KEY_TIMEZONE, agent.getTimezone());
        edit.putString(AgentBase.KEY_TIME_HOURS, agent.getTimeHours());
        edit.putString(AgentBase.KEY_PREFERRED_VOIP_SERVERS, agent.getPreferredVoipServer());
        edit.putString(AgentBase.KEY_ACCESS_TOKEN, agent.getAccessToken());
        edit.putBoolean(AgentBase.KEY_VISIBLE, agent.isVisible());
        edit.apply();
    }

    /**
     * Each version has its own key; for version 42 the key is "show_notification_for_version_42".
     * Defaults to true, including when the store is unavailable.
     */
    public static Boolean shouldShowVersionNotification(Context context, int version) {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return true;

        return prefs.getBoolean("show_notification_for_version_" + version, true);
    }

    public static void disableVersionNotification(Context context, int version) {
        SharedPreferences prefs = getSecurePreferences(context);
        if (prefs == null) return;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("show_notification_for_version_" + version, false);
        edit.apply();
    }
}
