/*
 * Shows the generic something-wrong toast on the adapter's activity. It is posted to the UI thread
 * after a contact-button failure.
 */
package app.call.history;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class ToastRunnable implements Runnable {
    public final ContactClickListener holder;

    public ToastRunnable(ContactClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Toast.makeText(CallLogAdapter.getActivity(holder.adapter), R.string.something_wrong, Toast.LENGTH_SHORT).show();
    }
}
