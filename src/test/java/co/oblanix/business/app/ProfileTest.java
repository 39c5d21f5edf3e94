/*
 * Exercises the profile screen reached from the drawer: the general form with its validation and
 * save, the photo pick and upload, the timezone picker and the office-hours time pickers.
 * openProfile opens the screen and returns the general page. save taps Save and returns the toast
 * that follows. storedAgent reads the agent back from the server, so each save is checked where it
 * lands. setUp clears AuthInfo.current and the cached agent list as well as StandIn, so no login
 * or agent list carries over between tests. ShadowAsyncFilter is installed for every test through
 * @Config.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import app.agent.list.search.SearchCallAgentFragment;
import app.agent.officehours.OfficeHoursFragment;
import app.agent.officehours.ProfileFragment;
import app.agent.officehours.ProfileGeneralFragment;
import app.auth.AuthInfo;
import app.util.TimezoneDialogFragment;

import co.oblanix.business.app.ui.profile.ProfileActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, its photo, the timezone and the office hours. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAsyncFilter.class)
public class ProfileTest {
    /**
     * Set by openProfile. save, pickTimezone and the lookups of the office-hours fragment read it,
     * so they only work after openProfile.
     */
    ActivityController<ProfileActivity> profile;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        AuthInfo.current = null;
        SearchCallAgentFragment.cachedAgents = new ArrayList<>();
    }

    /** Logs in, taps the profile row of the drawer and waits for the general page. */
    ProfileGeneralFragment openProfile() throws Exception {
        TokyActivity main = MainScreen.open();
        // Fires the drawer list's item-click listener at the VIEW_PROFILE position with no row
        // view and id 0.
        main.drawerList.performItemClick(null, TokyActivity.VIEW_PROFILE, 0);
        Intent intent = MainScreen.lastStarted(main);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        ProfileFragment host = (ProfileFragment) profile.get().getSupportFragmentManager()
                .findFragmentByTag(ProfileFragment.TAG);
        // Waits for the host to fill its fragments array and for the general page to inflate; the
        // extra 300 ms idle then runs any work queued after that.
        StandIn.idleUntil(() -> host.fragments != null
                && ((ProfileGeneralFragment) host.fragments[0]).getView() != null, 20000);
        StandIn.idleFor(300);
        return (ProfileGeneralFragment) host.fragments[0];
    }

    /** The agent as the stand-in keeps it. */
    static String storedAgent(String email) throws Exception {
        // POSTs the email form-encoded, with "@" written as "%40", plus the key header, and
        // returns the body text. The tests search it as raw JSON text, so key order matters to
        // them.
        return AgentsTest.http("POST", "https://api.phonedesk.example/v1/agent", "email=" + email.replace("@", "%40"),
                "X-Toky-Key", "nw-7f3a9c", "Content-Type", "application/x-www-form-urlencoded");
    }

    /** Taps Save in the action bar and returns the toast that follows. */
    String save() throws Exception {
        // Resetting first ensures the awaited toast comes from this save and not from an earlier
        // step.
        ShadowToast.reset();
        shadowOf(profile.get()).clickMenuItem(R.id.action_save);
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null, 30000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileShowsTheAgentAndSavesTheForm() throws Exception {
        ProfileGeneralFragment page = openProfile();
        assertEquals("Ana Lopez", page.nameText.getText().toString());
        assertEquals("+1-415-555-0123", page.phoneText.getText().toString());
        assertTrue(page.checkBox.isChecked());
        assertTrue(page.neverButton.isChecked());
        assertEquals("Weekdays", page.officeHoursStatus.getText().toString());
        assertEquals("America/New_York", page.timezoneStatus.getText().toString());

        page.nameText.setText(" ");
        // A name of one space counts as invalid, so blank-after-trim names are rejected before
        // anything is sent.
        assertEquals(page.getString(R.string.error_invalid_name), save());
        page.nameText.setText("Ana Lopez Diaz");
        page.phoneText.setText("12345");
        // A five-digit phone is rejected as well.
        assertEquals(page.getString(R.string.error_invalid_phone), save());
        // forwarding needs a phone to forward to
        page.phoneText.setText("");
        page.onlyButton.performClick();
        // Choosing the only-forward option with an empty phone is refused with the phone error.
        assertEquals(page.getString(R.string.error_invalid_phone), save());

        page.phoneText.setText("+1 415 555 0199");
        // The field reformats while text is set, turning spaces into dashes, while the server
        // later receives the number as a plus sign and digits only.
        assertEquals("+1-415-555-0199", page.phoneText.getText().toString());
        page.checkBox.performClick();
        assertEquals(page.getString(R.string.information_updated), save());
        String agent = storedAgent(MainScreen.EMAIL);
        assertTrue(agent, agent.contains("\"fullname\":\"Ana Lopez Diaz\""));
        assertTrue(agent, agent.contains("\"phone_number\":\"+14155550199\""));
        // The three flags are matched as one run of text, so their order in the stored record is
        // checked too.
        assertTrue(agent, agent.contains("\"forward_on_offline\":\"Y\",\"unconditional_forwarding\":\"N\",\"record_outbound\":\"N\""));
    }

    @Test
    public void newPhotoIsScaledAndUploadedOnSave() throws Exception {
        ProfileGeneralFragment page = openProfile();
        page.chooseButton.performClick();
        Intent chooser = shadowOf(profile.get()).getNextStartedActivity();
        // The pick goes through a chooser, and its EXTRA_INTENT holds the GET_CONTENT request for
        // images.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // the gallery hands back a 400x300 picture
        File picture = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(profile.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StandIn.idleFor(300);
        // The 400x300 picture is scaled for the preview to 250 pixels wide.
        assertEquals(250, page.profilePicture.getDrawable().getIntrinsicWidth());

        assertEquals(page.getString(R.string.information_updated), save());
        String agent = storedAgent(MainScreen.EMAIL);
        Matcher url = Pattern.compile("\"pic_url\":\"([^\"]+)\"").matcher(agent);
        assertTrue(agent, url.find());
        // The pic_url saved with the agent is fetched to check the uploaded file itself. The
        // 250x250 result shows the 400x300 source was made square as well as shrunk.
        HttpURLConnection photo = (HttpURLConnection) new URL(url.group(1)).openConnection();
        BufferedImage uploaded = ImageIO.read(photo.getInputStream());
        assertEquals(250, uploaded.getWidth());
        assertEquals(250, uploaded.getHeight());
    }

    /** Opens the timezone picker, searches and taps the first zone found. */
    void pickTimezone(ProfileGeneralFragment page, String search) throws Exception {
        // Opens the dialog tagged dialogTimezone and waits for its list. The search must narrow
        // the list to exactly one zone before row 0 is tapped, so a search that matches several
        // zones waits until the timeout.
        page.getView().findViewById(R.id.timezone).performClick();
        StandIn.idleFor(300);
        TimezoneDialogFragment picker = (TimezoneDialogFragment) profile.get().getSupportFragmentManager()
                .findFragmentByTag("dialogTimezone");
        StandIn.idleUntil(() -> picker.listView.getAdapter() != null, 10000);
        picker.searchInput.setText(search);
        StandIn.idleUntil(() -> picker.listView.getAdapter().getCount() == 1, 10000);
        View row = AgentsTest.rows(picker.listView).get(0);
        picker.listView.performItemClick(row, 0, 0);
    }

    @Test
    public void timezoneIsSavedAndAFailedSaveRestoresIt() throws Exception {
        ProfileGeneralFragment page = openProfile();
        ShadowToast.reset();
        // A timezone pick saves right away, without Save, which is why a toast is awaited after
        // it.
        pickTimezone(page, "madrid");
        assertEquals("Europe/Madrid", page.timezoneStatus.getText().toString());
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals(page.getString(R.string.information_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(storedAgent(MainScreen.EMAIL).contains("\"timezone\":\"Europe/Madrid\""));

        // Makes the office_hours POST return 500. The timezone is saved through that call, so the
        // next pick fails, shows the error toast and puts the previous zone back on screen.
        AgentsTest.fault("POST", "/v1/agent/office_hours", 500);
        ShadowToast.reset();
        pickTimezone(page, "tokyo");
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals(page.getString(R.string.error_updating), ShadowToast.getTextOfLatestToast());
        // The short idle lets the restored zone be shown after the toast.
        StandIn.idleFor(200);
        assertEquals("Europe/Madrid", page.timezoneStatus.getText().toString());
        assertTrue(storedAgent(MainScreen.EMAIL).contains("\"timezone\":\"Europe/Madrid\""));
    }

    /** The time picker shown last: its title, its minute steps; sets the time and taps OK. */
    static String setTime(int hour, int minute) throws Exception {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The TimePicker and its minute NumberPicker carry ids from the platform's internal R
        // class, read by reflection.
        TimePicker picker = dialog.findViewById(Class.forName("com.android.internal.R$id").getField("timePicker").getInt(null));
        NumberPicker minutes = picker.findViewById(Class.forName("com.android.internal.R$id").getField("minute").getInt(null));
        // Minutes come in twelve steps of five, so only multiples of five can be set. setValue
        // takes the index of the label, so 45 becomes "45" at index 9.
        assertEquals(List.of("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"),
                Arrays.asList(minutes.getDisplayedValues()));
        picker.setHour(hour);
        minutes.setValue(Arrays.asList(minutes.getDisplayedValues()).indexOf(String.format("%02d", minute)));
        // The title is read before OK because it names which end is being set: first the start,
        // then the end.
        String title = shadowOf(dialog).getTitle().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(200);
        return title;
    }

    @Test
    public void officeHoursDaysAndTimesAreSaved() throws Exception {
        ProfileGeneralFragment page = openProfile();
        page.getView().findViewById(R.id.office_hours).performClick();
        StandIn.idleFor(300);
        OfficeHoursFragment hours = (OfficeHoursFragment) profile.get().getSupportFragmentManager()
                .findFragmentByTag(OfficeHoursFragment.TAG);
        View monday = hours.getView().findViewById(R.id.boxMonday);
        View saturday = hours.getView().findViewById(R.id.boxSaturday);
        assertEquals("09:00 AM - 05:00 PM", ((TextView) monday.findViewById(R.id.txtHours)).getText().toString());
        assertFalse(((CompoundButton) saturday.findViewById(R.id.switchAvailable)).isChecked());

        saturday.findViewById(R.id.switchAvailable).performClick();
        hours.getView().findViewById(R.id.boxFriday).findViewById(R.id.switchAvailable).performClick();
        monday.performClick();
        StandIn.idleFor(300);
        // One tap on a day opens two pickers in turn, start then end, and 8:30 and 15:45 show as
        // 08:30 AM - 03:45 PM.
        assertEquals(page.getString(R.string.start_at), setTime(8, 30));
        assertEquals(page.getString(R.string.ends_at), setTime(15, 45));
        monday = hours.getView().findViewById(R.id.boxMonday);
        assertEquals("08:30 AM - 03:45 PM", ((TextView) monday.findViewById(R.id.txtHours)).getText().toString());
        // the hour after noon reads 12, not 00
        hours.getView().findViewById(R.id.boxTuesday).performClick();
        StandIn.idleFor(300);
        // 12:00 and 12:30 must show as 12:00 PM and 12:30 PM, the case the comment above guards.
        setTime(12, 0);
        setTime(12, 30);
        View tuesday = hours.getView().findViewById(R.id.boxTuesday);
        assertEquals("12:00 PM - 12:30 PM", ((TextView) tuesday.findViewById(R.id.txtHours)).getText().toString());

        assertEquals(page.getString(R.string.information_updated), save());
        String agent = storedAgent(MainScreen.EMAIL);
        // Times are stored in 24-hour "HH:mm - HH:mm" form.
        assertTrue(agent, agent.contains("\"mon\":\"Y\",\"mon_time\":\"08:30 - 15:45\""));
        // Friday, switched off, keeps its times with flag N, and Saturday, switched on, gets 10:00
        // - 14:00 without the test ever setting them.
        assertTrue(agent, agent.contains("\"fri\":\"N\",\"fri_time\":\"09:00 - 16:00\""));
        assertTrue(agent, agent.contains("\"sat\":\"Y\",\"sat_time\":\"10:00 - 14:00\""));
    }
}
