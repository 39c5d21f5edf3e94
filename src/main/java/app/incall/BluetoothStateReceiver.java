/*
 * Reacts to Bluetooth link broadcasts during a call. A connect posts a BluetoothDelayTask on a
 * lazily created Handler. A disconnect clears every task still queued on that handler and turns
 * Bluetooth off in the controls, then in the activity. The handler is the only state kept between
 * broadcasts.
 */
package app.incall;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import co.oblanix.business.app.incall.InCallActivity;

public class BluetoothStateReceiver extends BroadcastReceiver {
    public final InCallActivity activity;
    private Handler handler;

    public BluetoothStateReceiver(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with no action makes the equals calls below throw, and the outer catch
            // only logs it.
            String action = intent.getAction();
            Log.d(InCallActivity.getTag(activity), "ACTION = " + action);
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Log.d(InCallActivity.getTag(activity), "ACTION_ACL_CONNECTED");
                try {
                    // A connect takes effect 4000 ms later. A disconnect takes effect at once and
                    // cancels a connect task that is still pending.
                    if (handler == null) {
                        // Handler() binds to the looper of the thread running onReceive; if that
                        // thread has no looper it throws, and the inner catch logs it.
                        handler = new Handler();
                    }
                    handler.postDelayed(new BluetoothDelayTask(this), 4000);
                } catch (Exception e) {
                    Log.d(InCallActivity.getTag(activity), e.getMessage(), e);
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                Log.d(InCallActivity.getTag(activity), "ACTION_ACL_DISCONNECTED");
                if (handler != null) {
                    // Passing null removes all callbacks and messages, so two quick connects queue
                    // two tasks and one disconnect cancels both.
                    handler.removeCallbacksAndMessages(null);
                }
                InCallActivity.getInCallControls(activity).setBluetooth(false);
                InCallActivity.setBluetoothFor(activity, false);
            }
        } catch (Exception e) {
            Log.e(InCallActivity.getTag(activity), e.getMessage(), e);
        }
    }
}
