/*
 * Runs on its own thread. It reads the last saved country code and asks CallLogger to place the
 * call to the number under the activity's current call ID. It then resumes recording. Any failure
 * is logged and a CantCallToast is posted to the UI thread.
 */
package app.incall;

import android.util.Log;

import app.account.AgentService;

import app.prefs.SecurePrefs;

import app.sip.phone.CallLogger;

import co.oblanix.business.app.incall.InCallActivity;

/**
 * This class starts a call with the current SIP manager inside a separate thread.
 */
public class CallStarterThread extends Thread
{
    public final InCallActivity activity;
    public final AgentService account;
    public final String number;
    public final boolean simSwitched;

    public CallStarterThread(InCallActivity activity, AgentService account, String number, boolean simSwitched)
    {
        this.activity = activity;
        this.account = account;
        this.number = number;
        this.simSwitched = simSwitched;
    }

    @Override
    public void run()
    {
        try
        {
            // Null when no country code was ever saved; it is passed on as is.
            String ccode = SecurePrefs.getStringPref(this.activity.getApplicationContext(), "last_country_code", null);
            CallLogger.makeCall(this.activity.getApplicationContext(), this.account.getSipUsername(), String.valueOf(this.account.getCompanyId()), InCallActivity.getCurrentCallId(this.activity), this.number, ccode, this.simSwitched);
            // Runs only if makeCall returned without throwing. It quietly does nothing when
            // recording is not enabled.
            InCallActivity.getCallRecorder(this.activity).resumeRecording();
        }
        catch(Exception e) {
            Log.e(InCallActivity.getTag(this.activity), e.getMessage(), e);
            // A Toast has to be shown from the UI thread, so it is posted through runOnUiThread.
            this.activity.runOnUiThread(new CantCallToast(this));
        }
    }
}
