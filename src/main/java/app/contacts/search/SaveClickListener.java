/*
 * Starts the form's submit step when the save button is clicked.
 */
package app.contacts.search;

import android.view.View;

public class SaveClickListener implements View.OnClickListener {
    public final AddContactDialogFragment form;
    
    public SaveClickListener(AddContactDialogFragment form) {
        this.form = form;
    }
    
    @Override
    public void onClick(View v) {
        AddContactDialogFragment.submitFor(this.form);
    }
}
