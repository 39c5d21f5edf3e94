/*
 * Holds one agent group's id, name, creation date and visibility as strings, and fetches the list
 * of groups from the REST API. fetchGroups sends an authenticated GET request through Ion and
 * pulls the "data" array out of the response with ApiResponses. It then hands that array to
 * fromJsonArray, which builds each group with fromJson and skips any element that fails to parse.
 */
package app.agent.list.search;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.util.ArrayList;

/**
 * This class contains the AgentGroup's info.
 */
public class AgentGroup {

    public static final String TAG = "a";


    public String id;
    public String name;
    public String creationDate;
    public String visible;
    public AgentGroup(String id, String name, String creationDate, String visible) {
        this.id = id;
        this.name = name;
        this.creationDate = creationDate;
        this.visible = visible;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Blocks the caller until the response arrives, so it belongs on a background thread. Because
     * it is static and synchronized, concurrent calls run one at a time. Returns null when the
     * data field yields no array.
     */
    public static synchronized ArrayList<AgentGroup> fetchGroups(Context context) throws Exception {

        final String METHOD = "GET";
        Builders.Any.B request;

        try {

            String url = "https://api.service.example/v1/agents/groups";

            // API Request
            Log.i(TAG, "loadFromAPI: url = " + url);
            LoadBuilder<Builders.Any.B> loader = Ion.with(context);
            loader.load(METHOD, url);
            // The cast relies on the builder returned by Ion.with also being the request builder,
            // so that headers and logging apply to the request just loaded.
            request = (Builders.Any.B) loader;
            // The request is authenticated with the current account's API key, sent in a custom
            // header.
            request.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            request.setLogging(TAG, Log.ERROR);

            // Response
            Response resp = (Response) request.asJsonObject().withResponse().get();
            JsonArray jgroups =
                    (JsonArray) ApiResponses.extractJsonField(resp, "data", true, context);

            if(jgroups != null) {
                return AgentGroup.fromJsonArray(jgroups);
            }

        } catch (Exception ex) {
            // An exception without a message is wrapped in a generic one with the original as its
            // cause; any other exception is rethrown unchanged.
            if (ex.getMessage() == null) {
                Log.e(TAG, ex.getMessage(), ex);
                throw new Exception("There was some error trying to retrieve info from the API", ex);
            } else {
                throw ex;
            }
        }
        return null;
    }

    /**
     * Convert a JSON array to a list of agent groups.
     */
    public static ArrayList<AgentGroup> fromJsonArray(JsonArray jsonArray) {

        ArrayList<AgentGroup> groups = new ArrayList<>();

        AgentGroup obj;
        // A malformed element is logged and dropped instead of failing the whole list, so the
        // result can be shorter than the array. An empty array gives an empty list.
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
                obj = fromJson(jsonArray.get(i).getAsJsonObject());
                groups.add(obj);
            } catch (Exception e) {
                Log.e("CallNote","fromJSON: " + e.getMessage(),e);
            }
        }
        return groups;
    }

    /**
     * Converts a JSON object to an AgentGroup.
     */
    public static AgentGroup fromJson(JsonObject json) {

        // Each of id, name, creation_dt and visible must be present. A missing key makes json.get
        // return null and the call throws, which fromJsonArray catches.
        String id = json.get("id").getAsString();
        String name = json.get("name").getAsString();
        String creation_dt = json.get("creation_dt").getAsString();
        String visible = json.get("visible").getAsString();

        AgentGroup agentGroup = new AgentGroup(id, name, creation_dt, visible);

        return agentGroup;
    }
}
