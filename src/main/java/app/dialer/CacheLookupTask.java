/*
 * Reads the cached DID off the UI thread, started by ShowLoadingTask, and shows it in that task's
 * view.
 */
package app.dialer;

import android.util.Log;

import app.did.DidNumber;

public class CacheLookupTask implements Runnable {
    public final ShowLoadingTask owner;

    public CacheLookupTask(ShowLoadingTask o) { owner = o; }

    @Override
    public void run() {
        DidNumber fromCache = DidNumber.getCachedDid(owner.fragment.getContext());
        // With no cached DID the loading label set by ShowLoadingTask stays.
        if (fromCache != null) {
            Log.d(DialerFragment.getLogTag(), "DID fromCache found");
            owner.fragment.showDidInView(fromCache, owner.view);
        }
    }
}
