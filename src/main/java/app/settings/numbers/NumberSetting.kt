/*
 * Holds one phone number's setup and its notification flag, and makes the API calls for them.
 * `fetchSettings` GETs the current agent's numbers and builds instances. `updateNumberStatus` and
 * `updateChannelStatus` POST an enable or disable state to the same endpoint, differing only in
 * `kind`. Every call blocks on the Ion future until the response arrives, so callers such as
 * `NotificationSwitchListener` run them off the main thread. Each method records any exception to
 * Crashlytics and rethrows it, wrapping it first if it has no message.
 */
package app.settings.numbers

import android.content.Context
import android.util.Log
import app.auth.AuthInfo
import app.util.ApiResponses
import app.util.AppUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response

/**
 * Model class for the phone numbers of the user
 *
 * @property number the phone number in string format
 * @property notificationEnabled a boolean indicating if the number's notifications have been enabled
 */
class NumberSetting(
        val setupID: String,
        val number: String,
        val countryCode: String?,
        val friendlyName: String?,
        var notificationEnabled: Boolean
) {

    companion object {
        var TAG = "NumberSettingSMS"

        /**
         * Returns an empty list if `data` has no usable entries.
         */
        fun fetchSettings(context: Context?): ArrayList<NumberSetting> {
            try {
                var numberSettings = ArrayList<NumberSetting>()

                // The agent's email is sent as the only query parameter.
                var queryValues = java.util.ArrayList<Array<String>>()
                queryValues.add(arrayOf("email", AuthInfo.get().agent.email))

                Log.d(TAG, AuthInfo.get().agent.email)
                Log.d(TAG, AppUtils.appendQueryParams(AppUtils.getApiUrl(26), queryValues))

                val httpRequest = Ion.with(context)
                        .load("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(26), queryValues))
                        .setHeader("X-Toky-Key", AuthInfo.get().apiKey)

                val valueGet = httpRequest.asJsonObject()
                // `get()` waits for the response; a failed request throws here and reaches the
                // outer catch.
                val res = valueGet.withResponse().get() as Response<JsonObject>

                val responseData = ApiResponses.extractJsonField(res, "data", true, context)

                // If `data` is not an array, the cast throws and the whole fetch fails.
                for (jsonElement in responseData as JsonArray) {
                    try {
                        var obj = jsonElement.getAsJsonObject()

                        // Entries missing `pstn_setup_id` or `dnis` are skipped without error.
                        if (obj.get("pstn_setup_id") != null) {
                            var pstnSetupId = obj.get("pstn_setup_id").getAsString()
                            if (obj.get("dnis") != null) {
                                var number = obj.get("dnis").getAsString()
                                // A missing or JSON-null country code or friendly name becomes a
                                // Kotlin null.
                                var countryCode = if (obj.get("dnis_country") != null && !obj.get("dnis_country").isJsonNull) obj.get("dnis_country").getAsString() else null
                                var friendlyName = if (obj.get("friendly_name") != null && !obj.get("friendly_name").isJsonNull) obj.get("friendly_name").getAsString() else null
                                // If `notification_enabled` is absent, notifications count as
                                // enabled.
                                var notificationEnabled = if (obj.get("notification_enabled") != null) obj.get("notification_enabled").getAsBoolean() else true

                                var toAdd = NumberSetting(pstnSetupId, number, countryCode, friendlyName, notificationEnabled)
                                numberSettings.add(toAdd)
                            }
                        }

                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e(TAG, e.message, e)
                        // One bad entry aborts the whole fetch; the outer catch then records it a
                        // second time.
                        throw e
                    }
                }

                return numberSettings
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                // A message-less exception is replaced by one with fixed text that keeps the
                // original as its cause, so callers always get a message.
                if (e.message == null) {
                    throw Exception("There was some error trying to retrieve info from the API", e)
                }
                throw e
            }
        }

        /**
         * `status` is sent as given, unlike `updateNumberStatus`, which maps a boolean to "enable"
         * or "disable".
         */
        fun updateChannelStatus(context: Context?, channelID: String, status: String): Boolean {
            try {
                val obj = JsonObject()
                obj.addProperty("email", AuthInfo.get().agent.email)
                obj.addProperty("kind", "channel")
                obj.addProperty("data_id", channelID)
                obj.addProperty("status", status)

                Log.d(TAG, AuthInfo.get().agent.email)
                Log.d(TAG, AppUtils.getApiUrl(27))
                Log.d(TAG, obj.toString())

                val httpRequest = Ion.with(context)
                        .load("POST", AppUtils.getApiUrl(27))
                        .setHeader("X-Toky-Key", AuthInfo.get().apiKey)

                val valueGet = httpRequest.setJsonObjectBody(obj).asJsonObject()
                val res = valueGet.withResponse().get() as Response<JsonObject>

                // A rejected response returns false rather than throwing.
                return ApiResponses.isSuccess(res, context)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                if (e.message == null) {
                    throw Exception("There was some error trying to retrieve info from the API", e)
                }
                throw e
            }
        }
    }

    /**
     * Only sends the request; `notificationEnabled` on this object is left unchanged.
     */
    fun updateNumberStatus(context: Context?, status: Boolean): Boolean {
        try {

            val obj = JsonObject()
            obj.addProperty("email", AuthInfo.get().agent.email)
            obj.addProperty("kind", "number")
            obj.addProperty("data_id", this.setupID)
            // true becomes "enable" and false becomes "disable".
            obj.addProperty("status", if(status) "enable" else "disable")

            Log.d(TAG, AuthInfo.get().agent.email)
            Log.d(TAG, AppUtils.getApiUrl(27))
            Log.d(TAG, obj.toString())

            val httpRequest = Ion.with(context)
                    .load("POST", AppUtils.getApiUrl(27))
                    .setHeader("X-Toky-Key", AuthInfo.get().apiKey)

            val valueGet = httpRequest.setJsonObjectBody(obj).asJsonObject()
            val res = valueGet.withResponse().get() as Response<JsonObject>

            return ApiResponses.isSuccess(res, context)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            if (e.message == null) {
                throw Exception("There was some error trying to retrieve info from the API", e)
            }
            throw e
        }
    }
}
