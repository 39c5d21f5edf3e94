/*
 * Background lookup of an agent from a number string that holds an email. It decodes the
 * placeholder, loads the agent for that email, and passes the result to ShowAgentTask on the UI
 * thread, even when the result is null.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.util.Log;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.account.AgentByEmail;
import app.util.AppUtils;

public class LoadAgentByNumberTask implements Runnable {
    public final CallInfo info;
    public final String number;

    public LoadAgentByNumberTask(CallInfo info, String number) {
        this.info = info;
        this.number = number;
    }

    @Override
    public void run() {
        try {
            // Numbers containing ".invalid" get no lookup and no UI update.
            if (number.contains(".invalid")) return;
            String email = AppUtils.decodeEmailPlaceholder(number);
            AgentByEmail agent = new AgentByEmail().loadByEmail(info.getContext(), email);
            ((Activity) info.getContext()).runOnUiThread(new ShowAgentTask(this, agent));
        } catch (Exception error) {
            // Any failure is only logged, including a context that is not an Activity, and the
            // header is left untouched.
            Log.e(CallInfo.getLogTag(), error.getMessage(), error);
        }
    }
}
