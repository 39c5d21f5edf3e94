package app.prefs.config;

import android.os.Build;
import android.util.Log;

/**
 * Versions the SIP settings depend on: the SIP stack's own and Android's. A change of either
 * brings the stored settings back to the defaults of the new version.
 */
public class SipVersion {
    public static final String TAG = "SipVersion";
    public static final int VERSION = 2;

    public static int getVersion() {
        return VERSION;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static void onAppVersionChanged(PreferencesWrapper prefs, int lastVersion, int newVersion) {
        Log.d(TAG, "app version " + lastVersion + " -> " + newVersion);
        resetDefaults(prefs);
    }

    public static void onAndroidVersionChanged(PreferencesWrapper prefs, int lastVersion, int newVersion) {
        Log.d(TAG, "android version " + lastVersion + " -> " + newVersion);
        resetDefaults(prefs);
    }

    public static void resetDefaults(PreferencesWrapper prefs) {
        for (String key : PreferencesWrapper.stringDefaults.keySet()) {
            prefs.putString(key, PreferencesWrapper.stringDefaults.get(key));
        }
        for (String key : PreferencesWrapper.booleanDefaults.keySet()) {
            prefs.putBoolean(key, PreferencesWrapper.booleanDefaults.get(key));
        }
        for (String key : PreferencesWrapper.floatDefaults.keySet()) {
            prefs.putFloat(key, PreferencesWrapper.floatDefaults.get(key));
        }
    }
}
