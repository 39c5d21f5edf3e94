/*
 * Two-stage search on the contact search field. Every change filters the adapter locally at once.
 * After the edit, a query longer than five characters once "+" is removed schedules a remote
 * SearchTask after a 1.5 second pause. A shorter query restores the full list and cancels any
 * pending search.
 */
package app.contacts.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import java.util.Timer;

public class ContactSearchTextWatcher implements TextWatcher {

    public final ContactSearchFragment fragment;

    /**
     * Milliseconds; each further edit inside this window cancels the scheduled search and starts a
     * new wait, so only the last query is sent.
     */
    public final long delay = 1500;
    public Timer searchTimer;

    public ContactSearchTextWatcher(ContactSearchFragment fragment) {
        this.fragment = fragment;

        searchTimer = new Timer();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (ContactSearchFragment.getAdapter(fragment) != null && ContactSearchFragment.getAdapter(fragment).getFilter() != null)
                ContactSearchFragment.getAdapter(fragment).getFilter().filter(s);
        } catch (Exception e) {
            Log.e(ContactSearchFragment.getLogTag(), e.getMessage(), e);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Log.i(ContactSearchFragment.getLogTag(), "afterTextChanged: start currentSource = " + ContactSearchFragment.getCurrentSource(fragment));

        // Example: "+1234567" becomes "1234567", seven characters, which triggers the remote
        // search.
        final String search = editable.toString().replace("+", "");

        if (search.length() > 5) {
            ContactSearchFragment.toggleFilterLoading(fragment, true);

            // A cancelled Timer cannot schedule again, so a new one is created each time.
            searchTimer.cancel();
            searchTimer = new Timer();
            searchTimer.schedule(new SearchTask(this, search), delay);
        } else {
            ContactSearchFragment.getFilteredContacts().clear();
            ContactSearchFragment.getFilteredContacts().addAll(ContactSearchFragment.getAllContacts());

            searchTimer.cancel();
            ContactSearchFragment.toggleFilterLoading(fragment, false);
        }
    }

}
