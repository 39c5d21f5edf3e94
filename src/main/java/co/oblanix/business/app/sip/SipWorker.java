/*
 * WorkManager job that restarts the SIP service for the last username saved in secure preferences.
 * It reports success whether or not a username was found, and reports failure only when an
 * exception is thrown.
 */
package co.oblanix.business.app.sip;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.prefs.SecurePrefs;

import app.sip.phone.CallLogger;

public class SipWorker extends Worker {

    public static final String TAG = SipWorker.class.getSimpleName();
    public SipWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "doWork()");
        try {
            String username = SecurePrefs.getStringPref(getApplicationContext(), "last_sip_username", null);
            // With no saved username there is nothing to start, and the work still counts as a
            // success, so it is not retried.
            if (username != null) {
                Log.d(TAG, "doWork() -> " + username);
                CallLogger.startSipService(getApplicationContext(), username);
            }
        }catch(Exception e){
            Log.e(TAG, "MSG: " + e.getMessage());
            // Failure tells WorkManager this run did not succeed; the exception message is logged
            // first.
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

}
