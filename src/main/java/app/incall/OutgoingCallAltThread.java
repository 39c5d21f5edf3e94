/*
 * Background thread that asks CallLogger for an alternate call to the target agent and then starts
 * the recording controller. The request carries the stored last country code, the activity's call
 * ID, the name and the flag. If either step throws, the error is logged and CallFailAltToastTask
 * runs on the UI thread.
 */
package app.incall;

import android.util.Log;

import app.account.AgentService;
import co.oblanix.business.app.incall.InCallActivity;
import app.prefs.SecurePrefs;
import app.sip.phone.CallLogger;

public class OutgoingCallAltThread extends Thread {
    public final InCallActivity activity;
    public final AgentService target;
    public final String name;
    public final boolean flag;

    public OutgoingCallAltThread(InCallActivity activity, AgentService target, String name, boolean flag) {
        this.activity = activity;
        this.target = target;
        this.name = name;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            String lastCountry = SecurePrefs.getStringPref(activity.getApplicationContext(), "last_country_code", null);
            CallLogger.requestAltCall(activity.getApplicationContext(), target.getSipUsername(), String.valueOf(target.getCompanyId()), InCallActivity.getCallId(activity), name, lastCountry, flag);
            // Reached only when the request returned without throwing.
            InCallActivity.getRecordingController(activity).start();
        } catch (Exception e) {
            Log.e(InCallActivity.getTag(activity),e.getMessage(), e);
            activity.runOnUiThread(new CallFailAltToastTask(this));
        }
    }
}
