/*
 * Click handler that records an add/edit-contact analytics action with the typed digits, then
 * opens the add-contact dialog prefilled with those same digits and tied to the dialer fragment.
 */
package app.dialer;

import android.view.View;

import app.contacts.search.AddContactDialogFragment;

public class AddNumberClickListener implements View.OnClickListener {
    public final DialerFragment fragment;

    public AddNumberClickListener(DialerFragment f) { fragment = f; }

    @Override
    public void onClick(View view) {
        // A detached fragment has no activity, and the dialog needs its fragment manager.
        if (fragment.getActivity() == null) return;
        DialerFragment.getAnalytics(fragment).setAction("action_addedit_contact", DialerFragment.getDigitsText(fragment).getText().toString());
        AddContactDialogFragment.newInstanceForNumber(DialerFragment.getDigitsText(fragment).getText().toString(), fragment)
            .show(fragment.getActivity().getSupportFragmentManager(), "add number");
    }
}
