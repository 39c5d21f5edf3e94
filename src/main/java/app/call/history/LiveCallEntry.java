/*
 * Loads the calls currently in progress. fetchLiveCalls sends a GET carrying the session's API
 * key, takes the calls array from the reply and hands it to parseCalls. parseCalls unwraps each
 * keyed element and lets parseCall copy the JSON fields into a LiveCallEntry. Each entry then
 * reports its duration and whether it has ended from its stored date strings.
 */
package app.call.history;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

import java.util.ArrayList;
import java.util.Map;

public class LiveCallEntry {
    public static final String TAG = "c";


    public String id;
    public String callId;
    public String direction;
    public String fromNumber;
    public String toAgent;
    public String connectionIp;
    public String startDate;
    public String answeredBy;
    public String endDate;
    /**
     * These boxed flags are set to false by parseCall when the key is absent or null.
     */
    public Boolean isActive;
    public String initDate;
    public String originDevice;
    public Boolean webClickToCall;
    public Boolean directAgentCall;
    public Boolean answered;

    public LiveCallEntry(String id, String callId, String direction, Boolean isActive, String initDate, String originDevice, Boolean webClickToCall,
                         String fromNumber, String toAgent, Boolean directAgentCall, String connectionIp, Boolean answered,
                         String startDate, String answeredBy, String endDate) {
        this.id = id;
        this.callId = callId;
        this.direction = direction;
        this.isActive = isActive;
        this.initDate = initDate;
        this.originDevice = originDevice;
        this.webClickToCall = webClickToCall;
        this.fromNumber = fromNumber;
        this.toAgent = toAgent;
        this.directAgentCall = directAgentCall;
        this.connectionIp = connectionIp;
        this.answered = answered;
        this.startDate = startDate;
        this.answeredBy = answeredBy;
        this.endDate = endDate;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Milliseconds from the parsed UTC start date until now. Any exception while parsing or
     * measuring yields 0 instead of propagating.
     */
    public long getDuration() {
        try {
            long duration = AppUtils.getMillisSince(AppUtils.parseUtcToCalendar(this.startDate));
            Log.d(TAG, "duration = " + duration);
            return duration;
        } catch (Exception ex) {
            return 0;
        }
    }

    public Boolean hasEnded() {
        // An entry has ended only when endDate is a non-empty string; null and "" both count as
        // still running.
        return (this.endDate != null && !this.endDate.isEmpty());
    }

    /**
     * A key is copied only when present and its isJsonNull() check is false. Otherwise the default declared
     * below stays, so a missing key never throws here.
     */
    public static LiveCallEntry parseCall(Context context, JsonObject call) {
        Log.d(TAG, "parseFromOBject = " + call.toString());

        // String fields start as null and boolean ones as false, so the constructor receives a
        // value for each even when keys are missing.
        String callid = null, direction = null, country = null, init_dt = null, origin_device = null, from = null;
        String toAgent = null, connection_ip = null, start_dt = null, answered_by = null, end_dt = null;

        Boolean is_active = false, web_click_to_call = false, direct_agent_call = false, answered = false;

        // Each key is checked both for absence and for an explicit JSON null before reading, since
        // getAsString and getAsBoolean throw on a JsonNull. A non-primitive value such as a nested
        // object can still throw out of this method.
        if (call.get("callid") != null && ! call.get("callid").isJsonNull()) {
            callid = call.get("callid").getAsString();
        }
        if (call.get("direction") != null && ! call.get("direction").isJsonNull()) {
            direction = call.get("direction").getAsString();
        }
        if (call.get("country") != null && ! call.get("country").isJsonNull()) {
            country = call.get("country").getAsString();
        }
        if (call.get("is_active") != null && ! call.get("is_active").isJsonNull()) {
            is_active = call.get("is_active").getAsBoolean();
        }
        if (call.get("init_dt") != null && ! call.get("init_dt").isJsonNull()) {
            init_dt = call.get("init_dt").getAsString();
        }
        if (call.get("origin_device") != null && ! call.get("origin_device").isJsonNull()) {
            origin_device = call.get("origin_device").getAsString();
        }
        if (call.get("web_click_to_call") != null && ! call.get("web_click_to_call").isJsonNull()) {
            web_click_to_call = call.get("web_click_to_call").getAsBoolean();
        }
        if (call.get("from") != null && ! call.get("from").isJsonNull()) {
            from = call.get("from").getAsString();
        }
        if (call.get("toAgent") != null && ! call.get("toAgent").isJsonNull()) {
            toAgent = call.get("toAgent").getAsString();
        }
        if (call.get("direct_agent_call") != null && ! call.get("direct_agent_call").isJsonNull()) {
            direct_agent_call = call.get("direct_agent_call").getAsBoolean();
        }
        if (call.get("answered") != null && ! call.get("answered").isJsonNull()) {
            answered = call.get("answered").getAsBoolean();
        }
        if (call.get("connection_ip") != null && ! call.get("connection_ip").isJsonNull()) {
            connection_ip = call.get("connection_ip").getAsString();
        }
        if (call.get("start_dt") != null && ! call.get("start_dt").isJsonNull()) {
            start_dt = call.get("start_dt").getAsString();
        }
        if (call.get("answered_by") != null && ! call.get("answered_by").isJsonNull()) {
            answered_by = call.get("answered_by").getAsString();
        }
        if (call.get("end_dt") != null && ! call.get("end_dt").isJsonNull()) {
            end_dt = call.get("end_dt").getAsString();
        }

        Log.d(TAG, "endDt = " + end_dt);

        // The JSON callid fills both id and callId; parseCalls then replaces id with the element's
        // key.
        LiveCallEntry entry = new LiveCallEntry(callid, callid, direction, is_active, init_dt,
                origin_device, web_click_to_call, from, toAgent, direct_agent_call, connection_ip,
                answered, start_dt, answered_by, end_dt
                );
        return entry;
    }

    public static ArrayList<LiveCallEntry> parseCalls(Context context, JsonArray calls) {
        ArrayList<LiveCallEntry> out = new ArrayList<>();
        // A failing element is logged and skipped, so the rest of the array is still returned.
        for (JsonElement call : calls) {
            LiveCallEntry item = null;
            try {
                // each element maps the entry's key to the call data
                for (Map.Entry<String, JsonElement> entry : call.getAsJsonObject().entrySet()) {
                    // For an element such as {"k1": {call fields}}, the inner object is parsed and
                    // the entry's id becomes "k1".
                    item = parseCall(context, entry.getValue().getAsJsonObject());
                    item.id = entry.getKey();
                }
                out.add(item);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        return out;
    }

    /**
     * synchronized on the class, so concurrent fetches run one at a time. get() below blocks the
     * calling thread until the reply arrives.
     */
    public synchronized static ArrayList<LiveCallEntry> fetchLiveCalls(Context context) throws Exception {

        try {
            ArrayList<LiveCallEntry> out = new ArrayList<>();

            String url = "https://api.voicedesk.example/v1/calls/live";
            LoadBuilder<Builders.Any.B> loader = Ion.with(context);
            loader.load("GET", url);
            RequestBuilder request = (Builders.Any.B) loader;
            // AuthInfo.get throws before any login, which ends the fetch through the catch below.
            request.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            // no-cache asks that the reply not be served from a cache, since the list must reflect
            // calls in progress.
            request.setHeader("cache-control", "no-cache");
            request.setLogging(TAG, Log.ERROR);

            Response<JsonObject> response = (Response) ((Builders.Any.B) request).asJsonObject().withResponse().get();
            JsonArray calls = (JsonArray) ApiResponses.extractJsonField(response, "calls", true, context);

            Log.d(TAG, calls.toString());

            out = parseCalls(context, calls);

            return out;
        } catch (Exception ex) {
            // Exceptions without a message are wrapped in one that has a readable message; others
            // propagate unchanged.
            if (ex.getMessage() == null) {
                Log.e(TAG, ex.getMessage(), ex);
                throw new Exception("There was some error trying to retrieve info from the API", ex);
            }

            throw ex;
        }
    }

}
