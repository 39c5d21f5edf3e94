package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in API server: what the SIP notices look up: GET /api/v1/business/agent/public-info?my_email=&email= (another
 * agent of the caller's company, from the seed's "agents" or "company_agents", for the in-call
 * screen's caller name, "call taken by" and "transferred to"; header X-Talkie-Token
 * the session token) and GET /api/v1/business/section/full-desc?company=&section=&option= (the IVR
 * menu section and option a call came through, from the seed's "menu_options").
 */
public class PublicInfoRoutes {
    public static void register(Router router, Store store) {
        Router.Route agent = ex -> {
            String me;
            synchronized (store) {
                me = store.sessions.get(String.valueOf(ex.header("X-Talkie-Token")));
            }
            if (me == null || !me.equalsIgnoreCase(ex.param("my_email"))) {
                ex.fail(401, "Unknown session");
                return;
            }
            JsonObject company = store.companyOf(store.agent(me));
            JsonObject record = store.agent(ex.param("email"));
            JsonObject info = record == null ? store.find("company_agents", "email", ex.param("email"))
                    : record.getAsJsonObject("agent");
            if (info == null || !Json.str(company, "id").equals(Json.str(info, "company_id"))) {
                ex.fail(404, "No such agent");
                return;
            }
            info = info.deepCopy();
            info.remove("sip_password");
            info.addProperty("company_name", Json.str(company, "name"));
            ex.json(200, Json.obj("success", true, "result", info));
        };
        Router.Route option = ex -> {
            JsonObject found = null;
            synchronized (store) {
                for (JsonElement e : store.list("menu_options")) {
                    JsonObject o = e.getAsJsonObject();
                    if (Json.str(o, "company_id").equals(ex.param("company"))
                            && Json.str(o, "ms_id").equals(ex.param("section"))
                            && Json.str(o, "mo_id").equals(ex.param("option"))) {
                        found = o;
                    }
                }
            }
            if (found == null) {
                ex.fail(404, "No such option");
                return;
            }
            ex.json(200, Json.obj("success", true, "section", found));
        };
        router.get("/api/v1/business/agent/public-info", agent);
        router.get("/api/v1/business/section/full-desc", option);
    }
}
