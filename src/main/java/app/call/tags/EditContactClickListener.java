/*
 * On click, opens contact editing for the loaded call's caller when the details allow it, then
 * records an "action_addedit_contact" action keyed by the caller's number through the fragment's
 * repository.
 */
package app.call.tags;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class EditContactClickListener implements View.OnClickListener {
  public final CallDetailFragment fragment;

  public EditContactClickListener(CallDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    try {
      // A contact that is not editable returns before anything is opened or recorded.
      if (this.fragment.callRecord.details.isContactEditable() == false) {
        return;
      }

      this.fragment.editContact();

      String callId = this.fragment.callRecord.details.getCaller().getNumber();

      CallDetailFragment.getRepository(this.fragment).setAction(
          "action_addedit_contact",
          callId);
    } catch (Exception error) {
      // Any exception, such as a missing call record, details or caller, is logged and shown as a
      // long toast with its message, so it does not escape the click handler.
      Log.e(CallDetailFragment.TAG, error.getMessage(), error);
      Toast.makeText(this.fragment.getContext(), error.getMessage(),
                     Toast.LENGTH_LONG)
           .show();
    }
  }
}
