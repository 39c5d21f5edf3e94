/*
 * Runnable that OutgoingCallAltThread runs on the UI thread when its request fails; it shows the
 * cant_call string as a long toast.
 */
package app.incall;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class CallFailAltToastTask implements Runnable {
    public final OutgoingCallAltThread call;

    public CallFailAltToastTask(OutgoingCallAltThread call) {
        this.call = call;
    }

    @Override
    public void run() {
        Toast.makeText(call.activity.getApplicationContext(), call.activity.getString(R.string.cant_call), Toast.LENGTH_LONG).show();
    }
}
