package app.prefs.config;

import android.os.Build;

/**
 * The User-Agent the SIP stack sends: the app, the platform and the device.
 */
public class UserAgentProvider {
    public static String getUserAgent() {
        return "dialhub/android/agent/" + Build.DEVICE + "_" + Build.VERSION.SDK_INT;
    }
}
