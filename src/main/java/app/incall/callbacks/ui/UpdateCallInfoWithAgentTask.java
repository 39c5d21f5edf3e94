/*
 * UI-thread step for LoadCallInfoTask when a contact matched. It shows the contact's name, a
 * country flag and the referrer line.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.contact.Contact;
import app.util.AppUtils;

public class UpdateCallInfoWithAgentTask implements Runnable {
    public final LoadCallInfoTask owner;
    public final Contact agent;
    public final AppUtils.PhoneNumberInfo details;
    public final String text;

    public UpdateCallInfoWithAgentTask(LoadCallInfoTask owner, Contact agent, AppUtils.PhoneNumberInfo details, String text) {
        this.owner = owner;
        this.agent = agent;
        this.details = details;
        this.text = text;
    }

    @Override
    public void run() {
        // agent is non-null here, because LoadCallInfoTask posts this task only after its null
        // check.
        CallInfo.applyCallerName(owner.info, agent.getName());
        // The parsed region wins, and the contact's country code is the fallback; for example, a
        // number that failed to parse uses the contact's stored code.
        CallInfo.applyCountryFlag(owner.info, details != null ? details.regionCode : agent.getCountryCode());
        CallInfo.applyCallReferrer(owner.info, text);
    }
}
