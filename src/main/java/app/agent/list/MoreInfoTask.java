/*
 * Worker-thread step of showMoreInfo that carries the message. It posts InfoDialogTask to the UI
 * thread, or logs and stops when the fragment has no activity.
 */
package app.agent.list;

import android.util.Log;

/*
 * More info task
 */
public class MoreInfoTask implements Runnable {
    public final CallLogFragment fragment;
    public final String message;

    public MoreInfoTask(final CallLogFragment fragment, final String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            Log.d(CallLogFragment.getLogTag(), "displayMoreInfo getActivity is null");
            return;
        }
        fragment.getActivity().runOnUiThread(new InfoDialogTask(this));
    }
}
