/*
 * Runnable that looks up an error message for messageId through AgentService.ErrorMessages and
 * shows it as a long toast with the application context.
 */
package app.oblanix.ui;

import android.widget.Toast;

import co.oblanix.business.app.TokyActivity;

import app.account.AgentService;

public class ToastTask implements Runnable {
  public final TokyActivity activity;
  public final int messageId;

  public ToastTask(TokyActivity act, int messageId) {

    this.activity = act;
    this.messageId = messageId;
  }

  @Override
  public void run() {
    String message = AgentService.ErrorMessages.getErrorMessage(this.messageId, this.activity.getApplicationContext());
    Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }
}
