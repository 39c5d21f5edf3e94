/*
 * Runnable that OutgoingCallThread posts to the UI thread when its call request fails, showing the
 * cant_call string as a long toast.
 */
package app.incall;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class CallFailToastTask implements Runnable {
    public final OutgoingCallThread call;

    public CallFailToastTask(OutgoingCallThread call) {
        this.call = call;
    }

    @Override
    public void run() {
        Toast.makeText(call.activity.getApplicationContext(), call.activity.getString(R.string.cant_call), Toast.LENGTH_LONG).show();
    }
}
