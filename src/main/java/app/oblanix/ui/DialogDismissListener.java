/*
 * Dialog button listener that only dismisses the dialog it belongs to; onClick never reads the
 * activity reference it stores.
 */
package app.oblanix.ui;

import android.content.DialogInterface;

import co.oblanix.business.app.TokyActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
  public final TokyActivity activity;

  public DialogDismissListener(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }
}
