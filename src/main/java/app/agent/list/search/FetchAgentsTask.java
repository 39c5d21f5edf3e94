/*
 * Background job that fills the agent list in two stages. It first shows any cached agents from
 * Agent.getCache2, or a progress bar if there are none. It then loads the current list from the
 * API and posts it to the UI thread through UpdateListRunnable. Every view change is posted with
 * runOnUiThread, and the fragment's activity is checked again before each step, because the
 * fragment can be detached while this thread runs.
 */
package app.agent.list.search;

import android.util.Log;

import app.account.Agent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class FetchAgentsTask implements Runnable {

    public final SearchCallAgentFragment fragment;

    public FetchAgentsTask(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        ArrayList cachedList = Agent.getCache2(fragment.getContext());
        if (fragment.getActivity() == null) {
            return;
        }

        // When the cache is not empty, its agents are shown at once, and the API call below still
        // runs to replace them.
        if (cachedList != null && !cachedList.isEmpty()) {
            Log.d(SearchCallAgentFragment.getLogTag(), "loadFromCache");
            fragment.getActivity().runOnUiThread(new ShowCachedListRunnable(this, cachedList));
        } else {
            // show progress bar while call to API is performed
            fragment.getActivity().runOnUiThread(new ShowProgressRunnable(this));
        }

        try {
            // onDestroyView may have set the shared list to null, so an empty one is put back for
            // later UI steps to clear and refill.
            if (SearchCallAgentFragment.getCachedAgents() == null) {
                SearchCallAgentFragment.setCachedAgents(new ArrayList());
            }

            if (fragment.getActivity() == null) {
                return;
            }

            // A blocking network call; the activity is checked again afterwards because it may be
            // gone by the time the call returns.
            ArrayList list = Agent.loadFromApi(fragment.getActivity());

            if (fragment.getActivity() == null) {
                return;
            }

            fragment.getActivity().runOnUiThread(new UpdateListRunnable(this, list));
        } catch (Exception ex) {
            // The error screen appears only when the shared list holds no agents. If agents are
            // listed, the failure is only reported to Crashlytics and logged.
            if (SearchCallAgentFragment.getCachedAgents() != null && SearchCallAgentFragment.getCachedAgents().isEmpty()) {
                SearchCallAgentFragment.displayError(fragment);
            }
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(SearchCallAgentFragment.getLogTag(), ex.getMessage(), ex);
        }
    }

}
