/*
 * Shows a send-failure toast on the UI thread when errorCode is -1. Any other code, such as the 0
 * passed after a successful send, shows nothing.
 */
package app.sms.channels;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class SendErrorRunnable implements Runnable {

    public final SmsDialogFragment fragment;

    public final int errorCode;

    public SendErrorRunnable(SmsDialogFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (-1 == errorCode) {
            String error = fragment.getResources().getString(R.string.error_send_message);
            Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }
}
