package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test side: the way a user reaches the main screen, from the launcher. It logs in on
 * LoginActivity with a seeded agent and starts the main activity with the intent login sent,
 * then waits until its drawer and tabs are up.
 */
public class MainScreen {
    public static final String EMAIL = "ana@northwind.example";
    public static final String PASSWORD = "secret1";

    public static ActivityController<LoginActivity> login;
    public static ActivityController<TokyActivity> main;

    /** Logs in through the login screen; returns the intent it starts the main screen with. */
    public static Intent logIn(String email, String password) throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        StandIn.idleUntil(activity::isFinishing, 20000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last activity the given one started (Robolectric hands the latest first; the earlier
     *  ones are dropped). */
    public static Intent lastStarted(android.app.Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
        return last;
    }

    /** Logs in as the seeded agent and opens the main screen. */
    public static TokyActivity open() throws Exception {
        return open(EMAIL, PASSWORD);
    }

    public static TokyActivity open(String email, String password) throws Exception {
        return start(logIn(email, password));
    }

    /** Starts the main screen with the intent login sent and waits for its drawer and tabs. */
    public static TokyActivity start(Intent intent) throws Exception {
        main = Robolectric.buildActivity(TokyActivity.class, intent).setup();
        TokyActivity activity = main.get();
        StandIn.idleUntil(() -> activity.drawerAdapter != null || activity.setupPending, 30000);
        StandIn.idleFor(500);
        return activity;
    }
}
