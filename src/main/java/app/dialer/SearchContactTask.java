package app.dialer;

import android.util.Log;

import app.did.DidNumber;
import app.util.AppUtils;
import app.contact.Contact;

/**
 * Background lookup that enters the selected DID's prefix and then the digits. It then searches
 * contacts by whatever the digits field holds.
 */
public class SearchContactTask implements Runnable {
    public final DialerFragment fragment;
    public final AppUtils.PhoneNumberInfo lookupRequest;

    public SearchContactTask(DialerFragment f, AppUtils.PhoneNumberInfo r) { fragment = f; lookupRequest = r; }

    @Override
    public void run() {
        try {
            DidNumber didFromCache = DialerFragment.getSelectedDid(fragment).fetchDids(fragment.getActivity());
            String prefix = AppUtils.getIntegrationIconVariant(didFromCache, lookupRequest.regionCode, DialerFragment.getSelectedDid(fragment));
            fragment.pressKey(prefix);
            DialerFragment.callNumber(fragment, lookupRequest.numberDigits);
            // The search reads the field's text rather than lookupRequest, so the entered prefix
            // is part of the searched number.
            Contact contact = Contact.getByPhone(fragment.getActivity(), DialerFragment.getDigitsText(fragment).getText().toString());

            if (contact != null) {
                Log.d("SearchNumber", contact.getName());
                Log.d("SearchNumber", "Type = " + contact.getType());

                // The fragment may have detached while this ran off the UI thread; in that case
                // nothing is posted.
                if (fragment.getActivity() != null){
                    fragment.getActivity().runOnUiThread(new ContactDisplayTask(this, contact));
                }

            }else{
                Log.d(DialerFragment.getLogTag(), "Contact is null maybe you can create one");
                if (fragment.getActivity() != null){
                    fragment.getActivity().runOnUiThread(new ShowNotFoundTask(this));
                }
            }

        } catch (Exception e) {
            // Any failure is only logged, and the display is left as it was.
            Log.e(DialerFragment.getLogTag(), e.getMessage(), e);
        }
    }
}
