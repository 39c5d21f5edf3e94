/*
 * Runs on the UI thread after loading: it hides the progress bar and attaches the adapter built by
 * LoadDidsRunnable to the list, and any exception is only logged.
 */
package app.ui.did.select;

import static app.ui.did.select.DidSelectDialog.TAG;

import android.util.Log;
import android.view.View;

public class UpdateListRunnable implements Runnable {

    public final LoadDidsRunnable owner;

    public UpdateListRunnable(LoadDidsRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.dialog.progress.setVisibility(View.GONE);
            owner.dialog.didList.setAdapter(owner.dialog.adapter);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
