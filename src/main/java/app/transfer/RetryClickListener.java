/*
 * Starts a new group fetch when the error screen's retry button is pressed; ShowProgressRunnable
 * then hides the error screen again.
 */
package app.transfer;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{

    private final GroupTransferFragment fragment;

    public RetryClickListener(GroupTransferFragment groupTransferFragment)
    {
        this.fragment = groupTransferFragment;
    }

    @Override
    public void onClick(View view)
    {
        GroupTransferFragment.refreshGroups(fragment);
    }
}
