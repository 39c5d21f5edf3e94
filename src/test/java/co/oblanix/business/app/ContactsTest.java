/*
 * Drives the contacts tab and the contact picker in the running app. It covers paging the phone
 * directory, local filtering and server search, error and retry, switching sources through the
 * source sheet, favourites kept across a restart, opening a contact according to its source, the
 * add, edit and delete form, and picking a contact for a new SMS. The helpers read name, phone and
 * source straight from the drawn rows through AgentsTest.rows, so assertions check what is shown
 * rather than the fragment's lists. setUp clears static state an earlier test could leave behind:
 * the signed-in AuthInfo, cached agents and ContactSearchFragment's static contact lists.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.agent.list.MainFragment;
import app.agent.list.search.SearchCallAgentFragment;
import app.auth.AuthInfo;
import app.contacts.search.AddContactDialogFragment;
import app.contacts.search.ContactSearchFragment;
import app.dialer.DialerFragment;
import app.sms.channels.SmsChannelFragment;
import app.sms.numbers.model.Channel;
import app.prefs.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

import co.oblanix.business.app.ui.sms.DialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab, its sources, favourites, the contact form, picking a contact for SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAsyncFilter.class)
public class ContactsTest {
    @After
    public void settle() throws Exception {
        // Lets pending work finish before the next test's reset.
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // Drops any signed-in session held in the static field, so each test signs in again
        // through MainScreen.open.
        AuthInfo.current = null;
        SearchCallAgentFragment.cachedAgents = new ArrayList<>();
        // Both static lists are cleared; leftover entries would appear as rows before the tab's
        // first load.
        ContactSearchFragment.filteredContacts.clear();
        ContactSearchFragment.allContacts.clear();
    }

    static ContactSearchFragment contactsTab(TokyActivity activity) throws Exception {
        MainFragment main = activity.getMainFragment();
        // Tab index 4 and pages[4] are the same contacts fragment.
        main.tabs.getTabAt(4).select();
        ContactSearchFragment tab = (ContactSearchFragment) main.pages[4];
        // Waits up to 20 s for the load flag to drop, then another 300 ms for the rows to be
        // drawn.
        StandIn.idleUntil(() -> !tab.loading, 20000);
        StandIn.idleFor(300);
        return tab;
    }

    static List<String> names(ContactSearchFragment tab) {
        List<String> out = new ArrayList<>();
        for (View row : AgentsTest.rows(tab.listView)) {
            out.add(((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        }
        return out;
    }

    /** "Name / phone / source" of each row. */
    static List<String> contactRows(ContactSearchFragment tab) {
        List<String> out = new ArrayList<>();
        for (View row : AgentsTest.rows(tab.listView)) {
            // Each entry reads "name / phone / source", for example "+1-415-555-0142" paired with
            // its name and the directory source label.
            out.add(((TextView) row.findViewById(R.id.txt_name)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.txt_phone_number)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.int_name)).getText());
        }
        return out;
    }

    @Test
    public void contactsTabPagesFiltersAndSearchesTheApi() throws Exception {
        ContactSearchFragment tab = contactsTab(MainScreen.open());
        List<String> rows = contactRows(tab);
        // The first page shows 20 rows, with phone numbers drawn with dashes between groups.
        assertEquals(20, rows.size());
        assertEquals("Acme Front Desk / +1-415-555-0142 / Dialhub Phone Directory", rows.get(0));
        assertEquals("Harriet Lane / +44-20-7946-0321 / Dialhub Phone Directory", rows.get(2));

        // the next page comes with a pull at the bottom
        AgentsTest.pull(tab.swipeRefresh, false);
        // A pull at the bottom appends 5 rows, taking the list from 20 to 25.
        StandIn.idleUntil(() -> contactRows(tab).size() == 25, 20000);
        assertEquals("Tessa Moore / +1-415-555-0169 / Dialhub Phone Directory", contactRows(tab).get(24));

        tab.searchField.setText("ar");
        // A two-letter query narrows the 25 loaded rows to the five names containing "ar", in the
        // asserted order.
        StandIn.idleUntil(() -> contactRows(tab).size() == 5, 5000);
        assertEquals(List.of("Harriet Lane", "Aaron Blake", "Daria Novak", "Marco Bianchi", "Oscar Lindqvist"),
                names(tab));

        // longer words go to the server too, which knows the contacts of every source
        tab.searchField.setText("Hopper");
        // A longer query also reaches the server, which returns a CRM contact that none of the
        // loaded directory pages held.
        StandIn.idleUntil(() -> names(tab).equals(List.of("Grace Hopper")), 10000);
        assertEquals("Grace Hopper / +1-202-555-0173 / Hubspot", contactRows(tab).get(0));

        tab.searchField.setText("");
        // Clearing the query brings back all 25 loaded rows.
        StandIn.idleUntil(() -> contactRows(tab).size() == 25, 5000);
    }

    @Test
    public void failedLoadShowsErrorScreenAndRetryLoads() throws Exception {
        // Every GET to /v1/contacts now answers 500, so the first load ends on the error screen.
        AgentsTest.fault("GET", "/v1/contacts", 500);
        ContactSearchFragment tab = contactsTab(MainScreen.open());
        assertEquals(View.VISIBLE, tab.errorScreen.getVisibility());

        // A status of 0 lifts the fault, so the retry button's load succeeds and the error screen
        // hides again.
        AgentsTest.fault("GET", "/v1/contacts", 0);
        tab.errorScreen.findViewById(R.id.btnEmpty).performClick();
        StandIn.idleUntil(() -> contactRows(tab).size() == 20, 20000);
        assertEquals(View.GONE, tab.errorScreen.getVisibility());
    }

    /** The device's address book: two people saved on the phone. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order, and returns the same two phone
            // rows for every query; the contact ids 501 and 502 become the content URIs that the
            // app opens.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.PHOTO_URI,
                    Phone.NUMBER, Phone.CONTACT_ID});
            cursor.addRow(new Object[]{1, "Nora Quist", null, "+1 415-555-0177", 501});
            cursor.addRow(new Object[]{2, "Pablo Ruiz", null, "+34 600 111 222", 502});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted but change nothing, so the address book always keeps its two
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the source sheet from the menu and taps the row with this label. */
    static void pickSource(ContactSearchFragment tab, String label) throws Exception {
        // Opens the source sheet through its menu item, then scans each row of the sheet's box for
        // the matching label.
        shadowOf(tab.getActivity()).clickMenuItem(R.id.action_source);
        StandIn.idleFor(300);
        LinearLayout box = tab.sourceDialog.getView().findViewById(R.id.contactSourceBox);
        List<String> labels = new ArrayList<>();
        View pick = null;
        for (int i = 0; i < box.getChildCount(); i++) {
            String text = ((TextView) box.getChildAt(i).findViewById(R.id.textContactSource)).getText().toString();
            labels.add(text);
            if (text.equals(label)) {
                // A label that is not on the sheet leaves pick null, and the later performClick
                // throws NullPointerException.
                pick = box.getChildAt(i).findViewById(R.id.buttonContactSource);
            }
        }
        // Records every label on the sheet, in order, for the calling test to assert.
        sourceLabels = labels;
        pick.performClick();
        // Switching source starts a load, so this waits just like contactsTab does.
        StandIn.idleUntil(() -> !tab.loading, 20000);
        StandIn.idleFor(300);
    }

    /**
     * Labels from the most recent pickSource call; they are overwritten on each call.
     */
    static List<String> sourceLabels;

    @Test
    public void contactSourcesDirectoryPhoneAndTheCompanysCrm() throws Exception {
        // Registers DeviceContacts under the contacts authority, so the app's address-book queries
        // reach its two rows.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        TokyActivity activity = MainScreen.open();
        // the validity check at start brings the company's integrations; the next start offers them
        StandIn.idleUntil(() -> "hubspot".equals(SecurePrefs.getStringPref(activity, "enabled_integrations", null)), 20000);
        ContactSearchFragment tab = contactsTab(AgentsTest.restart());

        pickSource(tab, "Hubspot");
        // The directory and local sources come first, followed by the company's CRM.
        assertEquals(List.of("Dialhub Phone Directory", "Local Contacts", "Hubspot"), sourceLabels);
        assertEquals(List.of("Grace Hopper / +1-202-555-0173 / Hubspot", "Alan Turing / +1-617-555-0111 / Hubspot",
                "Edith Clarke / +61-2-9123-4567 / Hubspot"), contactRows(tab));
        // The add button is hidden while a CRM source is shown.
        assertEquals(View.GONE, tab.addContactButton.getVisibility());

        // the phone's contacts need the permission
        pickSource(tab, "Local Contacts");
        // Without READ_CONTACTS the local source shows the empty layout; after the permission is
        // granted, picking the source again loads the two phone rows.
        assertEquals(View.VISIBLE, tab.emptyLayout.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        pickSource(tab, "Local Contacts");
        // Numbers are re-formatted for display: "+34 600 111 222" is shown as "+34-600-11-12-22".
        assertEquals(List.of("Nora Quist / +1-415-555-0177 / Local Contacts", "Pablo Ruiz / +34-600-11-12-22 / Local Contacts"),
                contactRows(tab));

        pickSource(tab, "Dialhub Phone Directory");
        assertEquals(20, contactRows(tab).size());
        // Returning to the directory brings back its first 20 rows and the add button.
        assertEquals(View.VISIBLE, tab.addContactButton.getVisibility());
    }

    /** The row of a contact, by name. */
    static View row(ContactSearchFragment tab, String name) {
        for (View row : AgentsTest.rows(tab.listView)) {
            if (name.contentEquals(((TextView) row.findViewById(R.id.txt_name)).getText())) {
                return row;
            }
        }
        // Only drawn rows are searched, so a contact that is loaded but not laid out also fails
        // here.
        throw new AssertionError("no row for " + name);
    }

    static void tapRow(ContactSearchFragment tab, String name) {
        View row = row(tab, name);
        int position = tab.listView.getPositionForView(row);
        // Passes the row's position and adapter id, so the list's item-click listener runs as it
        // would for a real tap.
        tab.listView.performItemClick(row, position, tab.listView.getItemIdAtPosition(position));
    }

    @Test
    public void favouriteContactComesFirstAndStaysAfterRestart() throws Exception {
        ContactSearchFragment tab = contactsTab(MainScreen.open());
        row(tab, "Mateo Cruz").findViewById(R.id.favorite).performClick();
        // The starred contact moves ahead of the row that was first before.
        assertEquals("Mateo Cruz", names(tab).get(0));
        assertEquals("Acme Front Desk", names(tab).get(1));
        ImageView star = row(tab, "Mateo Cruz").findViewById(R.id.favorite);
        assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());

        // After a restart the favourite still leads the list and keeps its filled star, so the
        // mark outlives the activity.
        ContactSearchFragment again = contactsTab(AgentsTest.restart());
        assertEquals("Mateo Cruz", names(again).get(0));
        star = row(again, "Mateo Cruz").findViewById(R.id.favorite);
        assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());

        // two quick taps on a star, before the list is drawn again: no favourite
        star = row(again, "Lucia Romero").findViewById(R.id.favorite);
        star.performClick();
        star.performClick();
        star = row(again, "Lucia Romero").findViewById(R.id.favorite);
        // Two taps before the list is redrawn toggle the mark on and back off, leaving the outline
        // star.
        assertEquals(R.drawable.ic_star_outline, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openingAContactByItsSourceAndCallingIt() throws Exception {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // The provider and the permission are both set before the main screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TokyActivity activity = MainScreen.open();
        ContactSearchFragment tab = contactsTab(activity);

        // a directory contact opens in the contact form
        tapRow(tab, "Acme Front Desk");
        StandIn.idleFor(300);
        AddContactDialogFragment form = (AddContactDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("edit number");
        // A directory contact opens the form under the "edit number" tag, filled with its name.
        assertEquals("Acme Front Desk", form.nameInput.getText().toString());
        form.closeButton.performClick();
        StandIn.idleFor(300);

        // a CRM contact opens its page in the CRM
        tab.searchField.setText("Hopper");
        StandIn.idleUntil(() -> names(tab).equals(List.of("Grace Hopper")), 10000);
        tapRow(tab, "Grace Hopper");
        Intent crm = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, crm.getAction());
        // A CRM contact opens its page in the CRM through an ACTION_VIEW intent with that URL.
        assertEquals("https://app.hubspot.example/contacts/7/201", crm.getDataString());

        // a contact of the phone opens in the phone's contacts
        tab.searchField.setText("");
        // The search is cleared before switching sources so the query does not filter the local
        // rows.
        pickSource(tab, "Local Contacts");
        tapRow(tab, "Pablo Ruiz");
        Intent device = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, device.getAction());
        // A phone contact opens the system contact by its CONTACT_ID, 502 as given by
        // DeviceContacts.
        assertEquals("content://com.android.contacts/contacts/502", device.getDataString());

        // the call button puts the number in the dialer
        row(tab, "Nora Quist").findViewById(R.id.btn_transfer).performClick();
        StandIn.idleFor(300);
        MainFragment main = activity.getMainFragment();
        assertEquals(2, main.pager.getCurrentItem());
        // The row's call button switches to the dialer and fills it with the formatted number.
        assertEquals("+1-415-555-0177", ((DialerFragment) main.pages[2]).digitsText.getText().toString());
    }

    /**
     * Lists the phone-directory integration; the limit of 100 keeps a new contact within one
     * response.
     */
    static final String DIRECTORY = "https://api.phone-service.example/v1/contacts?limit=100&integration=phone_directory";

    /** Taps Save on the contact form and returns the toast it shows. */
    static String save(AddContactDialogFragment form) throws Exception {
        // Cleared first so that the wait sees only the toast produced by this tap.
        ShadowToast.reset();
        // The form's Save button is the field named loginButton.
        form.loginButton.performClick();
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null, 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addEditAndDeleteAContact() throws Exception {
        TokyActivity activity = MainScreen.open();
        ContactSearchFragment tab = contactsTab(activity);
        tab.addContactButton.performClick();
        StandIn.idleFor(300);
        AddContactDialogFragment form = (AddContactDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("add number");
        // A new contact's form has no delete button.
        assertEquals(View.GONE, form.deleteButton.getVisibility());
        // Validation runs in order: phone, then name, then email, and each save returns the first
        // error it finds.
        assertEquals(activity.getString(R.string.error_invalid_phone), save(form));
        form.phoneInput.setText("+1 415 555 0188");
        // The phone field re-formats its text as it is set, so the digits come back grouped with
        // dashes.
        assertEquals("+1-415-555-0188", form.phoneInput.getText().toString());
        assertEquals(activity.getString(R.string.error_invalid_name), save(form));
        form.nameInput.setText("Zoe Park");
        form.emailInput.setText("zoe@");
        assertEquals(activity.getString(R.string.error_invalid_email), save(form));
        form.emailInput.setText("zoe@park.example");
        assertEquals(activity.getString(R.string.information_updated), save(form));
        // A successful save closes the form.
        assertFalse(form.isAdded());
        String directory = AgentsTest.http("GET", DIRECTORY, null, "X-Toky-Key", "nw-7f3a9c");
        // The directory stores the number without dashes, followed by the name and email; the
        // response itself is the failure message.
        assertTrue(directory, directory.contains("\"number\":\"+14155550188\",\"contact_name\":\"Zoe Park\","
                + "\"contact_email\":\"zoe@park.example\""));

        tapRow(tab, "Acme Front Desk");
        StandIn.idleFor(300);
        form = (AddContactDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit number");
        form.nameInput.setText("Acme Reception");
        assertEquals(activity.getString(R.string.information_updated), save(form));
        // The edit shows up in the list once the save has been handled, so the renamed contact is
        // awaited as the first row.
        StandIn.idleUntil(() -> names(tab).get(0).equals("Acme Reception"), 20000);

        tapRow(tab, "Globex Billing");
        StandIn.idleFor(300);
        form = (AddContactDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit number");
        form.deleteButton.performClick();
        // Deleting asks for confirmation; the positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is reloaded to 20 rows without the deleted contact.
        StandIn.idleUntil(() -> !names(tab).contains("Globex Billing") && names(tab).size() == 20, 20000);
        directory = AgentsTest.http("GET", DIRECTORY, null, "X-Toky-Key", "nw-7f3a9c");
        assertFalse(directory.contains("Globex Billing"));
        assertTrue(directory.contains("\"contact_name\":\"Acme Reception\""));
    }

    @Test
    public void pickAContactForANewSms() throws Exception {
        TokyActivity activity = MainScreen.open();
        MainFragment main = activity.getMainFragment();
        main.tabs.getTabAt(3).select();
        SmsChannelFragment sms = (SmsChannelFragment) main.pages[3];
        // The SMS tab is usable only once a channel is selected, so the wait precedes the add
        // button.
        StandIn.idleUntil(() -> sms.selectedChannel != null, 20000);
        sms.addChannelButton.performClick();
        StandIn.idleFor(300);
        sms.contactListButton.performClick();
        StandIn.idleFor(300);
        // The picker reuses ContactSearchFragment inside a dialog tagged "dialogContactsFragment".
        ContactSearchFragment picker = (ContactSearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialogContactsFragment");
        StandIn.idleUntil(() -> !picker.loading && picker.adapter.getCount() > 0, 20000);
        // In picker mode both the add button and the rows' call buttons are hidden.
        assertEquals(View.GONE, picker.addContactButton.getVisibility());
        assertEquals(View.GONE, row(picker, "Harriet Lane").findViewById(R.id.btn_transfer).getVisibility());

        tapRow(picker, "Harriet Lane");
        StandIn.idleFor(500);
        // Tapping a contact closes the picker and starts the SMS chat activity.
        assertFalse(picker.isAdded());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), chat.getComponent().getClassName());
        Channel channel = (Channel) chat.getSerializableExtra("channel");
        // The channel carries the contact's number without dashes, from the row shown as
        // "+44-20-7946-0321", together with the contact's display name.
        assertEquals("+442079460321", channel.getClientNumber().getId());
        assertEquals("Harriet Lane", channel.getClientNumber().getDisplayName());
    }
}
