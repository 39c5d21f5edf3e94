/*
 * Reads and writes SIP preferences through a content provider. Each preference is addressed by a
 * URI built from its name, and the Boolean class name is passed as the selection string. Also
 * derives preference keys for codec settings from a codec name.
 */
package app.sip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SipPreferences {

    public static final Uri preferencesUri =
            Uri.parse("content://com.latamvoices.tokyapp.business.sip.prefs/preferences");
    public static final Uri preferencesDirUri =
            Uri.parse("content://com.latamvoices.tokyapp.business.sip.prefs/preferences/");
    public static final Uri razUri =
            Uri.parse("content://com.latamvoices.tokyapp.business.sip.prefs/raz");

    /**
     * Build the key for a given codec name and a given static information.
     *
     * @param codecName      name of the codec
     * @param staticInfoName the name of the static info field to access if needed
     * @return the key for the corresponding preference
     */
    public static String codecKey(String codecName, String staticInfoName) {
        // For example, "PCMU/8000" with "priority" gives "codec_pcmu_8000_priority". Segments
        // after the second are dropped, and a name with no '/' returns null.
        String[] codecGroup = codecName.split("/");
        if (codecGroup.length >= 2) {
            return "codec_" + codecGroup[0].toLowerCase() + "_" + codecGroup[1] +
                    "_" + staticInfoName;
        }
        return null;
    }

    public static Uri preferenceUri(String prefName) {
        // The directory URI already ends with '/', and the name is appended as an encoded path
        // segment.
        return Uri.withAppendedPath(preferencesDirUri, prefName);
    }

    public static Boolean readBoolean(Context context, String prefName) {
        return readBoolean(context, prefName, false);
    }

    public static Boolean readBoolean(Context context, String prefName, Boolean defValue) {
        Uri prefUri = preferenceUri(prefName);
        Cursor c =
                context.getContentResolver()
                        .query(prefUri, null, Boolean.class.getName(), null, null);
        if (c != null) {
            c.moveToFirst();
            // Column 1 of the first row holds the value. 1 means true, 0 or any other non-negative
            // number means false, and a negative value keeps the default, as a null cursor does.
            int val = c.getInt(1);
            if (val >= 0) {
                defValue = (val == 1);
            }
            c.close();
        }
        return defValue;
    }

    public static void writeBoolean(Context context, String prefName, boolean prefValue) {
        Uri prefUri = preferenceUri(prefName);
        ContentValues cv = new ContentValues();
        cv.put("value", prefValue);

        context.getContentResolver().update(prefUri, cv, Boolean.class.getName(), null);
    }
}
