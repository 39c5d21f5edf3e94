/*
 * Holds one agent's status and profile, and builds agent lists from a JSON array that comes either
 * from the API or from a copy kept in SecurePrefs. loadFromApi requests the array for the
 * signed-in agent's email, stores its raw text through saveInCache, then parses it. getCache2 and
 * findAgent reparse that stored text without making any request. parseResponse turns each element
 * into an Agent, skips malformed ones and orders the result through sortAgents. Parsing never
 * fills the picture bitmap; only setPicture does.
 */
package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.agent.list.search.CallAgentStatusCache;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;

public class Agent {
    public static final String TAG = "e";

    public String sipUsername;
    public String fullName;
    public boolean online;
    public boolean busy;
    public boolean forwardable;
    public boolean self;
    public String picUrl;
    public Bitmap picture;
    /**
     * Boxed, unlike the other flags. During parsing its value comes from
     * CallAgentStatusCache.Accessor.readFlag for the agent's sip username.
     */
    public Boolean cached;

    // MARK: Constructors
    public Agent(String sipUsername, boolean online, boolean busy, boolean forwardable, boolean self, String picUrl, String fullName, Boolean cached) {
        this.sipUsername = sipUsername;
        this.fullName = fullName;
        this.online = online;
        this.busy = busy;
        this.forwardable = forwardable;
        this.self = self;
        this.picUrl = picUrl;
        this.cached = cached;
    }

    // MARK: Getters and Setters
    public String getFullName() {
        return fullName;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSipUsername() {
        return sipUsername;
    }

    public boolean isBusy() {
        return busy;
    }

    public Boolean getCached(){return cached;}

    public boolean isForwardable() {
        return forwardable;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSelf() {
        return self;
    }


    // ----------------

    public static ArrayList<Agent> loadFromApi(Context context) throws Exception {
        try {

            ArrayList<String[]> params = new ArrayList<>();
            // The email of the agent held by AuthInfo is percent-encoded with Uri.encode before it
            // becomes the email query value.
            String url = "https://api.service.example/v1/agents/info?email=" +
                    Uri.encode(AuthInfo.get().getAgent().getEmail());
            url = AppUtils.appendQueryParams(url, params);
            LoadBuilder<Builders.Any.B> builder = Ion.with(context);
            builder.load("GET", url);
            Builders.Any.B req = (Builders.Any.B) builder;
            // The request fails after 20,000 ms. The API key from AuthInfo is sent as a request
            // header.
            req.setTimeout(20000);
            req.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            req.setLogging(TAG, Log.ERROR);
            Response<JsonObject> resp = (Response) req.asJsonObject().withResponse().get();

            // Update list
            JsonArray array = (JsonArray) ApiResponses.extractJsonField(resp, "data", true, context);
            // The raw array is saved before parsing, so the stored copy still contains elements
            // that parseResponse later skips.
            Agent.saveInCache(context,array);
            return parseResponse(context, array);
        }
        catch (Exception e){
            // Every failure is reported to Crashlytics first, including those that are then
            // wrapped because they have no message.
            FirebaseCrashlytics.getInstance().recordException(e);
            if(e.getMessage() == null){
                throw new Exception("There was some error trying to retrieve info from the API", e);
            }
            else{
                Log.e(TAG,e.getMessage());
                throw e;
            }
        }
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public void setCached(Boolean cached) {
        this.cached = cached;
    }

    /**
     * Only a null array is rejected outright. A problem inside an element affects only that
     * element.
     */
    public static ArrayList<Agent> parseResponse(Context context, JsonArray array) throws Exception {
        // Validate response
        if (array == null) {
            throw new InvalidParameterException("Response cannot be NULL");
        }

        // Parse response
        ArrayList<Agent> array2 = new ArrayList<>();
        for (JsonElement el : array) {
            try {
                // Each element must be an object with sip_username, online, busy, forwardable and
                // self at the top level, and pic_url and fullname inside its info object. A
                // missing key makes get return null and the next call throw NullPointerException;
                // a JSON null makes getAsString or getAsBoolean throw.
                JsonObject agentInfo = el.getAsJsonObject();
                JsonObject agent = agentInfo.get("info").getAsJsonObject();

                array2.add(new Agent(
                        agentInfo.get("sip_username").getAsString(),
                        agentInfo.get("online").getAsBoolean(),
                        agentInfo.get("busy").getAsBoolean(),
                        agentInfo.get("forwardable").getAsBoolean(),
                        agentInfo.get("self").getAsBoolean(),
                        agent.get("pic_url").getAsString(),
                        agent.get("fullname").getAsString(),CallAgentStatusCache.Accessor.readFlag(context, agentInfo.get("sip_username").getAsString())
                ));
            }
            catch (Exception e) {
                // The element is logged and skipped, so the result can be shorter than the input,
                // or empty if every element fails.
                Log.e(TAG, e.getMessage(), e); // Skip invalid element
            }
        }

        // The list is sorted in place, so the returned list is array2 itself.
        sortAgents(array2);
        return array2;
    }

    public static ArrayList<Agent> sortAgents(ArrayList<Agent> array2){
        // Sort
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Collections.sort(array2, new AgentComparator());
        }
        return array2;
    }

    public static void saveInCache(Context context, JsonArray array){
        Log.d(TAG, "saveInCache");
        // String.valueOf yields the array's JSON text, which getCache2 and findAgent parse back
        // with JsonParser. The application context is passed here, not the caller's context.
        SecurePrefs.setStringPref(context.getApplicationContext(),"agent_list_cache",String.valueOf(array));
    }

    /**
     * Synchronized on the Agent class, as findAgent is. Returns null when nothing has been stored;
     * a parse failure is logged in the catch below, which also returns null.
     */
    public static synchronized ArrayList<Agent> getCache2(Context context) {
        Log.d(TAG, "getCache()");
            try {
                String ar = SecurePrefs.getStringPref(context, "agent_list_cache", null);
                if (ar == null) {
                    Log.d(TAG, "empty Cache - null");
                    return null;
                }

                // Stored text that is not a JSON array makes getAsJsonArray throw, and that
                // exception lands in the catch below.
                JsonArray array = new JsonParser().parse(ar).getAsJsonArray();
                Log.d(TAG, "return cache");
                return parseResponse(context, array);

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
    }

    public static synchronized Agent findAgent(Context context, String agentID) {
        Log.d(TAG, "AgentStatus()");

            try {
                String sipUsername = agentID;
                // Every @ is replaced by two underscores before the exact comparison with each
                // agent's sipUsername; for example, a@b becomes a__b.
                sipUsername = sipUsername.replace("@", "__");
                String ar = SecurePrefs.getStringPref(context, "agent_list_cache", null);
                if (ar == null) {
                    Log.d(TAG, "empty Cache - null");
                    return null;
                }

                JsonArray array = new JsonParser().parse(ar).getAsJsonArray();
                Log.d(TAG, "return cache");
                // Each call reparses the whole stored list, calling readFlag once per element, and
                // returns the first agent whose name matches. It returns null when no agent
                // matches.
                ArrayList<Agent> a = parseResponse(context, array);

                    for(Agent ag : a){
                        if(ag.getSipUsername().equals(sipUsername)){
                            return ag;
                        }

                    }

                return null;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
    }

}
