/*
 * Closes the number selection dialog when its close button is tapped.
 */
package app.ui.did.select;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final DidSelectDialog dialog;

    public DismissClickListener(DidSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
