/*
 * Checks the settings sheet that is reached from the drawer's options: each switch saves to
 * SecurePrefs and shows the saved value when the sheet reopens; the number-notification screen
 * recovers from a one-time server outage and posts each switch; and the ringtone screen previews
 * tones with the player and saves a choice. openSettings is the shared path: the main screen
 * records the start of OptionActivity, the test builds that activity from the recorded intent,
 * then taps its first list row to show the SettingsFragment kept in sheet. The screens the sheet's
 * action buttons open are found by tag through shown, and server state is read back with
 * SmsTest.api.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.SecurePrefs;
import app.ringtone.settings.RingtoneSettingsFragment;
import app.settings.numbers.NumberSettingsFragment;

import co.oblanix.business.app.ui.options.OptionActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import settings.options.SettingsFragment;
import sipheader.RegistrationStatus;
import standin.Ringtones;

/** The settings sheet, the numbers' SMS notifications and the ringtone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SmsSettingsTest {
    /**
     * main, options and sheet are set by openSettings, and sheet again when the sheet reopens.
     */
    TokyActivity main;
    OptionActivity options;
    SettingsFragment sheet;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // Runs for every test, though only the ringtone test reads the tones it lists.
        Ringtones.install();
    }

    /** Logs in, opens the options from the drawer and taps "Settings": the sheet. */
    void openSettings() throws Exception {
        main = MainScreen.open();
        // Clears the activities started while logging in, so that getNextStartedActivity returns
        // the one the item click starts.
        shadowOf(main).clearNextStartedActivities();
        // The click only records the OptionActivity intent; Robolectric does not launch it.
        shadowOf(main.drawerList).performItemClick(TokyActivity.VIEW_OPTIONS);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the recorded intent and taken through setup: create, start
        // and resume.
        options = Robolectric.buildActivity(OptionActivity.class, started).setup().get();
        ListView list = options.findViewById(R.id.list);
        // Row 0 of the options list is Settings; the 200 ms idle lets the sheet's fragment
        // transaction commit before it is looked up by LOG_TAG.
        shadowOf(list).performItemClick(0);
        StandIn.idleFor(200);
        sheet = (SettingsFragment) options.getSupportFragmentManager().findFragmentByTag(SettingsFragment.LOG_TAG);
    }

    /** The row of the sheet at a position, as the list shows it. */
    View sheetRow(int position) {
        // Passes no convertView, so the adapter builds the row from its current data on each call;
        // a row kept from before a change can show old state, and assertions fetch again.
        return sheet.listView.getAdapter().getView(position, null, sheet.listView);
    }

    <T extends Fragment> T shown(String tag) throws Exception {
        // Waits until a fragment with the tag is added, then idles 200 ms more so it can create
        // its view and load.
        StandIn.idleUntil(() -> options.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        StandIn.idleFor(200);
        // The cast is unchecked: T follows the caller's variable, and a wrong type fails only
        // where the result is assigned.
        @SuppressWarnings("unchecked")
        T fragment = (T) options.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    @Test
    public void settingsSheetSavesEachSwitch() throws Exception {
        openSettings();

        // Six rows: 0 to 3 hold switches (0 mobile data for incoming calls, 2 call provider, 3
        // ended-call screen), while 4 and 5 have action buttons for the number notifications and
        // the ringtone.
        assertEquals(6, sheet.listView.getAdapter().getCount());
        assertEquals(options.getString(R.string.settings_mobile_in),
                ((TextView) sheetRow(0).findViewById(R.id.setting)).getText().toString());
        SwitchCompat mobileIn = sheetRow(0).findViewById(R.id.check);
        assertTrue(mobileIn.isChecked());
        // Logging in made the app a call provider.
        assertTrue(((SwitchCompat) sheetRow(2).findViewById(R.id.check)).isChecked());

        // Mobile data for incoming calls off: saved, and the SIP service asked to restart.
        sheetRow(0).findViewById(R.id.optionBox).performClick();
        // getBooleanPrefOrTrue reads an unset key as true, so false proves the tap saved the new
        // value.
        assertFalse(SecurePrefs.getBooleanPrefOrTrue(options, "use_3g_in"));
        assertEquals(options.getString(R.string.change_saved), ShadowToast.getTextOfLatestToast());
        // Any broadcast with the restart action passes; its extras are not checked.
        assertTrue(shadowOf(options.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "com.latamvoices.tokyapp.business.sip.service.ACTION_SIP_REQUEST_RESTART".equals(i.getAction())));

        // The app as call provider off: its component is turned off.
        ((SwitchCompat) sheetRow(2).findViewById(R.id.check)).setChecked(false);
        // This row is changed with setChecked on the switch itself, not by tapping optionBox; the
        // provider component must end up DISABLED and the pref false.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, options.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(options, "co.oblanix.business.app.TokyAsProvider")));
        assertFalse(SecurePrefs.getBooleanPrefOrTrue(options, "toky_as_provider"));

        // The ended-call screen off.
        sheetRow(3).findViewById(R.id.optionBox).performClick();
        assertFalse(SecurePrefs.getBooleanPrefOrTrue(options, "show_ended_call_screen"));

        // The sheet shows the saved values when it comes back.
        sheet.dismiss();
        // Reopens the sheet the way openSettings does and looks up the new fragment, since the
        // dismissed one is gone.
        shadowOf((ListView) options.findViewById(R.id.list)).performItemClick(0);
        StandIn.idleFor(200);
        sheet = (SettingsFragment) options.getSupportFragmentManager().findFragmentByTag(SettingsFragment.LOG_TAG);
        assertFalse(((SwitchCompat) sheetRow(0).findViewById(R.id.check)).isChecked());
        // Row 1 was never touched and keeps its default, on; rows 0, 2 and 3 show what was saved.
        assertTrue(((SwitchCompat) sheetRow(1).findViewById(R.id.check)).isChecked());
        assertFalse(((SwitchCompat) sheetRow(2).findViewById(R.id.check)).isChecked());
        assertFalse(((SwitchCompat) sheetRow(3).findViewById(R.id.check)).isChecked());
    }

    /** The stand-in's notification settings of the seeded agent: number to on or off. */
    static String notifications() throws Exception {
        // The null body makes SmsTest.api send a GET with the agent's email in the query.
        return SmsTest.api("/v1/notification/sms?email=" + MainScreen.EMAIL, null).toString();
    }

    @Test
    public void numberNotificationsListSwitchAndRetry() throws Exception {
        // Makes the server fail the notification path once, so the numbers screen first shows its
        // error and the next request, sent by Retry, succeeds.
        SmsTest.api("/__sms/outage", "{\"path\":\"/v1/notification/sms\",\"times\":1}");
        openSettings();
        // The button on row 4 opens NumberSettingsFragment and the sheet is no longer added.
        sheetRow(4).findViewById(R.id.btnAction).performClick();
        NumberSettingsFragment numbers = shown(NumberSettingsFragment.Companion.getTAG());
        assertFalse(sheet.isAdded());

        // The server is down: the error screen, then Retry shows the list.
        View error = numbers.requireView().findViewById(R.id.errorScreen);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Retry hides the error screen at once, before the list's request answers.
        error.findViewById(R.id.btnEmpty).performClick();
        assertEquals(View.GONE, error.getVisibility());
        RecyclerView list = numbers.requireView().findViewById(R.id.rvNumbers);
        // Four numbers, the same four the SMS number picker lists.
        assertEquals(4, list.getAdapter().getItemCount());
        View sales = SmsTest.item(list, 0);
        View support = SmsTest.item(list, 1);
        assertEquals("Sales line", ((TextView) sales.findViewById(R.id.txt_friendly_name)).getText().toString());
        assertEquals("+1-415-555-0100", ((TextView) sales.findViewById(R.id.txt_phone_number)).getText().toString());
        assertTrue(((SwitchCompat) sales.findViewById(R.id.check)).isChecked());
        assertFalse(((SwitchCompat) support.findViewById(R.id.check)).isChecked());

        // Switches post the number's new status, each from its own thread.
        ((SwitchCompat) sales.findViewById(R.id.check)).setChecked(false);
        ((SwitchCompat) support.findViewById(R.id.check)).setChecked(true);
        // Each switch posts from its own thread, so the order isn't fixed: the wait reads the
        // server until both new states are there, turning checked exceptions into unchecked ones
        // inside the lambda.
        StandIn.idleUntil(() -> {
            try {
                String posted = notifications();
                return posted.contains("\"Sales line\",\"notification_enabled\":false")
                        && posted.contains("\"Support line\",\"notification_enabled\":true");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        // The longer fragments check that the Sales entry still carries its number and country
        // next to the new flag; the whole text is the failure message.
        String saved = notifications();
        assertTrue(saved, saved.contains("\"dnis\":\"+14155550100\",\"dnis_country\":\"US\",\"friendly_name\":\"Sales line\",\"notification_enabled\":false"));
        assertTrue(saved, saved.contains("\"friendly_name\":\"Support line\",\"notification_enabled\":true"));
    }

    @Test
    public void ringtonesPreviewAndSelect() throws Exception {
        openSettings();
        // Row 5's button opens the ringtone screen, found by its tag.
        sheetRow(5).findViewById(R.id.btnAction).performClick();
        RingtoneSettingsFragment ringtones = shown(RingtoneSettingsFragment.Companion.getTAG());
        assertEquals(options.getString(R.string.action_settings_ringtone), options.getSupportActionBar().getTitle());

        RecyclerView list = ringtones.requireView().findViewById(R.id.rvRingtones);
        // Four tones, with Default at position 0 and Chime at position 2.
        assertEquals(4, list.getAdapter().getItemCount());
        View def = SmsTest.item(list, 0);
        View chime = SmsTest.item(list, 2);
        assertEquals("Default", ((TextView) def.findViewById(R.id.txt_ringtone_title)).getText().toString());
        // The default tone has no preview: its play button is INVISIBLE.
        assertEquals(View.INVISIBLE, def.findViewById(R.id.btn_ringtone_play).getVisibility());
        assertEquals("Chime", ((TextView) chime.findViewById(R.id.txt_ringtone_title)).getText().toString());
        // Default is marked selected before any other choice has been saved.
        assertEquals(options.getString(R.string.selected),
                ((TextView) def.findViewById(R.id.btn_ringtone_select)).getText().toString());

        // Play: the tone is loaded and played; a second tap stops it.
        chime.findViewById(R.id.btn_ringtone_play).performClick();
        // The fragment's PlayerControlView holds the preview player; it is visible while a tone
        // plays.
        PlayerControlView controls = ringtones.requireView().findViewById(R.id.simpleExoPlayerView);
        Player player = controls.getPlayer();
        assertTrue(controls.isVisible());
        // READY or ENDED both pass, because a short tone can finish before a poll sees READY;
        // 20000 ms allows for loading.
        StandIn.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY
                || player.getPlaybackState() == Player.STATE_ENDED, 20000);
        assertNotNull(player.getCurrentMediaItem());
        // The row is laid out again through SmsTest.item so the icon is read from the bound row as
        // it is now.
        ImageView play = SmsTest.item(list, 2).findViewById(R.id.btn_ringtone_play);
        assertEquals(R.drawable.ic_action_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        // Stopping takes effect at once: right after the tap the player is IDLE and the controls
        // hidden.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertFalse(controls.isVisible());

        // Select: saved, marked, and a prompt to restart.
        SmsTest.item(list, 2).findViewById(R.id.btn_ringtone_select).performClick();
        StandIn.idleFor(300);
        // The saved choice is the tone's content URI, read back through RegistrationStatus.
        assertEquals("content://media/internal/audio/media/2", RegistrationStatus.getSelectedRingtone(options));
        // Only one row says selected: position 2 now, while Default goes back to select.
        assertEquals(options.getString(R.string.selected), ((TextView) SmsTest.item(list, 2)
                .findViewById(R.id.btn_ringtone_select)).getText().toString());
        assertEquals(options.getString(R.string.select), ((TextView) SmsTest.item(list, 0)
                .findViewById(R.id.btn_ringtone_select)).getText().toString());
        // withText walks the whole window for a visible TextView with that text, so the restart
        // prompt is found wherever in the window it shows.
        View decor = options.getWindow().getDecorView();
        assertNotNull(SmsTest.withText(decor, options.getString(R.string.take_effect_restart)));
        assertNotNull(SmsTest.withText(decor, options.getString(R.string.restart)));
    }
}
