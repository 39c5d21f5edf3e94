/*
 * Applies a loaded batch of contacts to the fragment's shared lists and screen; it touches views,
 * so it has to run on the UI thread. A reset empties the filtered list first; then the batch is
 * appended and the all-contacts list is rebuilt as a copy of it. It then hides the loading layout,
 * refreshes the adapter and stops the pull-to-refresh spinner. It shows the empty layout only when
 * no contact remains. Last, it resets the adapter's filter so its snapshot includes the new rows.
 */
package app.contacts.search;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class ContactsUpdateTask implements Runnable {

    public final ArrayList loadedContacts;
    public final ContactSearchFragment fragment;
    public final boolean reset;

    public ContactsUpdateTask(ContactSearchFragment fragment, boolean reset, ArrayList loadedContacts) {
        this.fragment = fragment;
        this.reset = reset;
        this.loadedContacts = loadedContacts;
    }

    @Override
    public void run() {
        try {

            if (reset) ContactSearchFragment.getFilteredContacts().clear();

            ContactSearchFragment.getFilteredContacts().addAll(loadedContacts);

            // Example: without a reset, 20 filtered contacts plus a batch of 10 leave both lists
            // at 30.
            ContactSearchFragment.getAllContacts().clear();
            ContactSearchFragment.getAllContacts().addAll(ContactSearchFragment.getFilteredContacts());

            Log.i(ContactSearchFragment.getLogTag(), "mContacts size " + ContactSearchFragment.getFilteredContacts().size() + " -> mAllContacts = " + ContactSearchFragment.getAllContacts().size());

            ContactSearchFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
            ContactSearchFragment.getAdapter(fragment).notifyDataSetChanged();
            ContactSearchFragment.getSwipeRefresh(fragment).setRefreshing(false);

            if (ContactSearchFragment.getFilteredContacts().isEmpty()) {
                ContactSearchFragment.getEmptyLayout(fragment).setVisibility(View.VISIBLE);
            } else {
                ContactSearchFragment.getEmptyLayout(fragment).setVisibility(View.GONE);
            }

            ContactSearchFragment.getAdapter(fragment).resetFilter();
        } catch (Exception e) {
            ContactSearchFragment.updateListVisibility(fragment);
            Log.e(ContactSearchFragment.getLogTag(), e.getMessage(), e);
        }
    }
}
