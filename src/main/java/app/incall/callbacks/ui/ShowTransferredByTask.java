/*
 * Sets the TextView passed to LoadTransferAgentTask to the transferred_by string followed by the
 * agent's name.
 */
package app.incall.callbacks.ui;

import android.text.Html;

import co.oblanix.business.app.R;

import app.account.AgentByEmail;

public class ShowTransferredByTask implements Runnable {
    public final LoadTransferAgentTask owner;
    public final AgentByEmail agent;

    public ShowTransferredByTask(LoadTransferAgentTask owner, AgentByEmail agent) {
        this.owner = owner;
        this.agent = agent;
    }

    @Override
    public void run() {
        // The HTML is parsed and then turned back into plain text, so the strong tags are stripped
        // rather than rendered, and HTML entities in the name are decoded.
        owner.view.setText(
                Html.fromHtml(
                        owner.info.getResources().getString(R.string.transferred_by)
                            + " <strong> " + agent.getName() + " </strong>")
                        .toString()
        );
    }
}
