/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package app.call.tags;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
  public final TagsFragment fragment;

  public CancelDialogListener(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
