package app.contacts.search;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import e.j.a.a.a.r;

public class SwipeRefreshListener implements SwipyRefreshLayout.a_2 {
    public final ContactSearchFragment fragment;

    public SwipeRefreshListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(r direction) {
        // TOP stops the spinner at once and calls reloadContacts(true). Any other direction calls
        // reloadContacts(false).
        if (direction == r.TOP) {
            ContactSearchFragment.getSwipeRefresh(fragment).setRefreshing(false);
            fragment.reloadContacts(true);
        } else {
            fragment.reloadContacts(false);
        }
    }
}
