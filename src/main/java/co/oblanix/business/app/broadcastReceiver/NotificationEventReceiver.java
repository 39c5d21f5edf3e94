/*
 * Writes one debug log line for each broadcast it receives; it does not read the intent or change
 * any state.
 */
package co.oblanix.business.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationEventRece", "onReceive()");
    }
}
