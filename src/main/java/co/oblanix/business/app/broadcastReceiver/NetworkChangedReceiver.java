/*
 * Accepts broadcasts and ignores them; onReceive is empty, so nothing changes.
 */
package co.oblanix.business.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
