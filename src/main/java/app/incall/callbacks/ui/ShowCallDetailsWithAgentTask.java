/*
 * UI-thread step that finishes the header for LoadAgentInfoTask. It sets the contact's name if
 * there is a contact, then a flag and the referrer text, and shows the header.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.contact.Contact;
import app.util.AppUtils;

public class ShowCallDetailsWithAgentTask implements Runnable {
    public final LoadAgentInfoTask owner;
    public final Contact agent;
    public final AppUtils.PhoneNumberInfo details;
    public final String text;

    public ShowCallDetailsWithAgentTask(LoadAgentInfoTask owner, Contact agent, AppUtils.PhoneNumberInfo details, String text) {
        this.owner = owner;
        this.agent = agent;
        this.details = details;
        this.text = text;
    }

    @Override
    public void run() {
        // Without a contact, the header keeps the name set earlier, for example by
        // ShowCallDetailsTask.
        if (agent != null) CallInfo.applyCallerName(owner.info, agent.getName());

        // The flag uses the parsed region first and the contact's country code only when parsing
        // failed; with neither, null is passed.
        String countryCode = (agent != null) ? agent.getCountryCode() : null;
        CallInfo.applyCountryFlag(owner.info, details != null ? details.regionCode : countryCode);
        CallInfo.applyCallReferrer(owner.info, text);

        owner.info.setVisibility(View.VISIBLE);
    }
}
