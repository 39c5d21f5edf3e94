/*
 * Listens for the warm transfer notification action through register and unregister calls made at
 * runtime, not through a manifest entry. onReceive keeps the application context and the latest
 * intent in public fields and passes a TransferEvent extra to handleNotification, which logs who
 * it came from. register must run before unregister, because Android throws when a receiver that
 * was never registered is unregistered.
 */
package co.oblanix.business.app.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import app.prefs.TransferEvent;
import app.util.AppUtils;

/**
 * TRANSFER NOTIFICATION LISTENER
 * * Allows dynamically register / unregister this broadcast receiver.
 */

public class TransferEventReceiver extends BroadcastReceiver {

    public static final String TAG = TransferEventReceiver.class.getSimpleName();
    public Context context;
    public Intent intent;

    /**
     * Registers Broadcast
     *
     * @param context
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();

        filter.addAction("tes_action_warm_notification");
        // On API 33 and later the receiver is registered as not exported, so only this app can
        // reach it. On older versions the sender must hold AppUtils.RECEIVER_PERMISSION instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter, AppUtils.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Unregisters the Broadcast
     *
     * @param context
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // It keeps the application context, not the one passed in, so the field does not hold on
        // to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.intent = intent;

        if (intent.getAction().equals("tes_action_warm_notification")) {
            // The "tes_transfer_object" extra must hold a TransferEvent; anything else is
            // ignored.
            Object extra = intent.getSerializableExtra("tes_transfer_object");
            if (extra instanceof TransferEvent) {
                handleNotification((TransferEvent) extra);
            }
        }
    }

    /**
     * The event has already been checked to be a TransferEvent by onReceive, which is the only
     * caller here.
     */
    public void handleNotification(TransferEvent event) {
        Log.d(TAG, "onNotificationReceive " + event.from);
    }
}
