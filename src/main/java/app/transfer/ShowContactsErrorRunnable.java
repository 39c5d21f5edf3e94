/*
 * Makes the contacts tab's error screen visible after a failed fetch; ContactLoader posts it to
 * the UI thread.
 */
package app.transfer;

import android.view.View;

class ShowContactsErrorRunnable implements Runnable
{
    private final ContactLoader loader;

    public ShowContactsErrorRunnable(ContactLoader contactLoader)
    {
        this.loader = contactLoader;
    }

    @Override
    public void run()
    {
        ContactTransferFragment.getErrorScreen(loader.fragment).setVisibility(View.VISIBLE);
    }
}
