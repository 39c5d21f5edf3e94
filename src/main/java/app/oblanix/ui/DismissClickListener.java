/*
 * Dialog button listener that dismisses its dialog on any button; the stored activity is not used
 * by onClick.
 */
package app.oblanix.ui;

import android.content.DialogInterface;

import co.oblanix.business.app.TokyActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
  public final TokyActivity activity;

  public DismissClickListener(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
