/*
 * Pauses and resumes a call's recording through two GET requests keyed by the SIP call ID and the
 * agent's URL-encoded email, sent with the API key header. Both methods return false at once until
 * enabled is true. Both block until the reply arrives. Both report the outcome twice: as the
 * return value and through the optional listener, with onPaused or onResumed on success and
 * onRecordingError on an unsuccessful reply or any exception. setCallId retargets later requests
 * when the call's ID changes.
 */
package app.incall;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

/**
 * This class provides a general interface to allow user controls over a call's recording.
 *
 * Basically, provides a way to pause and resume the recording of an ongoing
 * call if the user allows it.
 */
public class CallRecorder
{
    public static final String TAG = "b";

    /**
     * Callbacks run synchronously on the thread that called pause or resume, not necessarily the
     * UI thread.
     */
    public interface RecorderListener
    {
        void onResumed();
        void onPaused();
        void onRecordingError();
    }

    public AuthInfo account;
    /**
     * Must be true before either method sends a request.
     */
    public boolean enabled = false;
    public Context context;
    public RecorderListener listener;
    public String callId;

    public CallRecorder(Context context, String callId, AuthInfo account)
    {
        this.context = context;
        this.callId = callId;
        this.account = account;
    }

    public void setListener(RecorderListener listener)
    {
        this.listener = listener;
    }

    public boolean pauseRecording()
    {
        try
        {
            if(! this.enabled)
                return false;

            String urlPath = "https://api.calls.example/v1/calls/by_callid/" + this.callId + "/recpause?agent=" + Uri.encode(this.account.getAgent().getEmail());
            Log.i(TAG, urlPath);

            Response response = Ion.with(this.context)
                    .load("GET", urlPath)
                    .setHeader("X-Toky-Key", this.account.getApiKey())
                    .setLogging(TAG, Log.ERROR)
                    .asJsonObject()
                    .withResponse()
                    .get();

            // If isSuccess returned null, unboxing it below throws, and the catch reports a
            // recording error.
            Boolean success = ApiResponses.isSuccess(response, this.context);

            if(this.listener != null) {
                if (success)
                    this.listener.onPaused();
                else
                    this.listener.onRecordingError();
            }

            return success;
        }
        catch(Exception e) {
            if(this.listener != null)
                this.listener.onRecordingError();

            return false;
        }
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * Same flow as pauseRecording, but uses the reccontinue path and calls onResumed on success.
     */
    public boolean resumeRecording()
    {
        try
        {
            if(! this.enabled)
                return false;

            String urlPath = "https://api.calls.example/v1/calls/by_callid/" + this.callId + "/reccontinue?agent=" + Uri.encode(this.account.getAgent().getEmail());
            Log.i(TAG, urlPath);

            Response response = Ion.with(this.context)
                    .load("GET", urlPath)
                    .setHeader("X-Toky-Key", this.account.getApiKey())
                    .setLogging(TAG, Log.ERROR)
                    .asJsonObject()
                    .withResponse()
                    .get();

            Boolean success = ApiResponses.isSuccess(response, this.context);

            if(this.listener != null) {
                if (success)
                    this.listener.onResumed();
                else
                    this.listener.onRecordingError();
            }

            return success;
        }
        catch(Exception e) {
            if(this.listener != null)
                this.listener.onRecordingError();

            return false;
        }
    }
}
