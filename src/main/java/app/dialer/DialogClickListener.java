/*
 * Click handler that opens the DID selection dialog and keeps it as the fragment's controller when
 * the selected DID has a number; otherwise it asks the fragment to reload DIDs with
 * refreshDid(true).
 */
package app.dialer;

import android.view.View;

import app.ui.did.select.DidSelectDialog;

public class DialogClickListener implements View.OnClickListener {
    public final DialerFragment fragment;

    public DialogClickListener(DialerFragment f) { fragment = f; }

    @Override
    public void onClick(View view) {
        // Both a missing selected DID and one whose number is null take the reload path.
        if (DialerFragment.getSelectedDid(fragment) != null && DialerFragment.getSelectedDid(fragment).getNumber() != null) {
            DialerFragment.setController(fragment, DidSelectDialog.newInstance(fragment));
            DialerFragment.getController(fragment).show(fragment.getActivity().getSupportFragmentManager(), "dialog");
        } else {
            fragment.refreshDid(true);
        }
    }
}
