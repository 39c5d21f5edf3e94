/*
 * Runs on the UI thread to open CallDetailActivity for the entry held by a DetailPostTask, passing
 * the entry as the "item" extra.
 */
package app.agent.list;

import android.content.Intent;
import android.util.Log;

import co.oblanix.business.app.ui.calldetail.CallDetailActivity;

/*
 * Detail launch task
 */
public class DetailLaunchTask implements Runnable {
    public final DetailPostTask detailTask;

    public DetailLaunchTask(final DetailPostTask task) {
        detailTask = task;
    }

    @Override
    public void run() {
        try {
            Log.i(CallLogFragment.getLogTag(), "startDetailActivity");
            Intent intent = new Intent(detailTask.fragment.getActivity(),
                    CallDetailActivity.class);
            intent.putExtra("item", detailTask.entry);
            // Started from the activity rather than the fragment with request code 11, so the
            // result reaches the activity. Failures, such as a detached fragment, are logged and
            // dropped.
            detailTask.fragment.getActivity().startActivityForResult(intent, 11);
        } catch (Exception e) {
            Log.e(CallLogFragment.getLogTag(), e.getMessage(), e);
        }
    }
}
