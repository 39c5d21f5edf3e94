/*
 * Holds one settings row, either a boolean preference row keyed by a pref name or a header row
 * carrying an ActionType. Boolean rows read their starting value from SecurePrefs on construction.
 * setValue changes only memory; apply writes it back and, for flagged items, clears notifications
 * and broadcasts a SIP restart request.
 */
package settings.options;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.notify.NotificationHelper;
import app.prefs.SecurePrefs;
import settings.options.OptionsAdapter.ActionType;

public class OptionItem {
    public static final String LOG_TAG = "g";

    public Context context;

    public int descriptionRes;
    public boolean value;

    public String key;
    public int titleRes;

    public boolean restartServiceOnChange;
    public boolean toggleProvider;

    public boolean isHeader;

    public ActionType actionType;

    /**
     * Boolean row constructor. The value is loaded here, so the pref must already hold the wanted
     * state when the item is built.
     */
    public OptionItem(Context context, String key, int resTitle, int resDescription, boolean restartServiceOnChange, boolean toggleProvider) {
        this.restartServiceOnChange = false;
        this.toggleProvider = false;
        this.isHeader = false;
        this.context = context;
        this.key = key;
        this.titleRes = resTitle;
        this.descriptionRes = resDescription;
        this.restartServiceOnChange = restartServiceOnChange;
        this.value = SecurePrefs.getBooleanPrefOrTrue(context, key);
        this.toggleProvider = toggleProvider;
    }

    /**
     * Header row constructor whose action defaults to SMS. The key stays null and value false.
     */
    public OptionItem(Context context, boolean isHeader, int resTitle, int resDescription) {
        this.context = context;
        this.titleRes = resTitle;
        this.descriptionRes = resDescription;
        this.isHeader = isHeader;
        this.actionType = ActionType.SMS;
    }

    public OptionItem(Context context, boolean isHeader, int resTitle, int resDescription, ActionType actionType) {
        this.context = context;
        this.titleRes = resTitle;
        this.descriptionRes = resDescription;
        this.isHeader = isHeader;
        this.actionType = actionType;
    }

    /**
     * Returns this so callers can chain apply, as in setValue(true).apply().
     */
    public OptionItem setValue(boolean value) {
        this.value = value;
        return this;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public boolean isValue() {
        return value;
    }

    public void apply() {
        Log.d(LOG_TAG, "mSetting = " + key + " --> Value = " + this.value);

        SecurePrefs.setBooleanPref(context, key, this.value);

        // Cancel notifications and request a SIP service restart
        if (restartServiceOnChange) {
            NotificationHelper notificationHelper = new NotificationHelper(context);
            notificationHelper.cancelAllNotifications();
            context.sendBroadcast(new Intent("com.latamvoices.tokyapp.business.sip.service.ACTION_SIP_REQUEST_RESTART"));
        }

    }


}
