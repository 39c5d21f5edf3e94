/*
 * Runnable that replaces the content with the unexpected_error layout, marks setup as pending and
 * wires btn_retry to UnexpectedErrorRetryListener; setContentView must precede the button lookup.
 */
package app.oblanix.ui;

import android.widget.Button;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

public class UnexpectedErrorScreen implements Runnable {
  public final TokyActivity activity;

  public UnexpectedErrorScreen(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
    this.activity.setContentView(R.layout.unexpected_error);
    TokyActivity.setSetupPending(this.activity, true);
    ((Button)this.activity.findViewById(R.id.btn_retry)).setOnClickListener(new UnexpectedErrorRetryListener(this));
  }
}
