package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * update checker, compares the app version with the latest version from the remote config
 *
 */
public class UpdateChecker {
    public static final String logTag = "p";

    public Context context;
    public UpdateListener listener;

    /**
     * constructor
     *
     * @param context the context
     * @param listener the update listener
     */
    public UpdateChecker(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static UpdateCheckerBuilder createBuilder(Context context) {
        return new UpdateCheckerBuilder(context);
    }

    /**
     * check for the update using the remote config value
     */
    public void checkForUpdate() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Log.i(logTag, "check: KEY = android_last_version");
        // parseInt throws NumberFormatException if the remote value is not a number, and the
        // exception is not caught here.
        int lastVersion = Integer.parseInt(firebaseRemoteConfig.getString("android_last_version"));
        int appVersion = getAppVersionCode(context);

        Log.i(logTag, "check: lastVersion = " + lastVersion);
        Log.i(logTag, "check: appVersion = " + appVersion);
        // A remote value of 0 means no update is offered. Because getAppVersionCode returns 0 on
        // lookup failure, any positive remote value then triggers the listener.
        if (lastVersion != 0 && lastVersion > appVersion && listener != null) {
            Log.i(logTag, "check: NEED AND UPDATE");
            String url = "market://details?id=co.oblanix.business.app";
            listener.onUpdateAvailable(url, lastVersion);
        }

    }

    /**
     * get app version code
     *
     * @param context the context
     * @return int
     */
    public final int getAppVersionCode(Context context) {
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, e.getMessage());
        }
        return code;
    }

    /**
     * called when the app need to be updated
     */
    public interface UpdateListener {
        /**
         * called when a newer version is available
         *
         * @param url the store URL of the app
         */
        void onUpdateAvailable(String url, int latestVersionCode);
    }

    /**
     * update checker builder
     */
    public static class UpdateCheckerBuilder {
        public UpdateListener listener;
        public Context context;

        public UpdateCheckerBuilder(Context context) {
            this.context = context;
        }

        public UpdateCheckerBuilder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The check runs on the calling thread before the checker is returned.
         */
        public UpdateChecker buildAndCheck() {
            UpdateChecker checker = build();
            checker.checkForUpdate();
            return checker;
        }

        public UpdateChecker build() {
            return new UpdateChecker(context, listener);
        }
    }
}
