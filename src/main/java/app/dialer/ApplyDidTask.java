/*
 * UI-thread step posted by LoadDidsTask that shows the chosen DID in the view that task was given.
 */
package app.dialer;

import app.did.DidNumber;

public class ApplyDidTask implements Runnable {
    public final LoadDidsTask owner;
    public final DidNumber did;

    public ApplyDidTask(LoadDidsTask o, DidNumber d) { owner = o; did = d; }

    @Override
    public void run() {
        owner.fragment.showDidInView(did, owner.view);
    }
}
