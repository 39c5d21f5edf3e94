/*
 * Stores the inverse of the dialog's checkbox under the "toky_huawei_alert" preference, using the
 * dialog's activity as context.
 */
package app.agent.list;

import android.widget.CompoundButton;

import app.prefs.SecurePrefs;

public class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {
    public final HuaweiProtectedAppsDialog dialog;

    public DontShowAgainListener(HuaweiProtectedAppsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking the box writes false and unchecking writes true, so the preference is true
        // exactly when the box is clear.
        SecurePrefs.setBooleanPref(dialog.getActivity(), "toky_huawei_alert", !isChecked);
    }
}
