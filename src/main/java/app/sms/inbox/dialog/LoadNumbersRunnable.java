/*
 * Background task started by SelectDidDialog. It builds the number list adapter off the UI thread,
 * then posts UpdateAdapterRunnable to the activity's UI thread to attach it.
 */
package app.sms.inbox.dialog;

import android.util.Log;

public class LoadNumbersRunnable implements Runnable {

    public final SelectDidDialog dialog;

    public LoadNumbersRunnable (SelectDidDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {

        try {
            // A dialog that is no longer added to its activity gets no adapter at all.
            if (!dialog.isAdded())
                return;

            Log.d(SelectDidDialog.getLogTag(), String.valueOf(dialog.getNumbers().size()));
            dialog.setAdapter(new DidListAdapter(dialog.getActivity(), dialog.getNumbers(), dialog.isFirstLoad()));

            if (dialog.getActivity() == null)
                return;

            dialog.getActivity().runOnUiThread(new UpdateAdapterRunnable(this));
        } catch (Exception e) {
            Log.e(SelectDidDialog.getLogTag(), e.getMessage(), e);
        }
    }
}
