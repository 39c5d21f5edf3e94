package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in API server: what the SIP notices look up: GET /api/v1/business/agent/public-info?my_email=&email= (another
 * agent of the caller's company, for "call taken by" and "transferred to"; header X-Talkie-Token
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
            JsonObject record = store.agent(ex.param("email"));
            if (record == null || !store.companyOf(record).equals(store.companyOf(store.agent(me)))) {
                ex.fail(404, "No such agent");
                return;
            }
            JsonObject info = record.getAsJsonObject("agent").deepCopy();
            info.remove("sip_password");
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
