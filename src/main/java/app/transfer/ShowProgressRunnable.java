/*
 * Prepares the groups tab for a new fetch by hiding the error screen and showing the spinner;
 * loadGroups posts it to the UI thread before starting GroupLoader.
 */
package app.transfer;

import android.view.View;

class ShowProgressRunnable implements Runnable
{
    private final GroupTransferFragment fragment;

    public ShowProgressRunnable(GroupTransferFragment groupTransferFragment)
    {
        this.fragment = groupTransferFragment;
    }

    @Override
    public void run()
    {
        GroupTransferFragment.getErrorScreen(fragment).setVisibility(View.GONE);
        GroupTransferFragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
    }
}
