/*
 * Runs on the UI thread after LoadNumbersRunnable builds the adapter. It hides the dialog's
 * progress bar and attaches the adapter to the list view, logging any failure.
 */
package app.sms.inbox.dialog;

import android.util.Log;
import android.view.View;

public class UpdateAdapterRunnable implements Runnable {

    private final LoadNumbersRunnable task;

    public UpdateAdapterRunnable (LoadNumbersRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.dialog.getProgress().setVisibility(View.GONE);
            task.dialog.getListView().setAdapter(task.dialog.getAdapter());
        } catch (Exception e) {
            Log.e(SelectDidDialog.getLogTag(), e.getMessage(), e);
        }
    }
}
