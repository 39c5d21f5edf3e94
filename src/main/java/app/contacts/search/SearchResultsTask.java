/*
 * UI-thread step of the remote search, posted by SearchTask with the repository's results. It
 * keeps the saved contacts from the current filtered list and rebuilds that list from
 * ContactRepository.merge with the results. It then appends the saved ones, sorts, refreshes the
 * adapter and hides the filter loading indicator, which is also hidden when anything fails.
 */
package app.contacts.search;

import android.util.Log;

import app.contact.Contact;
import app.contact.ContactRepository;

import java.util.ArrayList;

public class SearchResultsTask implements Runnable {

    public final SearchTask task;
    public final ArrayList results;

    public SearchResultsTask(SearchTask task, ArrayList results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        try {
            // Copied into a new list before the filtered list is cleared, so the saved contacts
            // survive the clear.
            ArrayList<Contact> saved = new ArrayList<>(ContactRepository.filterSaved(ContactSearchFragment.getFilteredContacts()));

            ContactSearchFragment.getFilteredContacts().clear();
            ContactSearchFragment.getFilteredContacts().addAll(ContactRepository.merge(ContactSearchFragment.getFilteredContacts(), results));
            ContactSearchFragment.getFilteredContacts().addAll(saved);

            ContactSearchFragment.sortContacts(task.watcher.fragment);

            ContactSearchFragment.getAdapter(task.watcher.fragment).notifyDataSetChanged();
            ContactSearchFragment.toggleFilterLoading(task.watcher.fragment, false);

        } catch (Exception e) {
            ContactSearchFragment.toggleFilterLoading(task.watcher.fragment, false);
            Log.e(ContactSearchFragment.getLogTag(), "run: " + e.getMessage(), e);
        }

    }
}
