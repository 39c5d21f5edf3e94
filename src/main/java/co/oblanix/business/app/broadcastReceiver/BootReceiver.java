/*
 * Calls CallLogger.initialize with the given context on every broadcast it receives, whatever the
 * action.
 */
package co.oblanix.business.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sip.phone.CallLogger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CallLogger.initialize(context);
    }
}
