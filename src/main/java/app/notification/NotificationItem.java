/*
 * Models one notification-center entry and turns it into row text and icons. fetchFromApi blocks
 * on an HTTP GET for the signed-in agent's notifications, caches the raw JSON array in secure
 * preferences and parses it with parseList. loadFromCache parses that cached array again through
 * the same parseList. Both are synchronized on the class, so a fetch and a cache read never run at
 * once. The display helpers read name, from, callData and contactData and fall back to a default
 * value or resource when data is missing or malformed.
 */
package app.notification;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import co.oblanix.business.app.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class NotificationItem {
    public static final String TAG = "a";
    public String id;
    public String name;
    public String data;
    public String from;
    public String callId;
    public String read;
    public String readAt;
    public String companyId;
    public String agentEmail;

    /**
     * Nested objects are kept as raw Gson trees, and helpers read keys such as voicemail_id,
     * init_dt, type and name from them on demand.
     */
    public JsonObject callData, contactData;

    public NotificationItem(String id, String name, String data, String from, String callId, String read,
                            String readAt, String companyId, String agentEmail, JsonObject callData, JsonObject contactData) {
        this.id = id;
        this.name = name;
        this.data = data;
        this.from = from;
        this.callId = callId;
        this.read = read;
        this.readAt = readAt;
        this.companyId = companyId;
        this.agentEmail = agentEmail;

        this.callData = callData;
        this.contactData = contactData;
    }

    public static NotificationItem parseJson(JsonObject json) {
        try {
            // A missing key and a JSON null both give null, except for read, which defaults to "N"
            // and so counts as unread. Any exception, e.g. call_data being a string so
            // getAsJsonObject throws, makes the whole item null, and parseList then drops it.
            String id = json.get("id") == null || json.get("id").isJsonNull() ? null : json.get("id").getAsString();
            String name = json.get("name") == null || json.get("name").isJsonNull() ? null : json.get("name").getAsString();
            String data = json.get("data") == null || json.get("data").isJsonNull() ? null : json.get("data").getAsString();
            String from = json.get("from") == null || json.get("from").isJsonNull() ? null : json.get("from").getAsString();
            String callId = json.get("callid") == null || json.get("callid").isJsonNull() ? null : json.get("callid").getAsString();
            String read = json.get("read") == null || json.get("read").isJsonNull() ? "N" : json.get("read").getAsString();
            String readAt = json.get("read_at") == null || json.get("read_at").isJsonNull() ? null : json.get("read_at").getAsString();
            String companyId = json.get("company_id") == null || json.get("company_id").isJsonNull() ? null : json.get("company_id").getAsString();
            String agentEmail = json.get("agent_email") == null || json.get("agent_email").isJsonNull() ? null : json.get("agent_email").getAsString();

            JsonObject callData = json.get("call_data") == null ||
                    json.get("call_data").isJsonNull() ? null : json.get("call_data").getAsJsonObject();
            JsonObject contactData = json.get("contact_data") == null ||
                    json.get("contact_data").isJsonNull() ? null : json.get("contact_data").getAsJsonObject();

            return new NotificationItem(id, name, data, from, callId, read, readAt, companyId, agentEmail, callData, contactData);
        } catch (Exception e) {
            Log.e("Notification", "error in parseJSON() " + e.getMessage());
        }
        return null;
    }

    public void setRead(String value) {
        read = value;
    }

    /**
     * The notification id serves as the type sent in mark-as-read requests.
     */
    public String getType() {
        return this.id;
    }

    public String getVoicemailId()
    {
        // A null callData or a missing key throws inside the try, so both return null with a
        // logged error; getVoicemailUrl behaves the same.
        try {
            return this.callData.get("voicemail_id").getAsString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public String getVoicemailUrl()
    {
        try {
            return this.callData.get("voicemail_url").getAsString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public String getTitle(Context c) {
        // Unknown names give an empty title.
        switch (this.name) {
            case "call.missed":
                return c.getResources().getString(R.string.missed_call);
            case "voicemail.new":
                return c.getResources().getString(R.string.new_voicemail);
            case "voicemail.abandoned":
                return c.getResources().getString(R.string.abandoned_voicemail);
        }
        return "";
    }

    public Boolean isRead() {
        // Only the exact string "true" counts as read; "N", "false" or any other value is unread.
        return this.read.equals("true");
    }

    public void markAsRead() {
        // This changes local state only; the adapter sends the server request separately through
        // the fragment.
        this.read = "true";
    }

    public int getIconResource() {
        switch (this.name) {
            case "voicemail.abandoned":
                return R.drawable.ic_voicemail;
            case "voicemail.new":
                return R.drawable.ic_voicemail;
            case "call.missed":
                return R.drawable.ic_call_missed;
        }
        return R.drawable.ic_toky_32;
    }

    public Boolean isIncomingCall() {
        // Without contact data there is no type to test, so the result is false.
        if (this.contactData == null) {
            return false;
        }

        try {
            JsonElement typeProp = this.contactData.get("type");
            return AppUtils.isCrmName(typeProp.getAsString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    public String getCallId() {
        return this.callId;
    }

    /**
     * Ion's get() blocks until the response arrives, so callers should run this off the UI thread.
     */
    public static synchronized ArrayList<NotificationItem> fetchFromApi(Context c) throws Exception {
        try {
            ArrayList<String[]> queryParams = new ArrayList<>();
            ArrayList<String[]> additionalHeaders = new ArrayList<>();
            // The query becomes ?agent_email=<signed-in agent's email>; a missing agent throws
            // here and ends in the catch below.
            queryParams.add(new String[]{"agent_email", AuthInfo.get().getAgent().getEmail()});

            String url = "https://api.service.example/v1/notification_center";

            Log.d(TAG, AppUtils.appendQueryParams(url, queryParams));

            // The API key goes in a request header, and the cast gives Ion's response wrapper
            // around the parsed JSON body.
            Response response = (Response) Ion
                    .with(c)
                    .load("GET", AppUtils.appendQueryParams(url, queryParams))
                    .setHeader("X-Toky-Key", AuthInfo.get().getApiKey())
                    .setLogging(TAG, Log.ERROR)
                    .asJsonObject()
                    .withResponse()
                    .get();

            // The cache is written before parsing, so it holds the server's array even for entries
            // that parseList later drops.
            JsonArray notifications = (JsonArray) ApiResponses.extractJsonField(response, "notifications", true, c);
            saveToCache(c, notifications);
            return parseList(notifications);
        } catch (Exception e) {
            // Every exception that leaves carries a message: one without a message is wrapped in a
            // generic one, and others are rethrown as they are.
            if (e.getMessage() == null) {
                Log.e(TAG, e.getMessage(), e);
                throw new Exception("There was some error trying to retrieve info from the API", e);
            } else {
                throw e;
            }
        }
    }

    public static void saveToCache(Context c, JsonArray elements) {
        Log.d(TAG, "saveInCache");
        String value = String.valueOf(elements);
        // Stored under the same key that loadFromCache reads.
        SecurePrefs.setStringPref(c.getApplicationContext(), "notification_list_cache", value);
    }

    public static synchronized ArrayList<NotificationItem> loadFromCache(Context c) {
        Log.d(TAG, "getCache()");
        try {
            String str = SecurePrefs.getStringPref(c, "notification_list_cache", null);
            // Null means nothing is cached yet. Unparseable or non-array text is caught below and
            // also gives null, while a cached [] gives an empty list.
            if (str == null) {
                Log.d(TAG, "empty Cache - null");
                return null;
            }

            JsonArray elements = new JsonParser().parse(str).getAsJsonArray();
            return parseList(elements);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    public static ArrayList<NotificationItem> parseList(JsonArray elements) {
        ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
        // Order is kept, and each entry that isn't an object or fails parseJson is skipped on its
        // own.
        for (JsonElement item : elements) {
            try {
                NotificationItem notification = NotificationItem.parseJson(item.getAsJsonObject());

                if (notification != null) {
                    notifications.add(notification);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return notifications;
    }

    public String getDisplayName(Context c) {
        try {
            if (this.contactData != null) {
                // name is preferred and fullname is the fallback; if neither exists, the null
                // element throws and the method returns from.
                JsonElement nameProp = this.contactData.has("name") ?
                        this.contactData.get("name") : this.contactData.get("fullname");
                return nameProp.getAsString();
            }

            // For from "p_abc123_q.invalid", split gives parts[1] "abc123", whose last four
            // characters "c123" are uppercased to "C123" and put into the user string.
            if (this.from.contains(".invalid")) {
                String[] parts = this.from.split("_");
                // With fewer than four characters the substring start is negative; the exception
                // is caught and from is returned.
                String assumedPhone = parts[1].substring(parts[1].length() - 4);
                return c.getResources().getString(R.string.user, assumedPhone.toUpperCase());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return this.from;
    }

    public String getTimeAgo(Context c) {
        try {
            if (this.callData != null) {
                JsonElement initObjectJson = this.callData.get("init_dt");
                String initStr = initObjectJson.getAsString();
                // init_dt is parsed as UTC with this pattern. DateUtils reports it as a relative
                // span at minute resolution, and times older than a day get normal date formatting
                // instead.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date init = sdf.parse(initStr);
                CharSequence ago = DateUtils.getRelativeDateTimeString(c, init.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME);
                return ago.toString();
            }
        } catch (Exception e) {
            // Any failure, such as a missing or differently formatted init_dt, gives an empty
            // string, as does a null callData.
            return "";
        }
        return "";
    }

    public int getCallIconResourceId(Context c) {
        try {
            // A null contactData or a missing type throws, and the catch falls back to the default
            // app icon.
            String type = this.contactData.get("type").getAsString();

            return AppUtils.getIntegrationIconId(c, type);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return R.drawable.ic_toky_32;
    }

    public Boolean isNewVoicemail() {
        return this.name.equals("voicemail.new");
    }
}
