/*
 * Background lookup of a caller's display data. It finds a stored contact by phone and parses the
 * number, then resolves the DID the call used, taken from the CallInfo extras, into a "Via" line.
 * Results reach the view through UI-thread tasks: first ShowCallDetailsTask for an unknown but
 * parsable number, then ShowCallDetailsWithAgentTask.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.util.Log;

import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.ui.CallInfo;

import app.contact.Contact;
import app.did.DidNumber;
import app.util.AppUtils;

public class LoadAgentInfoTask implements Runnable {
    public final CallInfo info;
    public final String number;

    public LoadAgentInfoTask(CallInfo info, String number) {
        this.info = info;
        this.number = number;
    }

    @Override
    public void run() {
        try {
            Contact agent = Contact.getByPhone(info.getContext(), number);
            // The second argument is null here, whereas LoadCallInfoTask passes its did value.
            AppUtils.PhoneNumberInfo details = AppUtils.PhoneNumberInfo.parsePhoneNumber(number, null);
            // For an unknown caller, the parsed number is shown first. The later task then sets
            // only the flag and referrer, because its agent is null.
            if (agent == null && details != null) {
                ((Activity) info.getContext()).runOnUiThread(new ShowCallDetailsTask(this, details));
            }
            // Missing extras and a missing "toky_did_used" key both give a null DID and the
            // default to_telephone_number text.
            String didUsed = CallInfo.getExtras(info) != null ? CallInfo.getExtras(info).getString("toky_did_used") : null;
            DidNumber didNumber = didUsed != null ? new DidNumber().findByNumber(info.getContext(), didUsed) : null;
            // Text order: the DID's friendly name, then its formatted number, else the string
            // resource. For example, a DID found without a friendly name gives "Via " plus its
            // formatted number.
            String text = didNumber != null ?
                    didNumber.getFriendlyName() != null
                            ? "Via " + didNumber.getFriendlyName()
                            : "Via " + didNumber.getFormattedNumber()
                    : info.getContext().getString(R.string.to_telephone_number);

            ((Activity) info.getContext()).runOnUiThread(new ShowCallDetailsWithAgentTask(this, agent, details, text));
        } catch (Exception error) {
            Log.e(CallInfo.getLogTag(), error.getMessage(), error);
        }
    }
}
