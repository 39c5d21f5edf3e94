/*
 * Touches views, so it is meant for the UI thread: it stops the pull-to-refresh spinner, hides the
 * loading layout and shows the fragment's error screen.
 */
package app.contacts.search;

import android.view.View;

public class ShowEmptyStateTask implements Runnable {

    public final ContactSearchFragment fragment;

    public ShowEmptyStateTask(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactSearchFragment.getSwipeRefresh(fragment).setRefreshing(false);
        ContactSearchFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
        ContactSearchFragment.getErrorScreen(fragment).setVisibility(View.VISIBLE);
    }
}
