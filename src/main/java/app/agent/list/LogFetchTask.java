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
            ArrayList<CallHistoryItem> logs = CallHistoryItem.fetchPage(fragment.getActivity(), CallLogFragment.getCurrentPage(fragment));
            if (CallLogFragment.getCurrentPage(fragment) == 1) {
                fragment.entries.clear();
            }
            fragment.entries.addAll(logs);
            Log.d(CallLogFragment.getLogTag(), "mLog size = " + fragment.entries.size());

            if (fragment.getActivity() == null) {
                return;
            }

            fragment.getActivity().runOnUiThread(new LogsLoadedTask(this));
        } catch (Exception e) {
            Log.e(CallLogFragment.getLogTag(), e.getMessage(), e);
        }
        synchronized (CallLogFragment.getFetching(fragment)) {
            CallLogFragment.setFetching(fragment, false);
        }
    }
}
