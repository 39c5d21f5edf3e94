/*
 * UI-thread step for LoadAgentByNumberTask. It fills the CallInfo header with the agent's name and
 * company, clears the flag, sets the referrer from the call session's "X-Referer" extra, and makes
 * the header visible.
 */
package app.incall.callbacks.ui;

import android.util.Log;
import android.view.View;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.account.AgentByEmail;

public class ShowAgentTask implements Runnable {
    public final LoadAgentByNumberTask owner;
    public final AgentByEmail agent;

    public ShowAgentTask(LoadAgentByNumberTask owner, AgentByEmail agent) {
        this.owner = owner;
        this.agent = agent;
    }

    @Override
    public void run() {
        // After a failed or empty lookup, it only logs; the header keeps its previous content and
        // visibility.
        if (agent == null) {
            Log.e(CallInfo.getLogTag(), "Agent is NULL!");
            return;
        }
        CallInfo.applyCallerName(owner.info, agent.getName());
        // Passing null in place of a region code clears the country flag.
        CallInfo.applyCountryFlag(owner.info, null);
        CallInfo.getCallOrigin(owner.info).setText(agent.getCompanyName());
        CallInfo.getCallOrigin(owner.info).setVisibility(View.VISIBLE);
        // Without a session, the referrer is set to null instead of keeping its previous value.
        if (CallInfo.getCallSession(owner.info) != null) {
            CallInfo.applyCallReferrer(owner.info, CallInfo.getCallSession(owner.info).getExtra("X-Referer"));
        } else {
            CallInfo.applyCallReferrer(owner.info, null);
        }
        owner.info.setVisibility(View.VISIBLE);
    }
}
