/*
 * Worker-thread step of showCallDetail: it holds the fragment and entry and posts a
 * DetailLaunchTask to the UI thread, which reads both fields back.
 */
package app.agent.list;

import app.call.history.CallHistoryItem;

/*
 * Detail fetch task
 */
public class DetailPostTask implements Runnable {
    public final CallLogFragment fragment;
    public final CallHistoryItem entry;

    public DetailPostTask(final CallLogFragment fragment, final CallHistoryItem entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void run() {
        fragment.getActivity().runOnUiThread(new DetailLaunchTask(this));
    }
}
