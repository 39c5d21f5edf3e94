package app.oblanix.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import com.d0pam1n.siplib.SipService;

public class SipServiceConnection implements ServiceConnection {
  public final TokyActivity activity;

  public SipServiceConnection(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    try {
      // The binder is the service's LocalBinder, which hands out the running SipService. If it
      // isn't, the error is logged and the active-call check is skipped.
      TokyActivity.setSipService(activity, ((SipService.LocalBinder)binder).getService());
      Log.d(TokyActivity.getTag(this.activity), "SERVICE CONNECTED");
      TokyActivity.runCheckActiveCall(this.activity);
    } catch (Exception e) {
      Log.e(TokyActivity.getTag(this.activity), "Can\'t get back the call", e);
    }

  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Android calls this when the service's process is lost. The reference is cleared so later
    // code sees null rather than a dead binder.
    TokyActivity.setSipService(this.activity, (SipService)null);
    Log.e(TokyActivity.getTag(this.activity), "SERVICE DISCONNECTED");
    Log.d(TokyActivity.getTag(this.activity), name.getClassName());
  }
}
