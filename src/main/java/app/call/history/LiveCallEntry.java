package app.call.history;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.r;
import e.g.e.u;
import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.c.o_2;
import e.h.b.ma;
import e.h.b.w;

import java.util.ArrayList;
import java.util.Map;

/**
 * One live call as read from the live-calls response. Flags default to false and strings to null
 * when a key is missing.
 */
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
     * Milliseconds since startDate. Any exception while parsing or measuring, including one from a
     * null startDate, yields 0 instead of propagating.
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

    /**
     * An empty end date counts as not ended, just like a missing one.
     */
    public Boolean hasEnded() {
        return (this.endDate != null && !this.endDate.isEmpty());
    }

    /**
     * A key is copied only when present and its m() check is false. Otherwise the default declared
     * below stays, so a missing key never throws here.
     */
    public static LiveCallEntry parseCall(Context context, x call) {
        Log.d(TAG, "parseFromOBject = " + call.toString());

        String callid = null, direction = null, country = null, init_dt = null, origin_device = null, from = null;
        String toAgent = null, connection_ip = null, start_dt = null, answered_by = null, end_dt = null;

        Boolean is_active = false, web_click_to_call = false, direct_agent_call = false, answered = false;

        if (call.a("callid") != null && ! call.a("callid").m()) {
            callid = call.a("callid").k();
        }
        if (call.a("direction") != null && ! call.a("direction").m()) {
            direction = call.a("direction").k();
        }
        if (call.a("country") != null && ! call.a("country").m()) {
            country = call.a("country").k();
        }
        if (call.a("is_active") != null && ! call.a("is_active").m()) {
            is_active = call.a("is_active").e();
        }
        if (call.a("init_dt") != null && ! call.a("init_dt").m()) {
            init_dt = call.a("init_dt").k();
        }
        if (call.a("origin_device") != null && ! call.a("origin_device").m()) {
            origin_device = call.a("origin_device").k();
        }
        if (call.a("web_click_to_call") != null && ! call.a("web_click_to_call").m()) {
            web_click_to_call = call.a("web_click_to_call").e();
        }
        if (call.a("from") != null && ! call.a("from").m()) {
            from = call.a("from").k();
        }
        if (call.a("toAgent") != null && ! call.a("toAgent").m()) {
            toAgent = call.a("toAgent").k();
        }
        if (call.a("direct_agent_call") != null && ! call.a("direct_agent_call").m()) {
            direct_agent_call = call.a("direct_agent_call").e();
        }
        if (call.a("answered") != null && ! call.a("answered").m()) {
            answered = call.a("answered").e();
        }
        if (call.a("connection_ip") != null && ! call.a("connection_ip").m()) {
            connection_ip = call.a("connection_ip").k();
        }
        if (call.a("start_dt") != null && ! call.a("start_dt").m()) {
            start_dt = call.a("start_dt").k();
        }
        if (call.a("answered_by") != null && ! call.a("answered_by").m()) {
            answered_by = call.a("answered_by").k();
        }
        if (call.a("end_dt") != null && ! call.a("end_dt").m()) {
            end_dt = call.a("end_dt").k();
        }

        Log.d(TAG, "endDt = " + end_dt);

        // Whatever lands in id here is replaced by parseCalls with the element's map key.
        LiveCallEntry entry = new LiveCallEntry(callid, direction, country, is_active, init_dt,
                origin_device, web_click_to_call, from, toAgent, direct_agent_call, connection_ip,
                answered, start_dt, answered_by, end_dt
                );
        return entry;
    }

    /**
     * Elements that throw are logged and skipped, so the result can be shorter than the input. An
     * element with an empty map adds null, because item stays null.
     */
    public static ArrayList<LiveCallEntry> parseCalls(Context context, r calls) {
        ArrayList<LiveCallEntry> out = new ArrayList<>();
        for (u call : calls) {
            LiveCallEntry item = null;
            try {
                // each element maps the entry's key to the call data
                for (Map.Entry<String, u> entry : call.i().p()) {
                    // When one element holds several keys, only the last parsed entry is added.
                    item = parseCall(context, entry.getValue().i());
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
     * Synchronized on the class, so concurrent refreshes send one request at a time.
     */
    public synchronized static ArrayList<LiveCallEntry> fetchLiveCalls(Context context) throws Exception {

        try {
            ArrayList<LiveCallEntry> out = new ArrayList<>();

            String url = "https://api.voicedesk.example/v1/calls/live";
            o_2<d_2> loader = w.c(context);
            loader.b("GET", url);
            e.h.b.c.r request = (d_2) loader;
            // Throws before sending when no login has happened yet.
            request.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            request.setHeader("cache-control", "no-cache");
            request.a(TAG, 6);

            ma<x> response = (ma) ((d_2) request).b().a().get();
            r calls = (r) ApiResponses.extractJsonField(response, "calls", true, context);

            Log.d(TAG, calls.toString());

            out = parseCalls(context, calls);

            return out;
        } catch (Exception ex) {
            // Exceptions without a message are wrapped in one with a readable message. Those with
            // a message are rethrown unchanged.
            if (ex.getMessage() == null) {
                Log.e(TAG, ex.getMessage(), ex);
                throw new Exception("There was some error trying to retrieve info from the API", ex);
            }

            throw ex;
        }
    }

}
