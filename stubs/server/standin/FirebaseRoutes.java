package standin;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in API server: the two Firebase services the app's start reaches: Installations (an id and a token for the
 * device) and Remote Config (the values published in "remote_config"). POST /__remote_config
 * publishes new values.
 */
public class FirebaseRoutes {
    public static void register(Router router, Store store) {
        router.post("/v1/projects/{project}/installations", ex -> {
            String fid = Json.str(ex.jsonBody(), "fid");
            ex.json(200, Json.obj("name", "projects/" + ex.path("project") + "/installations/" + fid,
                    "fid", fid, "refreshToken", UUID.randomUUID().toString(),
                    "authToken", Json.obj("token", UUID.randomUUID().toString(), "expiresIn", "604800s")));
        });
        router.post("/v1/projects/{project}/installations/{fid}/authTokens:generate", ex ->
                ex.json(200, Json.obj("token", UUID.randomUUID().toString(), "expiresIn", "604800s")));
        router.post("/v1/projects/{project}/namespaces/{namespace}", ex -> {
            ex.body();
            JsonObject values = store.data.getAsJsonObject("remote_config");
            ex.json(200, Json.obj("entries", values, "state", "UPDATE", "templateVersion", "1"));
        });
        router.post("/__remote_config", ex -> {
            synchronized (store) {
                store.data.getAsJsonObject("remote_config").entrySet().clear();
                ex.jsonBody().entrySet().forEach(e ->
                        store.data.getAsJsonObject("remote_config").add(e.getKey(), e.getValue()));
            }
            ex.json(200, Json.obj("success", true));
        });
    }
}
