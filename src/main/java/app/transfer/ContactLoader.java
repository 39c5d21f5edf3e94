package app.transfer;

import android.util.Log;

import java.util.ArrayList;

import app.contact.ContactRepository;

/**
 * Refetches contacts into a new static list shared by all ContactTransferFragment instances, off the
 * UI thread. The list on screen is left as it is until ResetSearchRunnable rebuilds the adapter.
 */
class ContactLoader implements Runnable
{
    final ContactTransferFragment fragment;

    public ContactLoader(ContactTransferFragment contactTransferFragment)
    {
        this.fragment = contactTransferFragment;
    }

    @Override
    public void run()
    {
        try {
            ContactTransferFragment.setContacts(new ArrayList<>());
            ContactTransferFragment.setContacts(ContactRepository.fetchDirectory(fragment.getActivity()));
            Log.i(ContactTransferFragment.getLogTag(), "run: Groups size "+ ContactTransferFragment.getContacts());
        } catch (Exception e) {
            Log.e(ContactTransferFragment.getLogTag(), e.getMessage(), e);
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ShowContactsErrorRunnable(this));
            }
        }
        // The fragment may detach during the fetch. getActivity() then returns null and no UI work
        // is posted.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new ResetSearchRunnable(this));
    }
}
