/*
 * Pusher connection listener that calls connectToPusher on the activity whenever the state changes
 * to CONNECTED, so each reconnection repeats that call.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

public class SipConnectionListener implements ConnectionEventListener {
  public final TokyActivity activity;

  public SipConnectionListener(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void onConnectionStateChange(ConnectionStateChange change) {
    // Only ConnectionState.CONNECTED leads to a Pusher connection. Every other value is ignored.
    if(change.getCurrentState().equals(ConnectionState.CONNECTED)) {
      this.activity.connectToPusher();
    }

  }

  /**
   * Connection errors are dropped here, with no logging or retry.
   */
  @Override
  public void onError(String message, String code, Exception e) {
  }
}
