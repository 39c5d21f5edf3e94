/*
 * Background job started by AgentsFragment.loadAgents. It clears the shared agents list, fetches a
 * new one through Agent.loadFromApi, and then posts ResetListRunnable to the UI thread whenever
 * the fragment is still attached. A failure also posts ShowAgentsErrorRunnable to show the error
 * screen.
 */
package app.transfer;

import android.util.Log;

import app.account.Agent;

import java.util.ArrayList;

public class AgentsLoader implements Runnable {
    public final AgentsFragment fragment;

    public AgentsLoader(AgentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            AgentsFragment.setAgents((ArrayList) null);
            AgentsFragment.setAgents(Agent.loadFromApi(fragment.getActivity()));
        } catch (Exception e) {
            Log.e(AgentsFragment.getLogTag(), e.getMessage(), e);
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ShowAgentsErrorRunnable(this));
            }
        }

        // Runs after failures too: with agents null, ResetListRunnable hides the spinner while
        // showAgentList keeps the old adapter.
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new ResetListRunnable(this));
    }
}
