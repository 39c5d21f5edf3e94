/*
 * Makes the groups tab's error screen visible after a failed fetch; GroupLoader posts it to the UI
 * thread.
 */
package app.transfer;

import android.view.View;

class ShowGroupErrorRunnable implements Runnable
{
    private final GroupLoader loader;

    public ShowGroupErrorRunnable(GroupLoader groupLoader)
    {
        this.loader = groupLoader;
    }

    @Override
    public void run()
    {
        GroupTransferFragment.getErrorScreen(loader.fragment).setVisibility(View.VISIBLE);
    }
}
