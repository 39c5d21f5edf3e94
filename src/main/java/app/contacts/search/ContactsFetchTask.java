/*
 * Runnable that loads a page of contacts from ContactRepository and passes it to the fragment's
 * showContacts. A refresh first empties the shared all-contacts list, so the size passed to the
 * repository is zero; otherwise it is the count already loaded. A failure updates list visibility
 * and is logged. In both outcomes the fragment's loading flag is cleared at the end.
 */
package app.contacts.search;

import android.util.Log;

import app.contact.Contact;
import app.contact.ContactRepository;

import java.util.ArrayList;

public class ContactsFetchTask implements Runnable {

    public final ContactSearchFragment fragment;
    public final boolean refresh;
    public final String query;

    public ContactsFetchTask(ContactSearchFragment fragment, boolean refresh, String query) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            if (refresh) ContactSearchFragment.getAllContacts().clear();

            ArrayList<Contact> showContacts = ContactRepository.fetchContacts(fragment.getActivity(), refresh, query, ContactSearchFragment.getAllContacts().size());

            fragment.showContacts(showContacts, refresh);
        } catch (Exception e) {
            ContactSearchFragment.updateListVisibility(fragment);

            Log.e(ContactSearchFragment.getLogTag(), e.getMessage(), e);
        }

        ContactSearchFragment.setLoading(fragment, false);
    }
}
