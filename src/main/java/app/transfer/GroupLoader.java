/*
 * Fetches agent groups on a background thread into GroupTransferFragment's shared static list,
 * then, on the UI thread, resets the search and rebuilds the adapter. On failure the error screen
 * is shown, and the reset still runs afterwards.
 */
package app.transfer;

import android.util.Log;

import app.agent.list.search.AgentGroup;

class GroupLoader implements Runnable
{
    final GroupTransferFragment fragment;

    public GroupLoader(GroupTransferFragment groupTransferFragment)
    {
        this.fragment = groupTransferFragment;
    }

    @Override
    public void run()
    {
        try {
            GroupTransferFragment.setGroups(AgentGroup.fetchGroups(fragment.getActivity()));
            Log.i(GroupTransferFragment.getLogTag(), "run: Groups size "+GroupTransferFragment.getGroups());
        } catch (Exception e) {
            Log.e(GroupTransferFragment.getLogTag(), e.getMessage(), e);
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The fetch failed, so the previous list is still current; it is emptied
                        // on the UI thread, where the adapter reads it.
                        GroupTransferFragment.getGroups().clear();
                    }
                });
                fragment.getActivity().runOnUiThread(new ShowGroupErrorRunnable(this));
            }
        }
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new ResetGroupSearchRunnable(this));
    }
}
