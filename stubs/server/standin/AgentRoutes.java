package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Stand-in API server: login and the agent's own record: POST /v1/agent/login, POST /v1/agent (the agent of an
 * email), POST /v1/agent/valid (is the agent allowed to work).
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
        router.post("/v1/agent/valid", ex -> {
            JsonObject record = store.caller(ex, "email");
            if (record == null) {
                ex.json(200, Json.obj("success", false, "error_code", 102));
                return;
            }
            JsonObject agent = record.getAsJsonObject("agent");
            ex.json(200, Json.obj("success", validityCode(store, record) == 200,
                    "error_code", validityCode(store, record),
                    "country_code", Json.str(agent, "connection_country"),
                    "integrations", AgentListRoutes.integrationsOf(store, agent.get("company_id").getAsInt())));
        });
        router.post("/v1/agent", ex -> {
            JsonObject record = store.caller(ex, "email");
            if (record == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            ex.json(200, Json.obj("success", true, "agent", record.getAsJsonObject("agent")));
        });
    }

    /**
     * 200 when the agent may work, else why not: 101 company not active, 103 company expired,
     * 104 agent expired, 105 payment required, 106 no session open for the agent.
     */
    public static int validityCode(Store store, JsonObject record) {
        JsonObject company = store.companyOf(record);
        String today = LocalDate.now().toString();
        if (company.has("active") && !company.get("active").getAsBoolean()) {
            return 101;
        }
        if (company.has("expires") && Json.str(company, "expires").compareTo(today) < 0) {
            return 103;
        }
        if (record.has("expires") && Json.str(record, "expires").compareTo(today) < 0) {
            return 104;
        }
        if (company.has("payment_required") && company.get("payment_required").getAsBoolean()) {
            return 105;
        }
        String email = Json.str(record.getAsJsonObject("agent"), "email");
        synchronized (store) {
            return store.sessions.containsValue(email) ? 200 : 106;
        }
    }
}
