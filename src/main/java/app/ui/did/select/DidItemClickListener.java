/*
 * Handles a tap on a number in the selection dialog. The tapped DidNumber is read from the adapter
 * and recorded as a did select action. It is then passed to the dialer fragment's showDid, and the
 * dialog is dismissed.
 */
package app.ui.did.select;

import static app.ui.did.select.DidSelectDialog.TAG;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.did.DidNumber;

public class DidItemClickListener implements AdapterView.OnItemClickListener {

    public final DidSelectDialog dialog;

    public DidItemClickListener(DidSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View clicked, int position, long itemID) {
        try {
            // With no listener to receive the number, the tap is ignored and the dialog stays
            // open.
            if (dialog.listener == null) {
                return;
            }
            Log.d(TAG, "selectedDID passing VIEW 2");
            final DidNumber did = dialog.adapter.getItem(position);
            dialog.tracker.setAction("action_did_select", did.getNumber());
            dialog.listener.showDid(did);
            dialog.dismiss();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
