package app.contact

import android.content.Context

class PhoneDirectoryCache {

    companion object Accessor {
        private var preferencesNameDefault: String? = "PhoneDirectoryCache"
        private var preferencesName: String? = preferencesNameDefault

        /**
         * Missing keys read as false; a failed read, such as a non-boolean stored under the key,
         * also yields false.
         */
        fun readFlag(ctxt: Context, key: String): Boolean {
            try {
                // Mode 0 is private to this app.
                val prefs = ctxt.getSharedPreferences(preferencesName, 0)
                if (prefs.getBoolean(key, false))
                    return true;

                return false;
            } catch (e: Exception) {
                return false;
            }

        }

        fun writeFlag(ctxt: Context, key: String, value: Boolean) {
            val prefs = ctxt.getSharedPreferences(preferencesName, 0)
            // apply writes to disk later, but reads in this process see the new value at once.
            prefs.edit().putBoolean(key, value).apply();
        }

    }
}
