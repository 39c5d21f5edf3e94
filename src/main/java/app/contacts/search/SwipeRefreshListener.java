/*
 * Maps pull-to-refresh gestures to reloads. A pull from the top stops the spinner at once and
 * reloads with the refresh flag set. Any other direction reloads with the flag cleared and leaves
 * the spinner running.
 */
package app.contacts.search;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class SwipeRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
    public final ContactSearchFragment fragment;

    public SwipeRefreshListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            ContactSearchFragment.getSwipeRefresh(fragment).setRefreshing(false);
            fragment.reloadContacts(true);
        } else {
            fragment.reloadContacts(false);
        }
    }
}
