/*
 * Click handler that reloads the contacts tab by calling refreshContacts on the fragment, passing
 * that same fragment as the argument.
 */
package app.transfer;

import android.view.View;

public class ContactsFragmentClickListener implements View.OnClickListener {

    public final ContactTransferFragment fragment;

    public ContactsFragmentClickListener(ContactTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshContacts(fragment);
    }
}
