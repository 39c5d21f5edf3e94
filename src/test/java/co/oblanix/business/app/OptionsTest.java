/*
 * Covers three flows reached from the main screen: the options list (test call, help mail, Up),
 * the permission intro pager, and the dialer's caller-ID picker. Each test opens the main screen
 * through MainScreen. It then follows the intent that screen starts into an activity built by
 * Robolectric, or finds a dialog fragment by its tag. It polls with StandIn until asynchronous
 * results show. All tests run on a w360dp-h1600dp screen set by @Config.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dialer.DialerFragment;
import app.prefs.SecurePrefs;
import app.ui.did.select.DidSelectDialog;

import co.oblanix.business.app.ui.options.OptionActivity;
import co.oblanix.business.app.ui.permissions.PermissionActivity;

import com.d0pam1n.siplib.SipCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The options screen, the intro with its permissions, the caller-ID picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OptionsTest {
    /**
     * Reassigned by every test, so it carries nothing from one test to the next.
     */
    TokyActivity main;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
    }

    @Test
    public void optionsScreenTestCallAndHelp() throws Exception {
        main = MainScreen.open();
        // Drops the intents queued while the main screen opened, such as the permission intro, so
        // the next started activity is the one the drawer item launches.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main.drawerList).performItemClick(TokyActivity.VIEW_OPTIONS);
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(options.getString(R.string.action_options), options.getSupportActionBar().getTitle());
        ListView list = options.findViewById(R.id.list);
        // Three entries: index 1 is the test call and index 2 is help, matching the clicks below.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Test call", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.text)).getText().toString());

        // Test call: the main screen places it through the SIP service.
        shadowOf(list).performItemClick(1);
        // The call goes out through the SIP layer asynchronously, so the test polls until
        // SmsTest.call finds it for that destination and then reads its X-Name header.
        StandIn.idleUntil(() -> SmsTest.call("jnYIGf") != null, 20000);
        SipCall call = SmsTest.call("jnYIGf");
        assertEquals("Ana Lopez", call.headers.getString("X-Name"));

        // Help: a mail to support, its subject the device's details and " | Help".
        shadowOf(list).performItemClick(2);
        // Help starts an ACTION_VIEW on a mailto URI. Only the prefix and suffix are pinned
        // because the subject in between carries device details.
        Intent mail = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:support@helpdesk.example?subject="));
        assertTrue(mail.getDataString(), mail.getDataString().endsWith(" business | Help"));

        // Up leaves the options.
        shadowOf(options).clickMenuItem(android.R.id.home);
        // Up finishes the activity rather than starting another screen.
        assertTrue(options.isFinishing());
    }

    @Test
    public void introSlidesAskForPermissionsThenOpenTheMainScreen() throws Exception {
        main = MainScreen.open();
        // On first open the main screen starts the permission intro, because
        // shouldShowPermissionScreen is still true at this point.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity intro = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(intro.getString(R.string.appintro_welcome_title),
                ((TextView) intro.findViewById(R.id.introTitle)).getText().toString());

        // Leaving the battery slide asks to be spared from battery optimisation.
        intro.findViewById(R.id.next).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The first Next only moves to slide 1. The second, leaving the battery slide, starts the
        // system request to ignore battery optimisation for this package.
        intro.findViewById(R.id.next).performClick();
        Intent battery = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + intro.getPackageName(), battery.getDataString());

        // The voice slide: Done asks for the microphone and phone state, then opens the main screen.
        assertEquals(2, pager.getCurrentItem());
        intro.findViewById(R.id.done).performClick();
        // Both permissions are asked in one request, microphone first and phone state second, and
        // the index checks rely on that order.
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[1]);
        assertTrue(SecurePrefs.shouldShowPermissionScreen(intro));
        // Robolectric delivers no permission result by itself, so the test grants both and then
        // calls onRequestPermissionsResult with request code 1 and two grants.
        shadowOf(intro.getApplication()).grantPermissions(asked);
        intro.onRequestPermissionsResult(1, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(TokyActivity.class.getName(), next.getComponent().getClassName());
        // The main screen opens with CLEAR_TOP, and only after the grants does the flag turn
        // false, so the intro is not shown on the next launch.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(SecurePrefs.shouldShowPermissionScreen(intro));
    }

    @Test
    public void callerIdPickerSearchesAndChooses() throws Exception {
        main = MainScreen.open();
        // Page 2 of the main tabs is the dialer, and its via button names the current caller ID
        // once the numbers have loaded.
        DialerFragment dialer = (DialerFragment) main.getMainFragment().pages[2];
        StandIn.idleUntil(() -> dialer.dialViaButton.getText().toString().contains("Support line"), 20000);

        dialer.dialViaButton.performClick();
        StandIn.idleFor(100);
        // The picker is added as a dialog fragment tagged "dialog"; its list gets an adapter only
        // after the numbers load.
        DidSelectDialog picker = (DidSelectDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        StandIn.idleUntil(() -> picker.didList != null && picker.didList.getAdapter() != null, 20000);
        // Three numbers load. Each search filters them asynchronously, so the count is polled
        // after every setText: 0 for "tokyo", then 1 for "mexico".
        assertEquals(3, picker.didList.getAdapter().getCount());

        // A search that finds nothing, then one that finds the Mexico City number.
        picker.searchBox.setText("tokyo");
        StandIn.idleUntil(() -> picker.didList.getAdapter().getCount() == 0, 20000);
        picker.searchBox.setText("mexico");
        StandIn.idleUntil(() -> picker.didList.getAdapter().getCount() == 1, 20000);
        shadowOf(picker.didList).performItemClick(0);
        StandIn.idleFor(300);
        // Choosing a number dismisses the picker.
        assertFalse(picker.isAdded());
        assertEquals("  Via +52-55-1234-0000", dialer.dialViaButton.getText().toString());
        // The button shows the number in formatted form, while the cached DID keeps it as a plus
        // sign followed by digits.
        assertEquals("+525512340000", app.did.DidNumber.getCachedDid(main).getNumber());
    }
}
