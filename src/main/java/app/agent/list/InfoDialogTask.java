/*
 * UI-thread half of showMoreInfo: it dismisses the fragment's progress dialog and builds a
 * CallLogDetailDialog from the message, then stores it on the fragment and shows it under the tag
 * "dialog".
 */
package app.agent.list;

import android.util.Log;

import app.calllog.ui.CallLogDetailDialog;

/*
 * Info dialog task
 */
public class InfoDialogTask implements Runnable {
    public final MoreInfoTask moreInfoTask;

    public InfoDialogTask(final MoreInfoTask task) {
        moreInfoTask = task;
    }

    @Override
    public void run() {
        try {
            CallLogFragment.getProgressDialog(moreInfoTask.fragment).dismiss();
            // The dialog is stored on the fragment before it is shown, and it is read back from
            // there to show it. Any exception is logged, possibly after the spinner has already
            // been dismissed.
            CallLogFragment.setInfoDialog(moreInfoTask.fragment, CallLogDetailDialog.newInstance(moreInfoTask.message, moreInfoTask.fragment));
            CallLogFragment.getInfoDialog(moreInfoTask.fragment).show(
                    moreInfoTask.fragment.getActivity().getSupportFragmentManager(),
                    "dialog");
        } catch (Exception e) {
            Log.e(CallLogFragment.getLogTag(), e.getMessage(), e);
        }
    }
}
