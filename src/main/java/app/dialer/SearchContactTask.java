package app.dialer;

import android.util.Log;

import app.did.DidNumber;
import app.util.AppUtils;
import app.contact.Contact;

import java.util.ArrayList;

/**
 * Background lookup for a typed number: shows as caller id the DID of the number's country (the
 * selected DID when it matches), fetches the price per minute, then searches contacts by whatever
 * the digits field holds.
 */
public class SearchContactTask implements Runnable {
    public final DialerFragment fragment;
    public final AppUtils.PhoneNumberInfo lookupRequest;

    public SearchContactTask(DialerFragment f, AppUtils.PhoneNumberInfo r) { fragment = f; lookupRequest = r; }

    @Override
    public void run() {
        try {
            ArrayList<DidNumber> didFromCache = DialerFragment.getSelectedDid(fragment).fetchDids(fragment.getActivity());
            DidNumber prefix = AppUtils.findMatchingItemOrDefault(didFromCache, lookupRequest.regionCode, DialerFragment.getSelectedDid(fragment));
            fragment.showDid(prefix);
            DialerFragment.callNumber(fragment, lookupRequest.numberDigits);
            // The search reads the field's text rather than lookupRequest; getByPhone strips the
            // formatting.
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
