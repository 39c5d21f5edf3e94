package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/**
 * Stand-in API server: what the in-call and after-call screens call: recording pause / resume of a call, IVR menus,
 * call quality reports, a call's metadata (its notes and tags), the RTCP statistics log, and the
 * voicemail drops.
 *
 * Collections: "ivrs" {company_id, name, label}, "call_metadata" {call_id, company_id, tags[],
 * notes[{id, agentId, content, active, created_at, updated_at}]}, "recording_pauses" {call_id},
 * "quality_reports", "call_logs", "bravedex" {id, company_id, agent_email, name},
 * "bravedex_drops". GET /__calling/{collection} shows one of them to the tests.
 */
public class CallingRoutes {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(Router router, Store store) {
        // what the app's requests left on the server, for the tests
        router.get("/__calling/{collection}", ex -> {
            synchronized (store) {
                ex.json(200, Json.obj("success", true, "data", store.list(ex.path("collection"))));
            }
        });
        // GET /v1/calls/by_callid/{callId}/recpause?agent=email: pauses the call's recording
        router.get("/v1/calls/by_callid/{callId}/recpause", ex -> {
            if (store.caller(ex, "agent") == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            String callId = ex.path("callId");
            synchronized (store) {
                if (store.find("recording_pauses", "call_id", callId) != null) {
                    ex.json(200, Json.obj("success", false, "message", "The recording is already paused"));
                    return;
                }
                store.list("recording_pauses").add(Json.obj("call_id", callId, "agent", ex.param("agent")));
            }
            ex.json(200, Json.obj("success", true));
        });
        // GET /v1/calls/by_callid/{callId}/reccontinue?agent=email: resumes it; a recording
        // that isn't paused goes on
        router.get("/v1/calls/by_callid/{callId}/reccontinue", ex -> {
            if (store.caller(ex, "agent") == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            synchronized (store) {
                JsonObject pause = store.find("recording_pauses", "call_id", ex.path("callId"));
                if (pause != null) {
                    store.list("recording_pauses").remove(pause);
                }
            }
            ex.json(200, Json.obj("success", true));
        });

        // GET /v1/ivr/{name}: an IVR menu of the key's company
        router.get("/v1/ivr/{name}", ex -> {
            JsonObject company = company(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            for (JsonElement e : store.list("ivrs")) {
                JsonObject ivr = e.getAsJsonObject();
                if (sameCompany(ivr, company) && ex.path("name").equals(Json.str(ivr, "name"))) {
                    ex.json(200, Json.obj("success", true, "ivr", Json.obj("name", Json.str(ivr, "name"),
                            "label", Json.str(ivr, "label"))));
                    return;
                }
            }
            ex.fail(404, "No IVR " + ex.path("name"));
        });

        // POST /v1/quality_report/save {callid, reporting_agent, description, code, rating}
        router.post("/v1/quality_report/save", ex -> {
            JsonObject body = ex.jsonBody();
            JsonObject agent = agentOf(store, ex, Json.str(body, "reporting_agent"));
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            int rating = body.has("rating") ? body.get("rating").getAsInt() : 0;
            if (Json.str(body, "callid") == null || rating < 0 || rating > 5) {
                ex.fail(400, "callid and a rating of 0 to 5 are required");
                return;
            }
            String id = UUID.randomUUID().toString();
            body.addProperty("id", id);
            body.add("company_id", agent.getAsJsonObject("agent").get("company_id"));
            body.addProperty("created_at", now());
            synchronized (store) {
                store.list("quality_reports").add(body);
            }
            ex.json(200, Json.obj("success", true, "id", id));
        });

        // GET /v1/calls/metadata?call_id=: {data: {found, _source: {tags, notes}}}
        router.get("/v1/calls/metadata", ex -> {
            JsonObject company = company(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonObject metadata = metadata(store, company, ex.param("call_id"), false);
            JsonObject data = metadata == null ? Json.obj("found", false, "_id", ex.param("call_id"))
                    : Json.obj("found", true, "_id", ex.param("call_id"), "_source",
                    Json.obj("tags", metadata.get("tags"), "notes", metadata.get("notes")));
            ex.json(200, Json.obj("success", true, "data", data));
        });
        // POST /v1/calls/metadata {call_id, company_id}: makes the call's metadata if it has none
        router.post("/v1/calls/metadata", ex -> {
            JsonObject company = company(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonObject body = ex.jsonBody();
            if (Json.str(body, "call_id") == null
                    || !String.valueOf(Json.str(body, "company_id")).equals(Json.str(company, "id"))) {
                ex.fail(403, "Not a call of this company");
                return;
            }
            metadata(store, company, Json.str(body, "call_id"), true);
            ex.json(200, Json.obj("success", true));
        });

        // POST /v1/call/{callId}/notes {email, note}: data is the new note
        router.post("/v1/call/{callId}/notes", ex -> {
            JsonObject body = ex.jsonBody();
            JsonObject agent = agentOf(store, ex, Json.str(body, "email"));
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            String content = Json.str(body, "note");
            if (content == null || content.trim().isEmpty()) {
                ex.fail(400, "The note is empty");
                return;
            }
            String time = now();
            JsonObject note = Json.obj("id", UUID.randomUUID().toString(),
                    "agentId", Json.str(agent.getAsJsonObject("agent"), "sip_username"),
                    "content", content, "active", true, "created_at", time, "updated_at", time);
            synchronized (store) {
                metadata(store, store.companyOf(agent), ex.path("callId"), true).getAsJsonArray("notes").add(note);
            }
            ex.json(200, Json.obj("success", true, "data", note));
        });
        // DELETE /v1/call/{callId}/notes/{noteId}: the note stays, inactive
        router.add("DELETE", "/v1/call/{callId}/notes/{noteId}", ex -> {
            JsonObject company = company(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            synchronized (store) {
                JsonObject metadata = metadata(store, company, ex.path("callId"), false);
                if (metadata != null) {
                    for (JsonElement e : metadata.getAsJsonArray("notes")) {
                        JsonObject note = e.getAsJsonObject();
                        if (ex.path("noteId").equals(Json.str(note, "id")) && note.get("active").getAsBoolean()) {
                            note.addProperty("active", false);
                            note.addProperty("updated_at", now());
                            ex.json(200, Json.obj("success", true));
                            return;
                        }
                    }
                }
            }
            ex.fail(404, "No note " + ex.path("noteId"));
        });

        // POST /v1/tags {email, tag, company_id, call_id}: data.tags is the call's tag list
        router.post("/v1/tags", ex -> {
            JsonObject body = ex.jsonBody();
            JsonObject agent = agentOf(store, ex, Json.str(body, "email"));
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            String tag = Json.str(body, "tag");
            if (tag == null || tag.trim().isEmpty() || Json.str(body, "call_id") == null) {
                ex.fail(400, "call_id and tag are required");
                return;
            }
            JsonArray tags;
            synchronized (store) {
                tags = metadata(store, store.companyOf(agent), Json.str(body, "call_id"), true).getAsJsonArray("tags");
                if (!tags.contains(body.get("tag"))) {
                    tags.add(tag);
                }
            }
            ex.json(200, Json.obj("success", true, "data", Json.obj("call_id", Json.str(body, "call_id"), "tags", tags)));
        });
        // PUT /v1/tags {call_id, tag}: takes the tag off the call
        router.add("PUT", "/v1/tags", ex -> {
            JsonObject company = company(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonObject body = ex.jsonBody();
            synchronized (store) {
                JsonObject metadata = metadata(store, company, Json.str(body, "call_id"), false);
                if (metadata == null || !metadata.getAsJsonArray("tags").remove(body.get("tag"))) {
                    ex.fail(404, "The call has no tag " + Json.str(body, "tag"));
                    return;
                }
            }
            ex.json(200, Json.obj("success", true));
        });

        // POST /v1/call/{callId}/log {data, log_name}: a log of the call (the RTCP statistics)
        router.post("/v1/call/{callId}/log", ex -> {
            JsonObject company = company(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonObject body = ex.jsonBody();
            if (Json.str(body, "log_name") == null || Json.str(body, "data") == null) {
                ex.fail(400, "log_name and data are required");
                return;
            }
            synchronized (store) {
                store.list("call_logs").add(Json.obj("call_id", ex.path("callId"), "company_id", company.get("id"),
                        "log_name", Json.str(body, "log_name"), "data", Json.str(body, "data"), "created_at", now()));
            }
            ex.json(200, Json.obj("success", true));
        });

        // GET /v1/bravedex/by_agent?agent=email: the agent's recorded voicemails
        router.get("/v1/bravedex/by_agent", ex -> {
            JsonObject agent = store.caller(ex, "agent");
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("bravedex")) {
                JsonObject drop = e.getAsJsonObject();
                if (ex.param("agent").equalsIgnoreCase(Json.str(drop, "agent_email"))) {
                    data.add(Json.obj("id", Json.str(drop, "id"), "name", Json.str(drop, "name")));
                }
            }
            ex.json(200, Json.obj("success", true, "data", data));
        });
        // POST /v1/calls/by_callid/{callId}/bravedex {bravedex_id, agent}: leaves it on the call
        router.post("/v1/calls/by_callid/{callId}/bravedex", ex -> {
            JsonObject body = ex.jsonBody();
            JsonObject agent = agentOf(store, ex, Json.str(body, "agent"));
            if (agent == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonObject drop = store.find("bravedex", "id", Json.str(body, "bravedex_id"));
            if (drop == null || !Json.str(body, "agent").equalsIgnoreCase(Json.str(drop, "agent_email"))) {
                ex.fail(404, "No recorded voicemail " + Json.str(body, "bravedex_id"));
                return;
            }
            synchronized (store) {
                store.list("bravedex_drops").add(Json.obj("call_id", ex.path("callId"),
                        "bravedex_id", Json.str(drop, "id"), "agent", Json.str(body, "agent"), "created_at", now()));
            }
            ex.json(200, Json.obj("success", true));
        });
    }

    public static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    /** The company whose API key the request carries, or null. */
    public static JsonObject company(Store store, Exchange ex) {
        String key = ex.header("X-Toky-Key");
        return key == null ? null : store.find("companies", "api_key", key);
    }

    /** The agent record of an email given in the body, checked against the company's key. */
    public static JsonObject agentOf(Store store, Exchange ex, String email) {
        JsonObject record = store.agent(email);
        JsonObject company = company(store, ex);
        return record == null || company == null || !sameCompany(record.getAsJsonObject("agent"), company)
                ? null : record;
    }

    public static boolean sameCompany(JsonObject item, JsonObject company) {
        return String.valueOf(Json.str(item, "company_id")).equals(Json.str(company, "id"));
    }

    /** A call's metadata in the company, made empty first when create is set; else null. */
    public static JsonObject metadata(Store store, JsonObject company, String callId, boolean create) {
        synchronized (store) {
            for (JsonElement e : store.list("call_metadata")) {
                JsonObject metadata = e.getAsJsonObject();
                if (sameCompany(metadata, company) && callId != null && callId.equals(Json.str(metadata, "call_id"))) {
                    return metadata;
                }
            }
            if (!create || callId == null) {
                return null;
            }
            JsonObject metadata = Json.obj("call_id", callId, "company_id", company.get("id"),
                    "tags", new JsonArray(), "notes", new JsonArray());
            store.list("call_metadata").add(metadata);
            return metadata;
        }
    }
}
