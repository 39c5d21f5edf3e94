package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

import e.k.b.b.b_2;
import e.k.b.b.c_2;
import e.k.b.b.d_2;

public class SipConnectionListener implements b_2 {
  public final TokyActivity activity;

  public SipConnectionListener(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void a(d_2 change) {
    // Only c_2.CONNECTED leads to a Pusher connection. Every other value is ignored.
    if(change.a().equals(c_2.CONNECTED)) {
      this.activity.connectToPusher();
    }

  }

  /**
   * Anything reported through this callback is discarded.
   */
  @Override
  public void a(String message, String code, Exception e) {
  }
}
