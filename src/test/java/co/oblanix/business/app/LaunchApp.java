/*
 * Scripts one pass through the app and records each step. run() resets StandIn and submits the
 * login form, then waits for login to finish. It then starts the main activity from the intent
 * login sent and opens the drawer. At each step show() runs pending main-looper work, prints the
 * visible view tree through the recursive dump() and writes a PNG of the window's decor view.
 * main() runs the test class through JUnitCore so the pass can be started as a plain program, and
 * the process exit code reports the result.
 */
package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import sipheader.RegistrationStatus;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric from its launcher, LoginActivity, against the
 * stand-ins (started here when not running yet). It logs in with a seeded agent, prints what each
 * screen shows and saves screenshots. Not one of the tests (surefire doesn't pick the name):
 *   mvn -q test-compile exec:exec@launch-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * Both credentials can be overridden with -Dlaunch.email and -Dlaunch.password; without them
     * the seeded agent's login is used.
     */
    public static final String EMAIL = System.getProperty("launch.email", "ana@northwind.example");
    public static final String PASSWORD = System.getProperty("launch.password", "secret1");

    @Test
    public void run() throws Exception {
        // Reset comes before anything is built, so each launch starts from the same StandIn state.
        StandIn.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "login.png");
        ((TextView) login.findViewById(R.id.email)).setText(EMAIL);
        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        System.out.println("== logging in as " + EMAIL);
        // Login finishes after the click returns, so the walk moves on only once the activity is
        // finishing, with a 20000 ms limit passed to idleUntil.
        StandIn.idleUntil(login::isFinishing, 20000);
        // The intent login started carries its session extras, so the main screen opens as it does
        // after a real login and not from a bare launcher intent.
        TokyActivity main = MainScreen.start(shadowOf(login).getNextStartedActivity());
        StandIn.idleFor(3000);
        show(main, "main.png");
        main.drawerLayout.openDrawer(GravityCompat.START);
        // The drawer opens with an animation; idling before the next show() lets it finish, so the
        // picture shows the drawer fully open.
        StandIn.idleFor(1000);
        show(main, "drawer.png");
        System.out.println("SIP registration: " + RegistrationStatus.getStatus(main));
    }

    /** Prints the screen's views and texts and saves its picture. */
    public static void show(Activity activity, String png) throws Exception {
        // Pending main-looper work runs first, so the dump and the picture reflect the latest
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(root, "  ");
        // Sized to the decor view as laid out under the class's screen qualifiers; drawing real
        // pixels into it relies on the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // Missing parent directories are created; an existing directory is left as it is.
        dir.mkdirs();
        File file = new File(dir, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    public static void dump(View view, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id report NO_ID (-1), so ids of zero or below are skipped and
        // getResourceEntryName is never asked to look up a missing resource.
        String id = view.getId() <= 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView && ((TextView) view).length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Text is printed only when non-empty, but the hint whenever one is set, so an empty field
        // prints its hint alone.
        String hint = view instanceof TextView && ((TextView) view).getHint() != null
                ? " (" + ((TextView) view).getHint() + ")" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + hint);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println("LaunchApp: " + (result.wasSuccessful() ? "ok" : "FAILED"));
        // Exit code 0 on success and 1 on any failure lets the calling build step fail with the
        // walk.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
