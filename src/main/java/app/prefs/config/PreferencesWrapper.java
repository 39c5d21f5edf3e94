/*
 * Wraps the SecurePrefs SharedPreferences with typed getters and setters that fall back to the
 * static default maps, plus an optional batch editor. The first instance in the process records
 * the app version code and the Android version, and calls SipVersion when either differs from the
 * stored value. Writes commit immediately unless beginEdit has opened a shared editor, in which
 * case they collect until commitEditor runs. Integer settings are stored as strings and parsed by
 * getInt.
 */
package app.prefs.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import app.sip.SipPreferences;
import app.prefs.SecurePrefs;

import java.util.HashMap;

public class PreferencesWrapper {

    public SharedPreferences preferences;
    /**
     * Non-null only between beginEdit and commitEditor; while it is set, the put methods write
     * into it without committing.
     */
    public SharedPreferences.Editor editor;
    public ContentResolver contentResolver;
    public Context context;

    /**
     * The three default maps are built once when the class loads and are shared by all instances.
     */
    public static final HashMap<String, String> stringDefaults = new DefaultStringPrefs();
    public static final HashMap<String, Boolean> booleanDefaults = new DefaultBooleanPrefs();
    public static final HashMap<String, Float> floatDefaults = new DefaultFloatPrefs();
    /**
     * Process-wide, so only the first constructor call runs the version check. It becomes true
     * even when that check fails.
     */
    public static boolean initialized = false;

    public PreferencesWrapper(Context aContext) {
        context = aContext;
        preferences = SecurePrefs.getSecurePreferences(context);
        contentResolver = context.getContentResolver();
        if (!initialized) {
            saveKnownVersion();
        }
    }

    /**
     * Commits the batched edits synchronously and drops the editor, so later puts commit on their
     * own again. Does nothing when no batch is open.
     */
    public void commitEditor() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    /**
     * Stores the version code only when detectVersionChange reports a change. detectVersionChange
     * writes the Android version itself.
     */
    public void saveKnownVersion() {
        Integer newVersion = detectVersionChange();
        if (newVersion != null) {
            SharedPreferences.Editor pEditor = preferences.edit();
            pEditor.putInt("last_known_version", newVersion);
            pEditor.commit();
        }
        initialized = true;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the current version code when it differs from last_known_version, otherwise null.
     * Example: stored 0 and code 5 calls onAppVersionChanged(this, 0, 5) and returns 5, while
     * stored 5 returns null. The Android version is compared separately and written at once. Any
     * exception returns null, which skips the save.
     */
    public final Integer detectVersionChange() {
        Integer newVersion = null;

        try {
            PackageInfo pInfo = ContextHelper.getPackageInfo2(context);
            if (pInfo != null) {
                newVersion = pInfo.versionCode;

                final int lastKnownVersion = preferences.getInt("last_known_version", 0);
                Log.d("PreferencesWrapper", "Last known version is " + lastKnownVersion + " and currently we are running " + newVersion);
                // Comparing an int with an Integer unboxes, so this compares values rather than
                // references.
                if (lastKnownVersion != newVersion) {
                    SipVersion.onAppVersionChanged(this, lastKnownVersion, newVersion);
                } else {
                    newVersion = null;
                }
            }

            if (preferences != null) {
                final int lastKnownVersion = preferences.getInt("last_known_aos_version", 0);
                Log.d("PreferencesWrapper", "Last known android version " + lastKnownVersion);
                if (lastKnownVersion != SipVersion.getAndroidVersion()) {
                    SipVersion.onAndroidVersionChanged(this, lastKnownVersion, SipVersion.getAndroidVersion());

                    SharedPreferences.Editor pEditor = preferences.edit();
                    pEditor.putInt("last_known_aos_version", SipVersion.getAndroidVersion());
                    pEditor.commit();
                }
            }

            return newVersion;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a batch. Calling it again replaces the editor, and the earlier editor's uncommitted
     * changes are never committed by this wrapper.
     */
    public void beginEdit() {
        editor = preferences.edit();
    }

    /**
     * Outside a batch, each call creates, fills and commits its own editor; inside one, the value
     * waits for commitEditor. putBoolean and putFloat follow the same rule.
     */
    public void putString(String key, String value) {
        if (editor == null) {
            SharedPreferences.Editor pEditor = preferences.edit();
            pEditor.putString(key, value);
            pEditor.commit();
        } else {
            editor.putString(key, value);
        }
    }

    public String getString(String key) {
        return readString(preferences, key);
    }

    public void putBoolean(String key, boolean value) {
        if (editor == null) {
            SharedPreferences.Editor pEditor = preferences.edit();
            pEditor.putBoolean(key, value);
            pEditor.commit();
        } else {
            editor.putBoolean(key, value);
        }
    }

    public void putFloat(String key, float value) {
        if (editor == null) {
            SharedPreferences.Editor pEditor = preferences.edit();
            pEditor.putFloat(key, value);
            pEditor.commit();
        } else {
            editor.putFloat(key, value);
        }
    }

    /**
     * Fallback order: with no preferences object, the default map alone answers. Otherwise the
     * stored value wins, then the key's default, then null for keys that have no default.
     */
    public static String readString(SharedPreferences prefs, String key) {
        if (prefs == null) {
            return stringDefaults.get(key);
        } else {
            if (stringDefaults.containsKey(key)) {
                return prefs.getString(key, stringDefaults.get(key));
            } else {
                return prefs.getString(key, null);
            }
        }
    }

    /**
     * A stored string that is not a number, or an unset key with no default, is logged as a parse
     * failure. The key's default is then parsed instead, and null is returned only when no default
     * exists. Example: a stored "abc" under dtmf_pause_time yields 300.
     */
    public Integer getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            Log.d("PreferencesWrapper", "Invalid " + key + " format : expect a int");
        }
        String defaultValue = stringDefaults.get(key);
        if (defaultValue != null) {
            return Integer.parseInt(defaultValue);
        }
        return null;
    }

    /**
     * Writes under the key that SipPreferences.codecKey builds from the two parts, and does
     * nothing when that key is null.
     */
    public void putMappedString(String prefKey, String specialPart, String value) {
        String realKey = SipPreferences.codecKey(prefKey, specialPart);
        if (realKey != null) {
            putString(realKey, value);
        }
    }

    /**
     * Picks the in-call or dialing mode key. Mode 1 means on and mode 0 is handled as noted below;
     * any other value, including the in-call default 2, returns false.
     */
    public boolean isDtmfToneEnabled(boolean isInCall) {
        Integer dtmfToneMode = getInt(isInCall ? "dtmf_press_tone_mode" : "dial_press_tone_mode");
        if (dtmfToneMode == null) {
            // Reached only when getInt returns null; these values match the defaults in
            // DefaultStringPrefs.
            dtmfToneMode = isInCall ? 2 : 0;
        }
        // Mode 0 follows the system dialing tone setting
        if (dtmfToneMode == 0) {
            // The system setting is read with 1 as its default, so a missing setting counts as
            // enabled.
            return Settings.System.getInt(contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        }
        return dtmfToneMode == 1;
    }
}
