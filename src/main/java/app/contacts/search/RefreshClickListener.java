/*
 * Asks the fragment for a full reload of the contact list, with the refresh flag true, whenever
 * the view is clicked.
 */
package app.contacts.search;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {

    public final ContactSearchFragment fragment;

    public RefreshClickListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadContacts(true);
    }
}
