/*
 * Sends a broadcast carrying a TransferEvent under a fixed action. setPackage limits delivery to
 * receivers in this app's own package. The event travels as an intent extra, so TransferEvent has
 * to be Serializable or Parcelable for the putExtra call to compile.
 */
package app.incall;

import android.content.Context;
import android.content.Intent;

import app.prefs.TransferEvent;

public class WarmNotifier {

    public Context context;

    public WarmNotifier(Context context) {
        this.context = context;
    }

    public void sendWarmNotification(TransferEvent transferEvent) {
        Intent intent = new Intent();
        intent.setAction("tes_action_warm_notification");
        intent.setPackage(context.getPackageName());
        intent.putExtra("tes_transfer_object", transferEvent);
        context.sendBroadcast(intent);
    }
}
