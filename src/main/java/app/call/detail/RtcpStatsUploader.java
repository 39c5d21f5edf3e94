/*
 * Uploads one RTCP statistics payload for a call as a log entry. CallQuality.sendRtcpStats runs it
 * on its own thread because run blocks until the server responds, and the outcome is only logged.
 */
package app.call.detail;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

public class RtcpStatsUploader implements Runnable {
    public final String callId;
    public final String rtcpStats;
    public final Context context;

    public RtcpStatsUploader(String callId,
                      String rtcpStats,
                      Context context) {
        this.callId = callId;
        this.rtcpStats = rtcpStats;
        this.context = context;
    }

    /**
     * Posts the stats string under "data" with log_name "rtcp-stats" to the call's log endpoint.
     * Every exception is caught and logged, so the thread ends quietly and nothing is retried.
     */
    @Override
    public void run() {
        try {
            String url = "https://api.calls.example/v1/call/" + callId + "/log";
            AuthInfo authInfo = AuthInfo.get();
            Log.i(CallQuality.getTag(), "url = " + url);
            Log.i("rtcpStats", "rtcp = " + rtcpStats);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("data", rtcpStats);
            jsonObject.addProperty("log_name", "rtcp-stats");
            Builders.Any.B queryNR = Ion.with(context).load("POST", url);
            queryNR.setHeader("X-Toky-Key", authInfo.getApiKey());
            queryNR.setJsonObjectBody(jsonObject);
            Response res = (Response) queryNR.asJsonObject().withResponse().get();//blocks the thread
            final boolean success = ApiResponses.isSuccess(res, context);
            Log.i(CallQuality.getTag(), "request success = " + success);
        }
        catch (final Exception e) {
            Log.e(CallQuality.getTag(), "rtcpstats = " + e.getMessage(), e);
        }
    }
}
