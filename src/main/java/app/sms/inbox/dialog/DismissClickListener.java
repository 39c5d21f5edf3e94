/*
 * Click listener for the dialog's close button that dismisses the SelectDidDialog it was created
 * with.
 */
package app.sms.inbox.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    private final SelectDidDialog dialog;

    public DismissClickListener (SelectDidDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
