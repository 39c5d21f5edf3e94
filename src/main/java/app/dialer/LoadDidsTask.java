/*
 * Background job that picks the caller-id DID. It fetches the DID list from the API, prefers the
 * number saved under the toky_pstn_did_used preference, and otherwise takes the DID matching the
 * agent's country code, then posts ApplyDidTask with it. An empty or null list posts
 * ShowAnonymousTask instead, and an exception posts ShowErrorTask, each on the UI thread.
 */
package app.dialer;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import app.did.DidNumber;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.AppUtils;

public class LoadDidsTask implements Runnable {
    public final DialerFragment fragment;
    public final Boolean showAll;
    public final View view;

    public LoadDidsTask(DialerFragment f, Boolean a, View v) { fragment = f; showAll = a; view = v; }

    @Override
    public void run() {
        try {
            // A fresh DidNumber becomes the fragment's selected DID first; its instance methods
            // then do the fetch and the saved-number lookup.
            DialerFragment.setSelectedDid(fragment, new DidNumber());

            ArrayList<DidNumber> dids = DialerFragment.getSelectedDid(fragment).fetchDidsFromApi(fragment.getActivity(), showAll);

            // The fetch can outlast the fragment; once detached there is no activity to post to.
            if (fragment.getActivity() == null) return;

            if (dids == null || dids.isEmpty()) {
                fragment.getActivity().runOnUiThread(new ShowAnonymousTask(this));
                return;
            }

            String cc = AuthInfo.get().getAgent().getCountryCode();

            String saved = SecurePrefs.getStringPref(fragment.getActivity(), "toky_pstn_did_used", null);
            Log.d(DialerFragment.getLogTag(), "SavedDid");
            Log.d(DialerFragment.getLogTag(), String.valueOf(saved));
            DidNumber selectedDid;
            // A saved number that findByNumber no longer finds also falls through to the
            // country-code match.
            if (saved != null) {
                selectedDid = DialerFragment.getSelectedDid(fragment).findByNumber(fragment.getActivity(), saved);
            } else {
                selectedDid = null;
            }
            Log.d(DialerFragment.getLogTag(), String.valueOf(selectedDid));

            if (selectedDid == null) {
                selectedDid = AppUtils.findMatchingItem(dids, cc);
            }

            Log.d(DialerFragment.getLogTag(), selectedDid.getNumber());

            fragment.getActivity().runOnUiThread(new ApplyDidTask(this, selectedDid));
        } catch (Exception e) {
            Log.e(DialerFragment.getLogTag(), e.getMessage(), e);

            // The error label is shown only while the fragment is still added to its activity.
            if (fragment.getActivity() != null && fragment.isAdded()) {
                fragment.getActivity().runOnUiThread(new ShowErrorTask(this));
            }
        }
    }
}
