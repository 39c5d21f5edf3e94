/*
 * Opens a blank add-contact dialog on the fragment's activity when clicked, with the search
 * fragment passed as the dialog's parent listener.
 */
package app.contacts.search;

import android.view.View;

public class AddNumberClickListener implements View.OnClickListener {

    public final ContactSearchFragment fragment;

    public AddNumberClickListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AddContactDialogFragment.newInstance(fragment).show(fragment.getActivity().getSupportFragmentManager(), "add number");
    }
}
