/*
 * Models a note attached to a call and talks to the calls API about notes and call metadata.
 * fromJson and fromJsonList turn response JSON into notes, keeping only active ones, and
 * getNiceDate renders the creation time relative to now. The static network methods take the API
 * key and agent from AuthInfo, send the request through Ion and block on the response, returning a
 * success flag or the created note. All three share the class lock, so only one of them runs at a
 * time, and errors thrown during a request reach the caller as exceptions.
 */
package app.call.detail;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class CallNote {
    public static final String TAG = "d";
    public String agentId;
    public String content;
    public String id;
    public String createdAt;
    public String updatedAt;
    /**
     * Notes whose active flag is false are dropped by fromJsonList.
     */
    public boolean active;

    public CallNote(String id, String agentId, String content, boolean active, String createdAt, String updatedAt) {
        this.id = id;
        this.agentId = agentId;
        this.content = content;
        this.active = active;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getAgentId() {
        return this.agentId;

    }

    public String getContent() {
        return this.content;
    }

    public String getId() {
        return id;
    }


    /**
     * Parses createdAt as UTC "yyyy-MM-dd HH:mm" and formats it relative to now at minute
     * resolution, switching to a date-and-time form for anything older than a day.
     * DateFormat.parse may stop before the end of the text, so trailing seconds are ignored; any
     * parse failure returns the raw createdAt unchanged.
     */
    public String getNiceDate(Context c) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(this.createdAt);
            String niceDate = DateUtils.getRelativeDateTimeString(c, date.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME).toString();
            return niceDate;
        } catch (Exception e) {
            Log.e("getNiceDate", e.getMessage(), e);
            return this.createdAt;
        }
    }

    /**
     * Entries that fail to parse are logged and skipped, inactive notes are dropped, and the
     * result is reversed so the last array entry comes first; for example [A, B inactive, C] gives
     * [C, A].
     */
    public static ArrayList<CallNote> fromJsonList(JsonArray JSON) {
        ArrayList<CallNote> callNoteList = new ArrayList<>();
        for (int it = 0; it < JSON.size(); it++) {
            try {
                CallNote callNote = CallNote.fromJson(JSON.get(it).getAsJsonObject());
                if(callNote.active)
                    callNoteList.add(callNote);
            } catch (Exception e) {
                Log.e("CallNote", "fromJSON: " + e.getMessage(), e);
            }
        }
        Collections.reverse(callNoteList);
        return callNoteList;
    }

    /**
     * All six keys are required: a missing key makes get return null and the call throw, and the
     * exception propagates to the caller, which fromJsonList catches per element.
     */
    public static CallNote fromJson(JsonObject JSON) {
        String id = JSON.get("id").getAsString();
        String agentId = JSON.get("agentId").getAsString();
        String content = JSON.get("content").getAsString();
        boolean active = JSON.get("active").getAsBoolean();
        String createdAt = JSON.get("created_at").getAsString();
        String updatedAt = JSON.get("updated_at").getAsString();
        return new CallNote(id, agentId, content, active, createdAt, updatedAt);
    }

    /**
     * Posts the call id and the agent's company id; Integer.valueOf throws NumberFormatException
     * on a non-numeric company id, which ends up wrapped like any other error.
     */
    public static synchronized boolean updateCallMetadata(Context c, String callId) throws Exception {
        try {
            AuthInfo authInfo = AuthInfo.get();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("call_id", callId);
            jsonObject.addProperty("company_id", Integer.valueOf(authInfo.getAgent().getCompanyId()));

            Builders.Any.B queryNR = Ion.with(c).load("POST", "https://api.calls.example/v1/calls/metadata");
            queryNR.setHeader("X-Toky-Key", authInfo.getApiKey());
            queryNR.setJsonObjectBody(jsonObject);
            // get() blocks the calling thread until Ion delivers the response or fails.
            Response res = (Response) queryNR.asJsonObject().withResponse().get();

            return ApiResponses.isSuccess(res, c);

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

    /**
     * Posts the agent's email and the note text, then parses the response's data object into the
     * created note, whose id is what deleteNote needs.
     */
    public static synchronized CallNote addNote(Context c, String callId, String note_content) throws Exception {
        try {
            String url = "https://api.calls.example/v1/call/" + callId + "/notes";
            AuthInfo authInfo = AuthInfo.get();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", authInfo.getAgent().getEmail());
            jsonObject.addProperty("note", note_content);
            Log.d(TAG, url);
            Builders.Any.B queryNR = Ion.with(c).load("POST", url);
            queryNR.setHeader("X-Toky-Key", authInfo.getApiKey());
            queryNR.setJsonObjectBody(jsonObject);
            Response res = (Response) queryNR.asJsonObject().withResponse().get();

            // A data field that is not a JSON object fails the cast, and that error is reported
            // and wrapped like the rest.
            JsonObject data = (JsonObject) ApiResponses.getJsonField(res, "data", c);
            return fromJson(data);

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

    /**
     * Unlike the other two requests, errors here are neither sent to Crashlytics nor rewrapped:
     * only a message-less exception gets a descriptive wrapper, and any other is rethrown
     * unchanged.
     */
    public static synchronized boolean deleteNote(Context c, String callId, String id) throws Exception {
        try {
            String url = "https://api.calls.example/v1/call/" + callId + "/notes/" + id;
            Log.i(TAG, "deleteNote: url = " + url);
            Builders.Any.B queryNR = Ion.with(c).load("DELETE", url);
            queryNR.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            // Makes Ion log this request under TAG at error level.
            queryNR.setLogging(TAG, Log.ERROR);
            Response res = (Response) queryNR.asJsonObject().withResponse().get();

            return ApiResponses.isSuccess(res, c);

        } catch (Exception e) {
            if (e.getMessage() == null) {
                Log.e(TAG, e.getMessage(), e);
                throw new Exception("There was some error trying to retrieve info from the API", e);
            } else {
                throw e;
            }
        }
    }

}
