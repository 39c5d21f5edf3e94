/*
 * Holds one recorded call, parsed from the recordings API, and converts the API's JSON into these
 * objects. fetchRecordings requests one page over HTTP, saves the first page (offset 0) as a JSON
 * string in secure preferences and passes the result array to parseRecordings. parseRecordings
 * calls parseRecording on each element, and loadFromCache parses the saved string through the same
 * path. Every text field can be null when its JSON key is missing or null. The mutable state field
 * drives the play/pause icon and is written by the adapter as rows start and stop.
 */
package app.recordings;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import co.oblanix.business.app.R;

import app.auth.AuthInfo;
import app.call.history.CallerProfile;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Recording {
    /**
     * Log tag used by every static method here.
     */
    public static String TAG = "a";

    public String callId;
    public String recordingUrl;
    public String toNumber;
    public String type;
    public String country;
    public String from;
    /**
     * Kept as received; getFormattedDuration formats it only when it parses as a whole number.
     */
    public String duration;
    public String fromDisplayName;
    /**
     * After parseRecording this holds relative text computed once at parse time, not the raw
     * timestamp, unless the timestamp failed to parse.
     */
    public String initDt;
    public String picUrl;
    public String agentPicUrl;
    public String agentFullName;
    public String fromCompanyUsername;
    public String fromAgentUsername;
    public String fromIsAgent;
    public String ua;
    public String bUa;
    /**
     * Read by getIconResource: startRecording sets 1, while resetStates and stopRecording set 0;
     * -1 also shows the pause icon.
     */
    public int state = 0;
    /**
     * May be null, in which case getContactName falls back to toNumber.
     */
    public CallerProfile contact;

    /**
     * Stores every argument as given, nulls included; the parameter named to fills toNumber.
     */
    public Recording(String callId, String recordingUrl, String from, String agentFullName, String agentPicUrl, String fromCompanyUsername, String fromAgentUsername, String fromIsAgent, String to, String country, String ua, String bUa, String fromDisplayName, String picUrl, String initDt, String duration, String type, CallerProfile contact) {

        this.callId = callId;
        this.recordingUrl = recordingUrl;
        this.from = from;
        this.agentFullName = agentFullName;
        this.agentPicUrl = agentPicUrl;
        this.fromCompanyUsername = fromCompanyUsername;
        this.fromAgentUsername = fromAgentUsername;
        this.fromIsAgent = fromIsAgent;
        this.toNumber = to;
        this.country = country;
        this.ua = ua;
        this.bUa = bUa;
        this.fromDisplayName = fromDisplayName;
        this.picUrl = picUrl;
        this.initDt = initDt;
        this.duration = duration;
        this.type = type;
        this.contact = contact;

    }

    public String getCallId() {
        return callId;
    }

    public String getCountry() {
        return country;
    }


    public String getFromDisplayName() {
        return fromDisplayName;
    }

    public int getIconResource() {
        // States -1 and 1 give the pause icon; 0 and any unlisted value give play, so an unknown
        // state is shown as stopped.
        switch (this.state) {
            case -1:
                return R.drawable.ic_action_pause;
            case 0:
                return R.drawable.ic_action_play;
            case 1:
                return R.drawable.ic_action_pause;
            default:
                return R.drawable.ic_action_play;
        }

    }


    public String getInitDt() {
        return initDt;
    }

    public String getPicUrl() {
        return picUrl;
    }


    public String getRecordingUrl() {
        return recordingUrl;
    }

    public int getState() {
        return state;
    }


    public String getContactName() {
        // A parsed contact profile takes priority over the raw number; with neither, null is
        // returned and the row shows empty text.
        if (contact != null)
            return contact.getName();
        return toNumber;
    }


    public String getFormattedDuration() {
        try {
            // Whole-number strings go to AppUtils.formatDuration; null, decimals such as "12.5"
            // and other text make parseInt throw and fall through.
            return AppUtils.formatDuration(Integer.parseInt(duration));
        } catch (Exception e) {
            // not a number: shown as received
        }

        return duration;
    }

    public static void saveInCache(Context context, JsonArray callItems) {
        Log.d(TAG, "saveInCache");
        // The same key that loadFromCache reads. String.valueOf writes the array's JSON text; a
        // null array is written as the text null, which later fails the array check in
        // loadFromCache and is returned as a miss.
        SecurePrefs.setStringPref(context.getApplicationContext(), "recordings_list_cache", String.valueOf(callItems));
    }

    /**
     * Synchronized on the class, like fetchRecordings, so a cache read waits for any fetch in
     * progress, which may be writing this cache.
     */
    public static synchronized ArrayList<Recording> loadFromCache(Context context) {
        Log.d(TAG, "getCache()");
        try {
            String json = SecurePrefs.getStringPref(context, "recordings_list_cache", null);
            // No saved page exists yet, for example before the first successful fetch at offset 0.
            if (null == json) {
                Log.d(TAG, "empty Cache - null");
                return null;
            }
            JsonParser parser = new JsonParser();
            JsonArray rootObj = parser.parse(json).getAsJsonArray();
            // The cache holds the raw API JSON, so parsing it again recomputes each relative date
            // against the current time.
            return parseRecordings(context, rootObj);

        } catch (Exception e) {
            // Corrupt text, or text that is not an array, also returns null, so callers treat it
            // exactly like an empty cache.
            Log.e(TAG, e.getMessage());
            return null;
        }
    }


    public void setState(int state) {
        this.state = state;
    }


    /**
     * Blocks the calling thread until the response arrives, so it must run off the UI thread;
     * FetchRunnable calls it from a worker thread.
     */
    public static synchronized ArrayList<app.recordings.Recording> fetchRecordings(Context context, int pageSize, int offset) throws Exception {
        try {
            List<String[]> getParams = new ArrayList<String[]>();
            List<String[]> headers = new ArrayList<String[]>();
            // The email parameter carries the agent token from AuthInfo; limit and offset come
            // directly from the caller's page size and current row count.
            getParams.add(new String[]{"email", AuthInfo.get().getAgent().getToken()});
            getParams.add(new String[]{"limit", String.valueOf(pageSize)});
            getParams.add(new String[]{"offset", String.valueOf(offset)});

            String url = "https://api.callservice.example/v1/recordings";
            String fullURL = AppUtils.appendQueryParams(url, getParams);

            Log.d(TAG, fullURL);

            // The casts below reuse the one builder object returned by Ion.with, so load, the key
            // header and logging all configure the same request.
            LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(context);
            loadBuilder.load("GET", fullURL);
            RequestBuilder headerBuilder = (Builders.Any.B) loadBuilder;
            // The API key is read from AuthInfo on each request.
            headerBuilder.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            RequestBuilder loggingBuilder = (Builders.Any.B) headerBuilder;
            loggingBuilder.setLogging(TAG, Log.ERROR);

            // Blocks on the request, then ApiResponses.extractJsonValue takes the results member
            // of the JSON object; the cast requires that member to be a JSON array.
            JsonArray response = (JsonArray) ApiResponses.extractJsonValue((Response) ((Builders.Any.B) loggingBuilder).asJsonObject().withResponse().get(), "results", true, context);

            // Only the first page is cached, so a refresh shows at most one page before the
            // network answers.
            if (offset == 0)
                saveInCache(context, response);
            return parseRecordings(context, response);


        } catch (Exception e) {
            // An exception with a message is rethrown unchanged; one without a message is wrapped
            // in a generic exception with the original as its cause.
            if (e.getMessage() != null)
                throw e;
            else {
                Log.e(TAG, e.getMessage(), e);
                throw new Exception("There was some error trying to retrieve info from the API", e);
            }
        }

    }


    public static ArrayList<app.recordings.Recording> parseRecordings(Context context, JsonArray itemsJson) {
        ArrayList<app.recordings.Recording> accounts = new ArrayList<>();
        // Each element is parsed on its own. A malformed element is logged and skipped without
        // failing the page, including a non-object element whose getAsJsonObject throws.
        for (JsonElement reg : itemsJson) {
            try {
                app.recordings.Recording item = parseRecording(context, reg.getAsJsonObject());
                // parseRecording returns null on its own errors, and those records are dropped
                // here.
                if (item != null)
                    accounts.add(item);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return accounts;
    }


    /**
     * Each field is read only when its key exists and is not JSON null; otherwise it stays null. A
     * value that is an object makes getAsString throw, which turns the whole record into null.
     */
    public static app.recordings.Recording parseRecording(Context context, JsonObject reg) {

        try {
            String callId = reg.get("callid") != null && !reg.get("callid").isJsonNull() ? reg.get("callid").getAsString() : null;
            String recordingUrl = reg.get("recording_url") != null && !reg.get("recording_url").isJsonNull() ? reg.get("recording_url").getAsString() : null;
            String from = reg.get("from") != null && !reg.get("from").isJsonNull() ? reg.get("from").getAsString() : null;
            String agentFullName = reg.get("agent_fullname") != null && !reg.get("agent_fullname").isJsonNull() ? reg.get("agent_fullname").getAsString() : null;
            String agentPicUrl = reg.get("agent_pic_url") != null && !reg.get("agent_pic_url").isJsonNull() ? reg.get("agent_pic_url").getAsString() : null;
            String fromCompanyUsername = reg.get("from_company_username") != null && !reg.get("from_company_username").isJsonNull() ? reg.get("from_company_username").getAsString() : null;
            String fromAgentUsername = reg.get("from_agent_username") != null && !reg.get("from_agent_username").isJsonNull() ? reg.get("from_agent_username").getAsString() : null;
            String fromIsAgent = reg.get("from_is_agent") != null && !reg.get("from_is_agent").isJsonNull() ? reg.get("from_is_agent").getAsString() : null;
            String toNumber = reg.get("to_number") != null && !reg.get("to_number").isJsonNull() ? reg.get("to_number").getAsString() : null;
            String country = reg.get("country") != null && !reg.get("country").isJsonNull() ? reg.get("country").getAsString() : null;
            String ua = reg.get("ua") != null && !reg.get("ua").isJsonNull() ? reg.get("ua").getAsString() : null;
            String bUa = reg.get("b_ua") != null && !reg.get("b_ua").isJsonNull() ? reg.get("b_ua").getAsString() : null;
            String fromDisplayName = reg.get("from_display_name") != null && !reg.get("from_display_name").isJsonNull() ? reg.get("from_display_name").getAsString() : null;
            String picUrl = reg.get("pic_url") != null && !reg.get("pic_url").isJsonNull() ? reg.get("pic_url").getAsString() : null;
            String initDt = reg.get("init_dt") != null && !reg.get("init_dt").isJsonNull() ? reg.get("init_dt").getAsString() : null;
            String duration = reg.get("duration") != null && !reg.get("duration").isJsonNull() ? reg.get("duration").getAsString() : null;
            String type = reg.get("type") != null && !reg.get("type").isJsonNull() ? reg.get("type").getAsString() : null;

            // When present, contact must be a JSON object; CallerProfile.parseProfile turns it
            // into the profile that getContactName prefers.
            JsonObject contactJson = reg.get("contact") != null && !reg.get("contact").isJsonNull() ? reg.get("contact").getAsJsonObject() : null;
            CallerProfile profile = contactJson != null ? CallerProfile.parseProfile(contactJson) : null;


            if (initDt != null) {
                // The pattern has no zone, so the formatter reads the server time in the device's
                // default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = formatter.parse(initDt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If parsing failed, date is null and the raw string is kept for display.
                // Otherwise the time becomes abbreviated text relative to now in minute steps:
                // under an hour it shows minutes, and older times use larger units.
                if (date != null)
                    initDt = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();

            }


            // The argument order must match the constructor exactly, because all but the last are
            // Strings and a swap would still compile.
            app.recordings.Recording i = new app.recordings.Recording(

                    callId,
                    recordingUrl,
                    from,
                    agentFullName,
                    agentPicUrl,
                    fromCompanyUsername,
                    fromAgentUsername,
                    fromIsAgent,
                    toNumber,
                    country,
                    ua,
                    bUa,
                    fromDisplayName,
                    picUrl,
                    initDt,
                    duration,
                    type,
                    profile
            );

            return i;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Any unexpected failure ends here as null, which parseRecordings drops.
        return null;
    }
}
