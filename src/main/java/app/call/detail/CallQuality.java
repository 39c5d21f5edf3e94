/*
 * Holds a call's overall quality code and maps it to a color, an icon and a label resource for
 * display. fromJson takes the first entry of quality.overall_quality from a call record.
 * sendRtcpStats hands RTCP statistics to RtcpStatsUploader on a new thread, and the static TAG
 * reaches that uploader through getTag.
 */
package app.call.detail;

import android.content.Context;
import android.util.Log;

import co.oblanix.business.app.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CallQuality {

    /**
     * Not final, so assigning it changes the log tag for both this class and RtcpStatsUploader.
     */
    public static String TAG = "g";
    public String overallQuality;
    public CallQuality(String overallQuality) {
        this.overallQuality = overallQuality;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Medium codes map to orange; high latency, high loss, low MOS and "q.bad" map to red;
     * "q.good", "q.unknown" and any unlisted code stay green. For example "q.high_inbound_loss"
     * gives red.
     */
    public int getColor(){
        switch (overallQuality){
            case "q.medium_latency":
                return R.color.toky_orange;
            case "q.medium_inbound_loss":
                return R.color.toky_orange;
            case "q.medium_outbound_loss":
                return R.color.toky_orange;
            case "q.medium_mos":
                return R.color.toky_orange;
            case "q.high_latency":
                return R.color.red;
            case "q.high_inbound_loss":
                return R.color.red;
            case "q.high_outbound_loss":
                return R.color.red;
            case "q.low_mos":
                return R.color.red;
            case "q.bad":
                return R.color.red;
            case "q.good":
                return R.color.toky_green;
            case "q.unknown":
                return R.color.toky_green;
            case "q.medium":
                return R.color.toky_orange;

        }
        return R.color.toky_green;
    }

    /**
     * Uses the same three groups as getColor, with unknown and unlisted codes sharing the good
     * icon.
     */
    public int getIcon() {
        switch(overallQuality){
            case "q.medium_latency":
                return R.drawable.ic_quality_unstable;
            case "q.medium_inbound_loss":
                return R.drawable.ic_quality_unstable;
            case "q.medium_outbound_loss":
                return R.drawable.ic_quality_unstable;
            case "q.medium_mos":
                return R.drawable.ic_quality_unstable;
            case "q.medium":
                return R.drawable.ic_quality_unstable;
            case "q.high_latency":
                return R.drawable.ic_quality_poor;
            case "q.high_inbound_loss":
                return R.drawable.ic_quality_poor;
            case "q.high_outbound_loss":
                return R.drawable.ic_quality_poor;
            case "q.low_mos":
                return R.drawable.ic_quality_poor;
            case "q.bad":
                return R.drawable.ic_quality_poor;
            case "q.good":
                return R.drawable.ic_quality_good;
            case "q.unknown":
                return R.drawable.ic_quality_good;
        }
        return R.drawable.ic_quality_good;

    }

    /**
     * Unlike getColor and getIcon, "q.unknown" gets its own label, while unlisted codes still fall
     * back to the good label.
     */
    public int getLabel(){
        switch (overallQuality){
            case "q.medium_latency":
                return R.string.quality_unstable;
            case "q.medium_inbound_loss":
                return R.string.quality_unstable;
            case "q.medium_outbound_loss":
                return R.string.quality_unstable;
            case "q.medium_mos":
                return R.string.quality_unstable;
            case "q.high_latency":
                return R.string.quality_bad;
            case "q.high_inbound_loss":
                return R.string.quality_bad;
            case "q.high_outbound_loss":
                return R.string.quality_bad;
            case "q.low_mos":
                return R.string.quality_bad;
            case "q.bad":
                return R.string.quality_bad;
            case "q.good":
                return R.string.quality_good;
            case "q.unknown":
                return R.string.quality_unknow;
            case "q.medium":
                return R.string.quality_unstable;

        }
        return R.string.quality_good ;
    }

    /**
     * For {"quality": {"overall_quality": ["q.bad", ...]}} this yields "q.bad". A missing key, a
     * non-array value or an empty array throws, which is logged and returns null.
     */
    public static CallQuality fromJson(JsonObject jsonObject) {
        try {

            JsonArray quality = jsonObject.get("quality").getAsJsonObject().get("overall_quality").getAsJsonArray();
            return new CallQuality(quality.get(0).getAsString());
        } catch (Exception e) {
            Log.e(TAG, "getFromJSON: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns at once without a result; the lock covers only starting the thread, and the upload's
     * outcome is only logged by the uploader.
     */
    public static synchronized void sendRtcpStats(Context context, String callId, int callDuration,
                                                  String rtcpStats) {
        Log.i(TAG, "rtcpStats: fromIncallActivity");
        new Thread(new RtcpStatsUploader(callId, rtcpStats, context)).start();
    }

}
