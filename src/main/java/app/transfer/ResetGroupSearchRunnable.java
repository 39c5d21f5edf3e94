/*
 * After a group fetch, on the UI thread, clears the search text so the list is unfiltered, hides
 * the spinner and rebuilds the adapter over the new shared list.
 */
package app.transfer;

import android.view.View;

class ResetGroupSearchRunnable implements Runnable
{
    private final GroupLoader loader;

    public ResetGroupSearchRunnable(GroupLoader groupLoader)
    {
        this.loader = groupLoader;
    }

    @Override
    public void run()
    {
        GroupTransferFragment.getSearchEdit(loader.fragment).setText("");
        GroupTransferFragment.getProgressBar(loader.fragment).setVisibility(View.GONE);
        GroupTransferFragment.setupAdapter(loader.fragment);
    }
}
