package co.oblanix.business.app.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The ongoing-call notification's hang-up action: hangs up the call shown by the in-call screen.
 */
public class HangupReceiver extends BroadcastReceiver {
    public final InCallActivity activity;

    public HangupReceiver(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(InCallActivity.getTag(activity), "hang up from the notification: " + intent.getStringExtra("call_ids"));
        activity.onCallAction(8, InCallActivity.getSipCall(activity));
    }
}
