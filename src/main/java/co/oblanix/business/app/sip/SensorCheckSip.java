/*
 * Receives the broadcast that restarts the watcher. It starts CheckTokyService again, then
 * restarts the SIP service for the agent stored in the current auth info, and logs any failure.
 */
package co.oblanix.business.app.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.auth.AuthInfo;

import app.sip.phone.CallLogger;

public class SensorCheckSip extends BroadcastReceiver {
    public static final String TAG = SensorCheckSip.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Checking SIP Service");
        Log.i("Broadcast Listened", "Service tried to stop");
        try{
            // The call logger is initialised before startSipService is called through it.
            CallLogger.init(context);
            context.startService(new Intent(context, CheckTokyService.class));
            // The username comes from the in-memory auth info; if no agent is loaded, the call
            // throws and the catch below logs it.
            String lastRegisteredLocalNumber = AuthInfo.get().getAgent().getSipUsername();
            CallLogger.startSipService(context, lastRegisteredLocalNumber);

        }catch(Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
