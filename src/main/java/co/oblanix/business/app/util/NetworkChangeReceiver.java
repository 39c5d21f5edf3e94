/*
 * On each broadcast it reads the network type and the signed-in agent, logs the type, and passes
 * the agent's SIP username to CallLogger.log. Exceptions, such as a failure to get the auth info,
 * are caught and only logged.
 */
package co.oblanix.business.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.account.AgentBase;
import app.util.AppUtils;
import app.auth.AuthInfo;

import app.sip.phone.CallLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // The status value is used only in the debug log below.
            int status = AppUtils.getNetworkType(context);
            AgentBase agentBase = AuthInfo.get().getAgent();
            Log.d("NetworkChange", "status = " + status);
            CallLogger.log(context, agentBase.getSipUsername());
        } catch (Exception ex) {
            Log.e("NetworkChange", ex.getMessage(), ex);
        }
    }
}
