/*
 * Caches call details as JSON strings in the private preferences file "CallDetailCache".
 * getCallDetail parses a stored string back into a CallDetail, and saveCallDetail stores one. The
 * store is bounded by emptying it once it holds more than ten entries.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.call.detail.CallDetail;

import com.google.gson.JsonParser;

public class CallDetailCache {
    public static final String tag = "a";

    /**
     * Returns null when no string is found and defaultValue is null. A present defaultValue is
     * parsed like a stored entry.
     */
    public static CallDetail getCallDetail(Context context, String key, String defaultValue) {
        Log.i(tag, "get: " + key);
        try {
            SharedPreferences prefs = context.getSharedPreferences("CallDetailCache", Context.MODE_PRIVATE);
            String json = prefs.getString(key, defaultValue);
            if (json != null) {
                return CallDetail.fromJson(context, new JsonParser().parse(json).getAsJsonObject());
            }
        } catch (Exception e) {
            // an unreadable entry counts as a cache miss
        }
        return null;
    }

    public static void saveCallDetail(Context context, String key, String json) {
        Log.i(tag, "save: " + key);

        SharedPreferences prefs = context.getSharedPreferences("CallDetailCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // With 11 entries, the next save clears all of them and then writes its key, leaving 1.
        // With 10, a new key makes 11 without clearing.
        if (prefs.getAll().size() > 10) {
            editor.clear().apply();
        }
        editor.putString(key, json);
        prefs.edit().putString(key, json).apply();
    }
}
