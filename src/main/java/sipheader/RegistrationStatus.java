package sipheader;

import android.content.Context;

import app.prefs.SecurePrefs;

/**
 * The SIP registration status, "200" once registered and "-1" otherwise (also before the first
 * answer), and the ringtone chosen for incoming calls ("" for the default one). Both are kept in
 * the secure preferences.
 */
public class RegistrationStatus {

    public static String getStatus(Context context) {
        return SecurePrefs.getStringPref(context, "sip_registration_status", "-1");
    }

    public static void setStatus(Context context, String status) {
        SecurePrefs.setStringPref(context, "sip_registration_status", status);
    }

    public static String getSelectedRingtone(Context context) {
        return SecurePrefs.getStringPref(context, "ringtone", "");
    }

    public static void setSelectedRingtone(Context context, String ringtone) {
        SecurePrefs.setStringPref(context, "ringtone", ringtone);
    }
}
