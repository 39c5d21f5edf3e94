/*
 * Sticky background service that watches whether the SIP library service is running. On platforms
 * before Android 8 it schedules a ServiceChecker on the main thread shortly after creation. When
 * destroyed, it broadcasts a restart action limited to this app's package. The static helper and
 * isSipServiceRunning scan the running-service list for the SIP service class name.
 */
package co.oblanix.business.app.sip;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.sip.ServiceChecker;

public class CheckTokyService extends Service {
    public static final String TAG = CheckTokyService.class.getSimpleName();

    public int checkIntervalMs = 300000;
    public Handler handler;
    public Runnable checkRunnable;

    public CheckTokyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // The handler and checker exist only below Android 8, so on newer versions both fields
        // stay null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            handler = new Handler();
            checkRunnable = new ServiceChecker(this);
            // The no-argument Handler is bound to the looper of the thread running onCreate, so
            // the checker runs there after 500 ms.
            handler.postDelayed(checkRunnable, 500);
        }
    }

    @Override
    public void onDestroy() {
         super.onDestroy();
         Log.d(TAG, "onDestroy()");
         // Every destruction sends the SensorCheckSip restart action, to this app's receiver.
         sendBroadcast(new Intent("co.oblanix.business.SensorCheckSipRestart").setPackage(getPackageName()));    }



    public static boolean checkSipRunning(CheckTokyService service) {
        return service.isSipServiceRunning();
    }

    public final boolean isSipServiceRunning() {
        // From Android 8 on, getRunningServices returns only the caller's own services, so the
        // scan can only ever see services in this app's process.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.d0pam1n.siplib.SipService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
