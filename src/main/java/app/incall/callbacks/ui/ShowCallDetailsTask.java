/*
 * Shows an unknown caller in the CallInfo header on the UI thread, using the formatted number as
 * the name and the parsed region code for the flag, then makes the header visible.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.util.AppUtils;

public class ShowCallDetailsTask implements Runnable {
    public final LoadAgentInfoTask owner;
    public final AppUtils.PhoneNumberInfo details;

    public ShowCallDetailsTask(LoadAgentInfoTask owner, AppUtils.PhoneNumberInfo details) {
        this.owner = owner;
        this.details = details;
    }

    @Override
    public void run() {
        // details is never null here, because LoadAgentInfoTask posts this task only when parsing
        // returned a result.
        CallInfo.applyCallerName(owner.info, details.formattedNumber);
        CallInfo.applyCountryFlag(owner.info, details.regionCode);
        owner.info.setVisibility(View.VISIBLE);
    }
}
