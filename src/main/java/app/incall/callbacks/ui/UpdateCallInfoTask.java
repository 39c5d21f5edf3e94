/*
 * UI-thread step for LoadCallInfoTask when no contact matched. It shows the formatted number and
 * region flag if parsing succeeded, and always sets the referrer line.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.util.AppUtils;

public class UpdateCallInfoTask implements Runnable {
    public final LoadCallInfoTask owner;
    public final AppUtils.PhoneNumberInfo details;
    public final String text;

    public UpdateCallInfoTask(LoadCallInfoTask owner, AppUtils.PhoneNumberInfo details, String text) {
        this.owner = owner;
        this.details = details;
        this.text = text;
    }

    @Override
    public void run() {
        // If parsing failed, the name and flag keep whatever they showed before.
        if (details != null) {
            CallInfo.applyCallerName(owner.info, details.formattedNumber);
            CallInfo.applyCountryFlag(owner.info, details.regionCode);
        }
        CallInfo.applyCallReferrer(owner.info, text);
    }
}
