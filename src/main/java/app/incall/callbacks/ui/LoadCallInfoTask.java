/*
 * Builds the caller header for a call on a background thread. It loads the saved session, looks up
 * a contact by number, parses the number with the did hint, and turns the session's called number
 * into a referrer line. One of two UI-thread tasks applies the result: UpdateCallInfoTask when no
 * contact matched, UpdateCallInfoWithAgentTask otherwise.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.util.Log;

import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.ui.CallInfo;

import app.contact.Contact;
import app.did.DidNumber;
import app.prefs.SecurePrefs;
import app.util.AppUtils;

import sipheader.SipMessage;

public class LoadCallInfoTask implements Runnable {
    public final CallInfo info;
    public final String number;
    public final String did;
    public final SipMessage session;

    public LoadCallInfoTask(CallInfo info, String number, String did, SipMessage session) {
        this.info = info;
        this.number = number;
        this.did = did;
        this.session = session;
    }

    @Override
    public void run() {
        try {

            // If this throws, the run ends in the catch, so no lookup happens and no UI task is
            // posted.
            SecurePrefs.loadSession(info.getContext());

            Contact agent = Contact.getByPhone(info.getContext(), number);
            AppUtils.PhoneNumberInfo details = AppUtils.PhoneNumberInfo.parsePhoneNumber(number, did);
            // A null session or a null called number means no DID lookup, and the text falls back
            // to to_telephone_number.
            String toOrFor = (session != null) ? session.getCallingTo() : null;
            DidNumber ref = (toOrFor != null) ? new DidNumber().findByNumber(info.getContext(), toOrFor) : null;
            // For a found DID without a friendly name, the received_on_number string has its
            // "@city@" token replaced by the DID's city.
            String text = ref != null ?
                    ref.getFriendlyName() != null
                            ? "Via " + ref.getFriendlyName()
                            : info.getResources().getString(R.string.received_on_number).replace("@city@", ref.getCity())
                    : info.getContext().getString(R.string.to_telephone_number);
            // Unknown callers stop here, so only the number-based update runs.
            if (agent == null) {
                ((Activity) info.getContext()).runOnUiThread(new UpdateCallInfoTask(this, details, text));
                return;
            }
            Log.i(CallInfo.getLogTag(), "Thread: START");
            ((Activity) info.getContext()).runOnUiThread(new UpdateCallInfoWithAgentTask(this, agent, details, text));
        } catch (Exception error) {
            // Any failure, including a cast of a non-Activity context, is only logged.
            Log.e(CallInfo.getLogTag(), error.getMessage(), error);
        }
    }
}
