package app.transfer;

import android.view.View;

/**
 * Posted to the UI thread by ContactLoader when fetching fails, to reveal the error screen.
 */
class ShowErrorRunnable implements Runnable
{
    private final ContactLoader loader;

    public ShowErrorRunnable(ContactLoader contactLoader)
    {
        this.loader = contactLoader;
    }

    @Override
    public void run()
    {
        ContactTransferFragment.getErrorScreen(loader.fragment).setVisibility(View.VISIBLE);
    }
}
