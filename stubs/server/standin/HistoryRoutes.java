/*
 * Each handler first resolves its caller. agentOf maps the named parameter through store.sessions,
 * then needs an agent whose email (any case) or toky_token matches and whose company's api_key
 * equals the X-Toky-Key header; companyOfKey checks only the key. list copies a collection's rows
 * under the store lock, but the rows are the stored objects, so the mark-read routes change them
 * in place inside synchronized (store) and then recount with updateUnread. Times are UTC
 * "yyyy-MM-dd HH:mm:ss" strings, lists are sorted by comparing those strings, and page then
 * applies offset and limit.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in API server, call history and media: the call log and its live calls, one call's history entry and detail,
 * recordings, voicemails (list, set read, all read), the notification centre (list, mark one or
 * all read), the company's credit, per-minute rates, the agent's DIDs, and the audio and avatar
 * files the app fetches from the URLs in those answers.
 *
 * Everything is computed from the "calls", "voicemails", "notifications", "dids" and "rates"
 * collections (seed file history.json) and the agents of agents.json. A call lists the agents who
 * took part in it; an agent sees those calls. A live call has no fixed times: it started
 * live_since_s seconds before the stand-in did. Marking voicemails or notifications read changes
 * the later answers and the agent's unread counts (vm_unread, notification_unread).
 */
public class HistoryRoutes {
    public static final long STARTED = System.currentTimeMillis();
    public static final String RECORDING_URL = "https://api.callservice.example/v1/media/recordings/";
    public static final String VOICEMAIL_URL = "https://api.phoneapp.example/v1/media/voicemails/";
    public static final String AVATAR_URL = "https://api.example/v1/media/avatars/";

