/*
 * Unlike LoadProfileRunnable, fetches credit on every run without checking the loaded flag and
 * stores it on the adapter. It then posts UpdateStatusRunnable to show the credit in statusView on
 * the UI thread.
 */
package app.agent.list;

import android.app.Activity;
import android.widget.TextView;

import app.credit.CreditLoader;

public class LoadStatusTask implements Runnable {

    public final AgentAdapter fragment;
    public final TextView statusView;

    public LoadStatusTask(AgentAdapter fragment, TextView v) {
        this.fragment = fragment;
        this.statusView = v;
    }

    @Override
    public void run() {
        AgentAdapter.setCurrentStatus(fragment, CreditLoader.fetchCredit(AgentAdapter.contextOf(fragment)));
        ((Activity) AgentAdapter.contextOf(fragment)).runOnUiThread(new UpdateStatusRunnable(this));
    }
}
