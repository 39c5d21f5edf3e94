/*
 * Models a tag on a call and wraps the calls API tag endpoints. addTag and deleteTag send the call
 * id and tag with the API key from AuthInfo through Ion and block until the server answers. addTag
 * returns the call's tag list as the server reports it after the change, parsed by fromJsonList,
 * while deleteTag returns only a success flag. Both share the class lock, so these tag requests
 * run one at a time.
 */
package app.call.detail;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A tag assigned to a call.
 */
public class CallTag {
    /**
     * Log tag for the request logs and errors in this class.
     */
    public static final String TAG = "h";
    public String tag;

    public CallTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sends call_id and tag with PUT to the tags endpoint and reports success through
     * ApiResponses. A message-less exception is wrapped with a descriptive message, any other is
     * rethrown unchanged, and neither is sent to Crashlytics.
     */
    public static synchronized boolean deleteTag(Context context, String callId, String tag) throws Exception {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("call_id", callId);
            jsonObject.addProperty("tag", tag);
            String url = "https://api.calls.example/v1/tags";
            Log.i(TAG, "deleteTag: " + url);
            Builders.Any.B queryNR = Ion.with(context).load("PUT", url);
            queryNR.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            queryNR.setLogging(TAG, Log.ERROR);
            queryNR.setJsonObjectBody(jsonObject);
            Response res = (Response) queryNR.asJsonObject().withResponse().get();
            return ApiResponses.isSuccess(res, context);

        } catch (Exception e) {
            if (e.getMessage() == null) {
                Log.e(TAG, e.getMessage(), e);
                throw new Exception("There was some error trying to retrieve info from the API", e);
            } else {
                throw e;
            }
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Entries that cannot be read as a string, such as objects, are logged and skipped, and the
     * list is reversed; for example ["a", {}, "b"] gives [b, a].
     */
    public static ArrayList<CallTag> fromJsonList(JsonArray JSON) {
        ArrayList<CallTag> callTagList = new ArrayList<>();
        for (int it = 0; it < JSON.size(); it++) {
            try {
                String tag = JSON.get(it).getAsString();
                callTagList.add(new CallTag(tag));
            } catch (Exception e) {
                Log.e("CallNote", "fromJSON: " + e.getMessage(), e);
            }
        }
        Collections.reverse(callTagList);
        return callTagList;
    }

    /**
     * Posts email, tag, numeric company id and call id. Integer.valueOf throws on a non-numeric
     * company id, and every failure is recorded in Crashlytics and rethrown as "Something wrong"
     * with the cause kept.
     */
    public static synchronized ArrayList<CallTag> addTag(Context c, String callId, String tag) throws Exception {
        try {
            String url = "https://api.calls.example/v1/tags";
            AuthInfo authInfo = AuthInfo.get();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", authInfo.getAgent().getEmail());
            jsonObject.addProperty("tag", tag);
            jsonObject.addProperty("company_id", Integer.valueOf(authInfo.getAgent().getCompanyId()));
            jsonObject.addProperty("call_id", callId);

            Log.d(TAG, url);
            Builders.Any.B queryNR = Ion.with(c).load("POST", url);
            queryNR.setHeader("X-Toky-Key", authInfo.getApiKey());
            queryNR.setJsonObjectBody(jsonObject);
            Response res = (Response) queryNR.asJsonObject().withResponse().get();
            // The data field must be an object holding a tags array; otherwise the cast or the
            // later parse throws and is handled by the catch below.
            JsonObject data = ((JsonObject) ApiResponses.getJsonField(res, "data", c));
            JsonArray tags = data.getAsJsonArray("tags");
            return CallTag.fromJsonList(tags);

        } catch (Exception e) {
            try {
                if (e.getMessage() == null) {
                    Log.e(TAG, e.getMessage(), e);
                    throw new Exception("There was some error trying to retrieve info from the API", e);
                } else {
                    throw e;
                }
            } catch (Exception _e) {
                FirebaseCrashlytics.getInstance().recordException(_e);
                Log.e(TAG, _e.getMessage(), _e);
                throw new Exception("Something wrong", _e);
            }
        }
    }

}