    public static void register(Router router, Store store) {
        // A. the agent's call log, newest first, a page at a time
        router.get("/v1/calls/history", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null || !String.valueOf(companyId(agent)).equals(ex.param("company_id"))) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonArray result = new JsonArray();
            for (JsonObject call : page(callsOf(store, agent), ex)) {
                result.add(historyEntry(store, agent, call));
            }
            ex.json(200, Json.obj("success", true, "result", result));
        });
        // B. the company's calls in progress, each under its call id
        router.get("/v1/calls/live", ex -> {
            JsonObject company = companyOfKey(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonArray calls = new JsonArray();
            for (JsonObject call : list(store, "calls")) {
                if (call.get("company_id").getAsInt() == company.get("id").getAsInt() && isLive(call)) {
                    JsonObject live = Json.obj("callid", Json.str(call, "callid"),
                            "direction", Json.str(call, "direction"),
                            "country", Json.str(call, "connection_country_code"),
                            "is_active", true, "init_dt", initDt(call),
                            "origin_device", Json.str(call, "origin_device"),
                            "web_click_to_call", call.has("web_click_to_call") && call.get("web_click_to_call").getAsBoolean(),
                            "from", call.getAsJsonObject("from").get("caller"),
                            "toAgent", call.getAsJsonObject("to").has("agent") ? call.getAsJsonObject("to").get("agent") : JsonNull.INSTANCE,
                            "direct_agent_call", call.getAsJsonObject("from").has("agent") && call.getAsJsonObject("to").has("agent"),
                            "answered", startDt(call) != null, "start_dt", startDt(call),
                            "answered_by", call.has("answered_by") ? call.get("answered_by") : JsonNull.INSTANCE,
                            "end_dt", JsonNull.INSTANCE);
                    calls.add(Json.obj(Json.str(call, "callid"), live));
                }
            }
            ex.json(200, Json.obj("success", true, "calls", calls));
        });
        // C. one call's history entry, by call id
        router.get("/v1/calls/history/{callid}", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonObject call = callOf(store, agent, ex.path("callid"));
            if (call == null) {
                ex.fail(404, "No such call");
                return;
            }
            ex.json(200, Json.obj("success", true, "result", historyEntry(store, agent, call)));
        });
        // D. one call's detail, by call id
        router.get("/v1/calls/by_callid/{callid}", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonObject call = callOf(store, agent, ex.path("callid"));
            if (call == null) {
                ex.fail(404, "No such call");
                return;
            }
            ex.json(200, Json.obj("success", true, "result", detail(store, call)));
        });
        // E. the recorded calls the agent took part in, newest first
        router.get("/v1/recordings", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            List<JsonObject> recorded = new ArrayList<>();
            for (JsonObject call : callsOf(store, agent)) {
                if (call.has("recorded") && call.get("recorded").getAsBoolean()) {
                    recorded.add(call);
                }
            }
            JsonArray results = new JsonArray();
            for (JsonObject call : page(recorded, ex)) {
                results.add(recording(store, call));
            }
            ex.json(200, Json.obj("success", true, "results", results));
        });
        // F. the agent's voicemails, newest first
        router.get("/v1/voicemails/list", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonArray results = new JsonArray();
            for (JsonObject vm : page(voicemailsOf(store, agent), ex)) {
                JsonObject row = vm.deepCopy();
                row.remove("company_id");
                row.remove("agent_email");
                row.addProperty("record_url", VOICEMAIL_URL + Json.str(vm, "id") + ".wav");
                results.add(row);
            }
            ex.json(200, Json.obj("success", true, "results", results));
        });
        // G. marks the given voicemails (uuids[]) read
        router.post("/v1/voicemails/set/read", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            String uuids = ex.form().get("uuids");
            List<String> ids = uuids == null ? List.of() : Arrays.asList(uuids.split(","));
            int marked = 0;
            synchronized (store) {
                for (JsonObject vm : voicemailsOf(store, agent)) {
                    if (ids.contains(Json.str(vm, "id")) && !"Y".equals(Json.str(vm, "read"))) {
                        vm.addProperty("read", "Y");
                        marked++;
                    }
                }
                updateUnread(store, agent);
            }
            ex.json(200, Json.obj("success", true, "marked", marked));
        });
        // H. marks all the agent's voicemails read
        router.post("/v1/voicemails/all/mark_as_read", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            int marked = 0;
            synchronized (store) {
                for (JsonObject vm : voicemailsOf(store, agent)) {
                    if (!"Y".equals(Json.str(vm, "read"))) {
                        vm.addProperty("read", "Y");
                        marked++;
                    }
                }
                updateUnread(store, agent);
            }
            ex.json(200, Json.obj("success", true, "marked", marked));
        });
        // I. the agent's notification centre, newest first
        router.get("/v1/notification_center", ex -> {
            JsonObject agent = agentOf(store, ex, "agent_email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonArray notifications = new JsonArray();
            for (JsonObject n : notificationsOf(store, agent)) {
                notifications.add(notification(store, n));
            }
            ex.json(200, Json.obj("success", true, "notifications", notifications));
        });
        // K. marks all the agent's notifications read (before J: "all" is not an id)
        router.post("/v1/notification/all/mark_as_read", ex -> {
            JsonObject agent = agentOf(store, ex, "agent_email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            int marked = 0;
            synchronized (store) {
                for (JsonObject n : notificationsOf(store, agent)) {
                    if (!n.get("read").getAsBoolean()) {
                        markRead(n);
                        marked++;
                    }
                }
                updateUnread(store, agent);
            }
            ex.json(200, Json.obj("success", true, "marked", marked));
        });
        // J. marks one notification read
        router.post("/v1/notification/{id}/mark_as_read", ex -> {
            JsonObject agent = agentOf(store, ex, "agent_email");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            synchronized (store) {
                for (JsonObject n : notificationsOf(store, agent)) {
                    if (Json.str(n, "id").equals(ex.path("id"))) {
                        markRead(n);
                        updateUnread(store, agent);
                        ex.json(200, Json.obj("success", true));
                        return;
                    }
                }
            }
            ex.fail(404, "No such notification");
        });
        // L. the credit left to the agent's company
        router.get("/v1/company/credit", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null || !String.valueOf(companyId(agent)).equals(ex.param("company_id"))) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonObject company = store.company(companyId(agent));
            ex.json(200, Json.obj("success", true, "credit", company.get("credit"), "message", "ok"));
        });
        // M. the per-minute price of a destination: the rate of its longest known prefix
        router.get("/v1/routing/rates/{digits}", ex -> {
            if (companyOfKey(store, ex) == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonObject best = null;
            for (JsonObject rate : list(store, "rates")) {
                String prefix = Json.str(rate, "prefix");
                if (ex.path("digits").startsWith(prefix)
                        && (best == null || prefix.length() > Json.str(best, "prefix").length())) {
                    best = rate;
                }
            }
            if (best == null) {
                ex.fail(404, "No rate for this destination");
                return;
            }
            ex.json(200, Json.obj("success", true, "pricing", Json.obj("min_price", best.get("min_price"))));
        });
        // N. the numbers (DIDs) the agent's company can call from
        router.post("/v1/agent/dids", ex -> {
            JsonObject agent = agentOf(store, ex, "email");
            if (agent == null || !String.valueOf(companyId(agent)).equals(ex.param("company_id"))) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonArray dids = new JsonArray();
            for (JsonObject did : list(store, "dids")) {
                if (did.get("company_id").getAsInt() == companyId(agent)) {
                    JsonObject row = did.deepCopy();
                    row.remove("company_id");
                    dids.add(row);
                }
            }
            ex.json(200, Json.obj("success", true, "dids", dids));
        });
        // for the tests of the empty lists: drops an agent's rows of one collection (calls,
        // voicemails or notifications) until the next reset
        router.post("/__history/clear", ex -> {
            String email = ex.param("email");
            synchronized (store) {
                JsonArray rows = store.list(ex.param("collection"));
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JsonObject row = rows.get(i).getAsJsonObject();
                    if (email.equalsIgnoreCase(Json.str(row, "agent_email"))
                            || row.has("agents") && row.getAsJsonArray("agents").contains(new JsonPrimitive(email))) {
                        rows.remove(i);
                    }
                }
            }
            ex.json(200, Json.obj("success", true));
        });
        // the audio the players fetch: a short tone made here, one pitch per call or voicemail
        router.get("/v1/media/recordings/{file}", ex -> {
            String callid = ex.path("file").replaceAll("\\.wav$", "");
            JsonObject call = store.find("calls", "callid", callid);
            if (call == null || !call.has("recorded") || !call.get("recorded").getAsBoolean()) {
                ex.fail(404, "No such recording");
                return;
            }
            ex.send(200, "audio/wav", wav(callid, 1));
        });
        router.get("/v1/media/voicemails/{file}", ex -> {
            String id = ex.path("file").replaceAll("\\.wav$", "");
            JsonObject vm = store.find("voicemails", "id", id);
            if (vm == null) {
                ex.fail(404, "No such voicemail");
                return;
            }
            ex.send(200, "audio/wav", wav(id, Math.max(1, Math.min(3, vm.get("duration").getAsInt()))));
        });
        // an agent's picture: a coloured disc, one colour per agent
        router.get("/v1/media/avatars/{file}", ex -> {
            String username = ex.path("file").replaceAll("\\.png$", "");
            for (JsonObject record : agentRecords(store)) {
                if (username.equals(Json.str(record.getAsJsonObject("agent"), "username"))) {
                    ex.send(200, "image/png", png(username.hashCode(), 64));
                    return;
                }
            }
            ex.fail(404, "No such picture");
        });
    }

    // ---- who asks

    /**
     * The agent a request speaks for: its email, its device token or its session's token (the app
     * sends the latter until its session refresh has brought the device token), checked against
     * the key.
     */
    public static JsonObject agentOf(Store store, Exchange ex, String param) throws IOException {
        String who = ex.param(param);
        synchronized (store) {
            who = store.sessions.getOrDefault(who, who);
        }
        String key = ex.header("X-Toky-Key");
        if (who == null || key == null) {
            return null;
        }
        for (JsonObject record : agentRecords(store)) {
            JsonObject agent = record.getAsJsonObject("agent");
            if ((who.equalsIgnoreCase(Json.str(agent, "email")) || who.equals(Json.str(agent, "toky_token")))
                    && key.equals(Json.str(store.companyOf(record), "api_key"))) {
                return agent;
            }
        }
        return null;
    }

    public static JsonObject companyOfKey(Store store, Exchange ex) {
        String key = ex.header("X-Toky-Key");
        return key == null ? null : store.find("companies", "api_key", key);
    }

    public static int companyId(JsonObject agent) {
        return agent.get("company_id").getAsInt();
    }

    public static List<JsonObject> agentRecords(Store store) {
        return list(store, "agents");
    }

    public static JsonObject agentByEmail(Store store, String email) {
        JsonObject record = store.agent(email);
        return record == null ? null : record.getAsJsonObject("agent");
    }

    // ---- collections

    public static List<JsonObject> list(Store store, String name) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The agent's calls in its company, newest first. */
    public static List<JsonObject> callsOf(Store store, JsonObject agent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject call : list(store, "calls")) {
            if (call.get("company_id").getAsInt() == companyId(agent)
                    && call.getAsJsonArray("agents").contains(agent.get("email"))) {
                out.add(call);
            }
        }
        out.sort(Comparator.comparing(HistoryRoutes::initDt).reversed());
        return out;
    }

    public static JsonObject callOf(Store store, JsonObject agent, String callid) {
        for (JsonObject call : callsOf(store, agent)) {
            if (callid.equals(Json.str(call, "callid"))) {
                return call;
            }
        }
        return null;
    }

    public static List<JsonObject> voicemailsOf(Store store, JsonObject agent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject vm : list(store, "voicemails")) {
            if (Json.str(agent, "email").equalsIgnoreCase(Json.str(vm, "agent_email"))) {
                out.add(vm);
            }
        }
        out.sort(Comparator.comparing((JsonObject vm) -> Json.str(vm, "created_at")).reversed());
        return out;
    }

    public static List<JsonObject> notificationsOf(Store store, JsonObject agent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list(store, "notifications")) {
            if (Json.str(agent, "email").equalsIgnoreCase(Json.str(n, "agent_email"))) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparing((JsonObject n) -> initDt(callOrEmpty(store, n))).reversed());
        return out;
    }

    public static JsonObject callOrEmpty(Store store, JsonObject notification) {
        JsonObject call = store.find("calls", "callid", Json.str(notification, "callid"));
        return call == null ? new JsonObject() : call;
    }

    /** limit / offset of the query (all rows from 0 when absent). */
    public static List<JsonObject> page(List<JsonObject> rows, Exchange ex) throws IOException {
        int offset = ex.param("offset") == null ? 0 : Math.max(0, Integer.parseInt(ex.param("offset")));
        int limit = ex.param("limit") == null ? rows.size() : Integer.parseInt(ex.param("limit"));
        return rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + limit));
    }

    /** The counts /v1/agent answers follow what is still unread. */
    public static void updateUnread(Store store, JsonObject agent) {
        int voicemails = 0;
        for (JsonObject vm : voicemailsOf(store, agent)) {
            voicemails += "Y".equals(Json.str(vm, "read")) ? 0 : 1;
        }
        int notifications = 0;
        for (JsonObject n : notificationsOf(store, agent)) {
            notifications += n.get("read").getAsBoolean() ? 0 : 1;
        }
        agent.addProperty("vm_unread", voicemails);
        agent.addProperty("notification_unread", notifications);
    }

    public static void markRead(JsonObject notification) {
        notification.addProperty("read", true);
        notification.addProperty("read_at", format(new Date()));
    }

    // ---- times ("yyyy-MM-dd HH:mm:ss", UTC)

    public static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    public static Date parse(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s);
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in the seed: " + s, e);
        }
    }

    public static boolean isLive(JsonObject call) {
        return call.has("live_since_s");
    }

    public static String startDt(JsonObject call) {
        if (isLive(call)) {
            return format(new Date(STARTED - call.get("live_since_s").getAsLong() * 1000));
        }
        return Json.str(call, "start_dt");
    }

    public static String initDt(JsonObject call) {
        if (isLive(call)) {
            return format(new Date(STARTED - (call.get("live_since_s").getAsLong() + 5) * 1000));
        }
        return call.has("init_dt") ? Json.str(call, "init_dt") : "";
    }

    /** Seconds between answer and end, 0 for calls not answered or not ended. */
    public static long duration(JsonObject call) {
        String start = startDt(call);
        String end = Json.str(call, "end_dt");
        return start == null || end == null ? 0 : (parse(end).getTime() - parse(start).getTime()) / 1000;
    }

    // ---- answers

    /** A leg as the call log shows it: the number and its profile (agents from their record). */
    public static JsonObject leg(Store store, JsonObject viewer, JsonObject leg) {
        if (!leg.has("agent")) {
            return Json.obj("caller", leg.get("caller"), "data", leg.get("data"));
        }
        JsonObject agent = agentByEmail(store, Json.str(leg, "agent"));
        return Json.obj("caller", leg.get("caller"), "data", Json.obj("type", "agent",
                "name", Json.str(agent, "fullname"), "email", Json.str(agent, "email"),
                "profile_pic_url", avatar(agent), "call_url", JsonNull.INSTANCE, "profile_url", JsonNull.INSTANCE,
                "same_company", companyId(agent) == companyId(viewer)));
    }

    public static String avatar(JsonObject agent) {
        return AVATAR_URL + Json.str(agent, "username") + ".png";
    }

    /** A call log entry: {cdr, metadata}. */
    public static JsonObject historyEntry(Store store, JsonObject viewer, JsonObject call) {
        Date init = parse(initDt(call));
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject cdr = Json.obj("id", call.get("id"), "callid", call.get("callid"),
                "direction", call.get("direction"), "date", date.format(init), "time", time.format(init),
                "duration", String.valueOf(duration(call)),
                "from", leg(store, viewer, call.getAsJsonObject("from")),
                "to", leg(store, viewer, call.getAsJsonObject("to")),
                "status", call.get("status"));
        JsonObject metadata = Json.obj("connection_country_code", call.get("connection_country_code"),
                "caller_id_used", call.get("caller_id_used"));
        return Json.obj("cdr", cdr, "metadata", metadata);
    }

    /** A party as the call detail shows it: an agent, a web visitor or a phone number. */
    public static JsonObject party(Store store, JsonObject leg) {
        if (leg.has("agent")) {
            return agentParty(store, Json.str(leg, "agent"));
        }
        JsonObject data = leg.has("data") && leg.get("data").isJsonObject() ? leg.getAsJsonObject("data") : new JsonObject();
        if ("direct".equals(Json.str(data, "type"))) {
            return Json.obj("type", "direct_caller", "name", data.get("name"), "email", data.get("email"),
                    "profile_pic_url", data.get("profile_pic_url"));
        }
        String type = data.has("type") ? Json.str(data, "type") : "phone";
        return Json.obj("type", type, "name", data.has("name") ? data.get("name") : JsonNull.INSTANCE,
                "phone", leg.get("caller"), "profile_pic_url", data.has("profile_pic_url") ? data.get("profile_pic_url") : JsonNull.INSTANCE);
    }

    public static JsonObject agentParty(Store store, String email) {
        JsonObject agent = agentByEmail(store, email);
        return Json.obj("fullname", Json.str(agent, "fullname"), "profile_pic_url", avatar(agent));
    }

    /** One call's detail: which side is the outside party, the parties, the line, times, quality, media. */
    public static JsonObject detail(Store store, JsonObject call) {
        JsonObject from = call.getAsJsonObject("from");
        JsonObject to = call.getAsJsonObject("to");
        JsonObject result = new JsonObject();
        result.add("from", party(store, from));
        if (!to.has("agent")) {
            result.addProperty("external_user", "to_number");
            result.add("to_number", party(store, to));
        } else if (!from.has("agent")) {
            result.addProperty("external_user", "from");
        } else {
            result.addProperty("external_user", "to_agent");
            result.add("to_agent", party(store, to));
        }
        JsonObject cdr = Json.obj("init_dt", initDt(call), "call_status", call.get("call_status"),
                "direction", call.get("direction"), "caller_id_used", call.get("caller_id_used"),
                "web_click_to_call", call.has("web_click_to_call") && call.get("web_click_to_call").getAsBoolean(),
                "origin_device", call.has("origin_device") ? call.get("origin_device") : JsonNull.INSTANCE,
                "end_device", call.has("end_device") ? call.get("end_device") : JsonNull.INSTANCE);
        // start_dt only for answered calls: its presence means the call was connected
        if (startDt(call) != null) {
            cdr.addProperty("start_dt", startDt(call));
        }
        cdr.add("end_dt", call.has("end_dt") ? call.get("end_dt") : JsonNull.INSTANCE);
        if (call.has("received_on_number")) {
            cdr.add("received_on_number", call.get("received_on_number"));
        }
        if (call.has("forwarded_to")) {
            cdr.add("forwarded", Json.obj("to_number", call.get("forwarded_to")));
        }
        result.add("cdr", cdr);
        if (call.has("answered_by")) {
            result.add("answered_by", agentParty(store, Json.str(call, "answered_by")));
        }
        if (call.has("transferred_to")) {
            result.add("transferred_to", agentParty(store, Json.str(call, "transferred_to")));
        }
        if (call.has("ivr")) {
            result.add("ivr", call.get("ivr"));
        }
        if (call.has("web_option")) {
            result.add("web_option", call.get("web_option"));
        }
        if (call.has("quality")) {
            JsonObject quality = Json.obj("overall_quality", call.get("quality"));
            if (call.has("audio_device")) {
                quality.add("audio_device", call.get("audio_device"));
            }
            result.add("quality", quality);
        }
        if (call.has("recorded") && call.get("recorded").getAsBoolean()) {
            result.add("recording", Json.obj("url", RECORDING_URL + Json.str(call, "callid") + ".wav"));
        }
        JsonObject vm = store.find("voicemails", "callid", Json.str(call, "callid"));
        if (vm != null) {
            result.add("voicemail", Json.obj("url", VOICEMAIL_URL + Json.str(vm, "id") + ".wav"));
        }
        return result;
    }

    /** A row of the recordings list. */
    public static JsonObject recording(Store store, JsonObject call) {
        JsonObject from = call.getAsJsonObject("from");
        JsonObject to = call.getAsJsonObject("to");
        String agentEmail = from.has("agent") ? Json.str(from, "agent")
                : call.has("answered_by") ? Json.str(call, "answered_by") : Json.str(to, "agent");
        JsonObject agent = agentByEmail(store, agentEmail);
        JsonObject fromData = leg(store, agent, from).get("data").isJsonObject()
                ? leg(store, agent, from).getAsJsonObject("data") : null;
        JsonElement contact = leg(store, agent, to).get("data");
        return Json.obj("callid", call.get("callid"),
                "recording_url", RECORDING_URL + Json.str(call, "callid") + ".wav",
                "from", from.get("caller"),
                "agent_fullname", Json.str(agent, "fullname"), "agent_pic_url", avatar(agent),
                "from_company_username", from.has("agent") ? Json.str(agent, "company_name") : null,
                "from_agent_username", from.has("agent") ? Json.str(agent, "username") : null,
                "from_is_agent", from.has("agent") ? "Y" : "N",
                "to_number", to.get("caller"), "country", call.get("connection_country_code"),
                "ua", call.has("origin_device") ? call.get("origin_device") : JsonNull.INSTANCE,
                "b_ua", call.has("end_device") ? call.get("end_device") : JsonNull.INSTANCE,
                "from_display_name", fromData != null && Json.str(fromData, "name") != null
                        ? Json.str(fromData, "name") : Json.str(from, "caller"),
                "pic_url", avatar(agent), "init_dt", initDt(call),
                "duration", String.valueOf(duration(call)), "type", call.get("direction"),
                "contact", contact);
    }

    /** A notification centre row, with the call's time and its voicemail's file. */
    public static JsonObject notification(Store store, JsonObject n) {
        JsonObject row = n.deepCopy();
        row.remove("voicemail_id");
        JsonObject callData = Json.obj("init_dt", initDt(callOrEmpty(store, n)));
        if (n.has("voicemail_id")) {
            callData.add("voicemail_id", n.get("voicemail_id"));
            callData.addProperty("voicemail_url", VOICEMAIL_URL + Json.str(n, "voicemail_id") + ".wav");
        }
        row.add("call_data", callData);
        return row;
    }

    // ---- media made here

    /** A WAV file: mono 16-bit PCM at 44.1 kHz, a sine tone whose pitch follows the name. */
    public static byte[] wav(String name, int seconds) {
        int rate = 44100;
        int samples = rate * seconds;
        double pitch = 330 + Math.floorMod(name.hashCode(), 12) * 40;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * pitch * i / rate) * 8000));
        }
        return b.array();
    }

    /** A PNG file: one disc on a transparent ground, its colour taken from the seed. */
    public static byte[] png(int seed, int size) throws IOException {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        double c = (size - 1) / 2.0;
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean inside = (x - c) * (x - c) + (y - c) * (y - c) <= size * size / 4.0;
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
                raw.write(inside ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
                .put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    public static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
