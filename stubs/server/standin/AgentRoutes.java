package standin;

import com.google.gson.JsonObject;

/**
 * Login and the agent's own record: POST /v1/agent/login, POST /v1/agent (the agent of an
 * email), POST /v1/agent/valid (is the agent allowed to work, the company's CRM integrations).
 */
public class AgentRoutes {
    public static void register(Router router, Store store) {
        router.post("/v1/agent/login", ex -> {
            JsonObject record = store.agent(ex.param("email"));
            if (record == null || !Json.str(record, "password").equals(ex.param("password"))) {
                ex.fail(401, "Invalid email or password");
                return;
            }
            JsonObject agent = record.getAsJsonObject("agent");
            ex.json(200, Json.obj("success", true, "agent", agent,
                    "token", store.openSession(Json.str(agent, "email")),
                    "api_key", Json.str(store.companyOf(record), "api_key"),
                    "push_channel", Json.str(record, "push_channel"),
                    "push_notification", Json.str(record, "push_notification")));
        });
        router.post("/v1/agent", ex -> {
            JsonObject record = store.caller(ex, "email");
            if (record == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            ex.json(200, Json.obj("success", true, "agent", record.getAsJsonObject("agent")));
        });
        // may the agent work: 101 company not active, 102 no such agent, 103 company expired, 104
        // agent expired, 105 payment required, 106 the key is not the company's (session expired);
        // seed flags "active": false, "expired": true, "payment_required": true
        router.post("/v1/agent/valid", ex -> {
            JsonObject record = store.agent(ex.param("email"));
            JsonObject company = record == null ? null : store.companyOf(record);
            int code = 200;
            if (record == null) {
                code = 102;
            } else if (!String.valueOf(ex.header("X-Toky-Key")).equals(Json.str(company, "api_key"))) {
                code = 106;
            } else if (!flag(company, "active", true)) {
                code = 101;
            } else if (flag(company, "expired", false)) {
                code = 103;
            } else if (flag(record.getAsJsonObject("agent"), "expired", false)) {
                code = 104;
            } else if (flag(company, "payment_required", false)) {
                code = 105;
            }
            if (code != 200) {
                ex.json(200, Json.obj("success", false, "error_code", code));
                return;
            }
            JsonObject agent = record.getAsJsonObject("agent");
            ex.json(200, Json.obj("success", true, "country_code", Json.str(agent, "connection_country"),
                    "integrations", AgentListRoutes.integrationsOf(store, agent.get("company_id").getAsInt())));
        });
    }

    public static boolean flag(JsonObject o, String name, boolean fallback) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsBoolean() : fallback;
    }
}
