/*
 * Runs on a worker thread to fetch numbers through DidNumber.fetchDidsFromApi and wraps them in a
 * new adapter stored on the dialog. It then posts UpdateListRunnable to the UI thread to show
 * them. On any exception, it logs the error and posts a main-looper task that dismisses the
 * dialog, allowing state loss, if still added.
 */
package app.ui.did.select;

import static app.ui.did.select.DidSelectDialog.TAG;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.did.DidNumber;

public class LoadDidsRunnable implements Runnable {

    public final DidSelectDialog dialog;

    public LoadDidsRunnable(DidSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (!dialog.isAdded()) {
                return;
            }
            dialog.adapter = new DidListAdapter(dialog.getActivity(), new DidNumber().fetchDidsFromApi(dialog.getActivity(), true));
            // The activity is checked again because the fetch runs between the two checks and the
            // dialog may detach meanwhile.
            if (dialog.getActivity() == null) {
                return;
            }
            dialog.getActivity().runOnUiThread(new UpdateListRunnable(LoadDidsRunnable.this));
        } catch (Exception ex) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isAdded()) {
                        dialog.dismissAllowingStateLoss();
                    }
                }
            });
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
