/*
 * Debounced remote search that runs on the Timer's thread once ContactSearchTextWatcher's delay
 * has passed. It queries ContactRepository and, while the fragment still has an activity, posts
 * the results to the UI thread as a SearchResultsTask. With no activity, or when the search
 * throws, it only clears the filter loading state.
 */
package app.contacts.search;

import android.util.Log;

import app.contact.ContactRepository;

import java.util.ArrayList;
import java.util.TimerTask;

public class SearchTask extends TimerTask {

    public final String query;
    public final ContactSearchTextWatcher watcher;

    public SearchTask(ContactSearchTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public void run() {
        Log.i(ContactSearchFragment.getLogTag(), "run: Search Contacts in API = " + query);

        try {
            ArrayList results = ContactRepository.search(watcher.fragment.getContext(), query);

            if (watcher.fragment.getActivity() != null)
                watcher.fragment.getActivity().runOnUiThread(new SearchResultsTask(this, results));
            else
                ContactSearchFragment.toggleFilterLoading(watcher.fragment, false);

        } catch (Exception e) {
            Log.e(ContactSearchFragment.getLogTag(), "run: SEARCH FAILED " + e.getMessage(), e);

            ContactSearchFragment.toggleFilterLoading(watcher.fragment, false);
        }
    }

}
