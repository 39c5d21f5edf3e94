/*
 * Named thread that starts the SIP service with an intent that carries the service action string,
 * is limited to this app's package and holds the activity's component under outgoing_activity.
 */
package app.oblanix.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import co.oblanix.business.app.TokyActivity;

public class SipServiceStarter extends Thread {
  public final TokyActivity activity;

  public SipServiceStarter(TokyActivity act, String threadName) {
    super(threadName);
    this.activity = act;
  }

  @Override
  public void run() {
    Intent intent = new Intent("com.latamvoices.tokyapp.business.sip.service.SipService");
    Log.d(TokyActivity.getTag(this.activity), "packageName = " + this.activity.getPackageName());
    // setPackage makes the intent explicit; newer Android versions reject starting a service with
    // an implicit intent.
    intent.setPackage(this.activity.getPackageName());
    // The activity is passed as a ComponentName describing its class, not as the instance.
    intent.putExtra("outgoing_activity", new ComponentName(this.activity, TokyActivity.class));
    Log.d(TokyActivity.getTag(this.activity), "Starting SIP Server");
    this.activity.startService(intent);
  }
}
