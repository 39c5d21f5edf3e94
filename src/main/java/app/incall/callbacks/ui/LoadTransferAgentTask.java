/*
 * Finds who transferred a call. The number string, with "__" changed to "@", is used as an email
 * to load the agent on a background thread, and ShowTransferredByTask writes the result into the
 * given TextView on the UI thread.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.account.AgentByEmail;
import app.util.ApiResponses;

public class LoadTransferAgentTask implements Runnable {
    public final CallInfo info;
    public final String number;
    public final TextView view;

    public LoadTransferAgentTask(CallInfo info, String number, TextView view) {
        this.info = info;
        this.number = number;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            String email = number.replace("__", "@");
            AgentByEmail agent = new AgentByEmail().loadByEmail(info.getContext(), email);
            // A null agent leaves the TextView unchanged.
            if (agent != null) {
                ((Activity) info.getContext()).runOnUiThread(new ShowTransferredByTask(this, agent));
            }
        } catch (Exception error) {
            // An unknown agent is not logged as an error
            if (!(error instanceof ApiResponses.NotFoundException)) {
                Log.e(CallInfo.getLogTag(), error.getMessage(), error);
            }
        }
    }
}
