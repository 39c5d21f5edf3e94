package standin;

import com.google.gson.JsonObject;

/**
 * Login and the agent's own record: POST /v1/agent/login, POST /v1/agent (the agent of an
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
        router.post("/v1/agent", ex -> {
            JsonObject record = store.caller(ex, "email");
            if (record == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            ex.json(200, Json.obj("success", true, "agent", record.getAsJsonObject("agent")));
        });
    }
}
