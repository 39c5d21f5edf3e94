/*
 * After a contact fetch, on the UI thread, clears the search text, hides the spinner and rebuilds
 * the adapter over the new shared contact list.
 */
package app.transfer;

import android.view.View;

class ResetSearchRunnable implements Runnable
{
    private final ContactLoader loader;

    public ResetSearchRunnable(ContactLoader contactLoader)
    {
        this.loader = contactLoader;
    }

    @Override
    public void run()
    {
        ContactTransferFragment.getSearchEdit(loader.fragment).setText("");
        ContactTransferFragment.getProgressBar(loader.fragment).setVisibility(View.GONE);
        ContactTransferFragment.setupAdapter(loader.fragment);
    }
}
