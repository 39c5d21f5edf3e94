package lib.crash.reporting.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's crash reporter: hands exceptions to Crashlytics.
 */
public class CrashReporter {
    public static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
