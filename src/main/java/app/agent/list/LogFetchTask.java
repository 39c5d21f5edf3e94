/*
 * Worker-thread step of loadCallLogs. It fetches the page named by currentPage and hands the
 * result to the UI thread, where the page is merged into entries and LogsLoadedTask finishes the
 * load. It then clears the fetching flag, both after success and after a logged failure.
 */
package app.agent.list;

import android.util.Log;

import java.util.ArrayList;

import app.call.history.CallHistoryItem;

/*
 * Call logs fetch task
 */
public class LogFetchTask implements Runnable {
    public final CallLogFragment fragment;

    public LogFetchTask(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // The page is read once on the worker; the UI block below compares against this copy,
            // not against the fragment's later value.
            final int page = CallLogFragment.getCurrentPage(fragment);
            final ArrayList<CallHistoryItem> logs = CallHistoryItem.fetchPage(fragment.getActivity(), page);

            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the list and later pages append to it. Example: page 1
                        // with 20 logs leaves 20 entries, and page 2 with 20 more leaves 40.
                        if (page == 1) {
                            fragment.entries.clear();
                        }
                        fragment.entries.addAll(logs);
                        Log.d(CallLogFragment.getLogTag(), "mLog size = " + fragment.entries.size());
                        // Called directly on the UI thread rather than posted, so the page counter
                        // advances right after the merge.
                        new LogsLoadedTask(LogFetchTask.this).run();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(CallLogFragment.getLogTag(), e.getMessage(), e);
        }
        // Uses the same monitor that loadCallLogs checks, so a waiting caller sees the cleared
        // flag.
        synchronized (fragment) {
            CallLogFragment.setFetching(fragment, false);
        }
    }
}
