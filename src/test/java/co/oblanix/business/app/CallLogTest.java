/*
 * Drives the call log tab on the running main screen and checks what the user sees. It covers the
 * live call row and ended call rows, paging with pulls at either edge, the empty state, the row
 * buttons, and the call detail dialog that a push message opens. Each test opens the main screen
 * with MainScreen.open and reaches the tab through openCallLog. Asynchronous loads are awaited
 * with StandIn.idleUntil or StandIn.idleFor before anything is asserted. StandIn.reset before each
 * test and StandIn.settle after it keep one test's pending work and seeded data out of the next.
 */
package co.oblanix.business.app;

import static co.oblanix.business.app.HistoryScreens.pull;
import static co.oblanix.business.app.HistoryScreens.row;
import static co.oblanix.business.app.HistoryScreens.shown;
import static co.oblanix.business.app.HistoryScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.agent.list.CallLogFragment;
import app.agent.list.MainFragment;
import app.call.history.CallHistoryItem;
import app.dialer.DialerFragment;
import app.oblanix.ui.PushMessageListener;

import com.d0pam1n.siplib.SipService;
import com.google.firebase.messaging.RemoteMessage;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Services;

/** The call log tab, calling back from its rows, the quick detail dialog of a push. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    @After
    public void settle() throws Exception {
        // Lets work still queued by the test finish before the next test's reset runs.
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Starts every test from the same seeded data and an empty set of running services.
        StandIn.reset();
    }

    /** Taps the call log tab and waits until its first page is shown. */
    static CallLogFragment openCallLog(TokyActivity main) throws Exception {
        MainFragment tabs = main.getMainFragment();
        // Clicks the tab's own view, as a finger would, rather than selecting it programmatically.
        tabs.tabs.getTabAt(1).view.performClick();
        CallLogFragment log = (CallLogFragment) tabs.pages[1];
        // Either condition ends the wait, so the helper serves both a log with entries and the
        // empty log of emptyCallLogOffersTheDialer; waiting on one alone would run the full 20 s
        // in the other case.
        StandIn.idleUntil(() -> log.loadingLayout.getVisibility() == View.GONE
                || log.emptyLayout.getVisibility() == View.VISIBLE, 20000);
        return log;
    }

    @Test
    public void callLogShowsLiveCallsFirstPagesAndRefreshes() throws Exception {
        TokyActivity main = MainScreen.open();
        CallLogFragment log = openCallLog(main);
        // The first entry is highlighted only after the live call has been merged in, so asserting
        // earlier could find row 0 still unmarked.
        StandIn.idleUntil(() -> log.entries.get(0).getHighlighted(), 10000);

        // The entry count goes 15, then 17 after the bottom pull, then back to 15 after the top
        // pull: the next page is appended, and the top pull replaces the list instead of adding to
        // it.
        assertEquals(15, log.entries.size());
        // Row 0 is the live call: its number stands in the name field, the ongoing-call text fills
        // the "to" field, and the live label and chronometer are shown.
        View live = row(log.recyclerView, 0);
        assertEquals("+1-415-555-0177", text(live, R.id.txt_name));
        assertEquals(main.getString(R.string.ongoing_call), text(live, R.id.txt_to));
        assertTrue(shown(live, R.id.liveText));
        assertTrue(shown(live, R.id.chronometer));
        // Row 1 is an ended call: it has a callee name instead of the ongoing text, no live label,
        // and a visible time.
        View ended = row(log.recyclerView, 1);
        assertEquals("Priya Nair", text(ended, R.id.txt_name));
        assertEquals("Ana Lopez", text(ended, R.id.txt_to));
        assertFalse(shown(ended, R.id.liveText));
        assertTrue(shown(ended, R.id.txt_when));
        // the first page is kept for the next start
        assertEquals("nw7-5007", CallHistoryItem.loadCache(main).get(0).getCallId());

        // a pull at the bottom loads the next page, a pull at the top the first one again
        pull(log.swipeRefresh, SwipyRefreshLayoutDirection.BOTTOM);
        // currentPage reads 3 once the next page has come in, and 2 after the first page is loaded
        // again, so each wait tracks which pages the list holds.
        StandIn.idleUntil(() -> log.currentPage == 3, 10000);
        assertEquals(17, log.entries.size());
        // Row 16 is the last of the 17 rows, so it comes from the appended page.
        assertEquals("Mexico", text(row(log.recyclerView, 16), R.id.txt_country));
        pull(log.swipeRefresh, SwipyRefreshLayoutDirection.TOP);
        StandIn.idleUntil(() -> log.currentPage == 2, 10000);
        assertEquals(15, log.entries.size());
    }

    @Test
    public void emptyCallLogOffersTheDialer() throws Exception {
        // Emptied before the main screen opens, so the very first load already finds no calls.
        HistoryScreens.clear("calls", MainScreen.EMAIL);
        TokyActivity main = MainScreen.open();
        CallLogFragment log = openCallLog(main);

        assertTrue(log.entries.isEmpty());
        assertEquals(View.VISIBLE, log.emptyLayout.getVisibility());
        log.callButton.performClick();
        // Pager page 2 holds the dialer, the same DialerFragment read from pages[2] in the
        // row-button test.
        assertEquals(2, main.getMainFragment().pager.getCurrentItem());
    }

    @Test
    public void rowButtonsCallBackOrOpenTheCallerProfile() throws Exception {
        TokyActivity main = MainScreen.open();
        CallLogFragment log = openCallLog(main);

        // a web visitor can't be called back nor saved
        View visitor = row(log.recyclerView, 3);
        assertFalse(shown(visitor, R.id.call));
        // INVISIBLE rather than GONE: the icon keeps its space in the row, so the row layout does
        // not shift.
        assertEquals(View.INVISIBLE, visitor.findViewById(R.id.iv_integration).getVisibility());

        // the CRM profile, the phone directory, the contact form
        row(log.recyclerView, 1).findViewById(R.id.iv_integration).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion reads only the
        // activity that the preceding tap started.
        assertEquals("https://crm.example/contacts/163", shadowOf(main).getNextStartedActivity().getDataString());
        row(log.recyclerView, 5).findViewById(R.id.iv_integration).performClick();
        assertEquals("https://app.voicedesk.example/business/phone_directory",
                shadowOf(main).getNextStartedActivity().getDataString());
        row(log.recyclerView, 2).findViewById(R.id.iv_integration).performClick();
        StandIn.idleFor(300);
        // The third row's icon opens the contact form under the "add number" tag instead of a
        // browser.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("add number"));

        // an agent: a call to the agent, with the calling overlay
        row(log.recyclerView, 4).findViewById(R.id.call).performClick();
        // Both the service entry and a non-empty call table are needed, since the service starts
        // before it places the call.
        StandIn.idleUntil(() -> Services.RUNNING.containsKey(SipService.class.getName())
                && !((SipService) Services.RUNNING.get(SipService.class.getName()).get()).calls.isEmpty(), 10000);
        SipService sip = (SipService) Services.RUNNING.get(SipService.class.getName()).get();
        // The dialled number is the agent's SIP user name, not a phone number.
        assertEquals("ben__northwind.example", sip.calls.values().iterator().next().number);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("calling"));

        // a phone number: the dialer with the number
        row(log.recyclerView, 2).findViewById(R.id.call).performClick();
        StandIn.idleFor(300);
        assertEquals(2, main.getMainFragment().pager.getCurrentItem());
        DialerFragment dialer = (DialerFragment) main.getMainFragment().pages[2];
        // Non-digits are stripped and only the tail is compared, so a formatted "+1-310-555-0110"
        // (digits 13105550110) still matches.
        assertTrue(dialer.digitsText.getText().toString().replaceAll("\\D", "").endsWith("3105550110"));
    }

    /**
     * Hands the message straight to a new PushMessageListener bound to the activity, with
     * actionName "openCallDetail" and the call id as actionData.
     */
    static void push(TokyActivity main, String callId) {
        new PushMessageListener(main).onMessageReceived(new RemoteMessage.Builder("push")
                .addData("actionName", "openCallDetail").addData("actionData", callId).build());
    }

    @Test
    public void pushOpensTheQuickCallDetail() throws Exception {
        TokyActivity main = MainScreen.open();
        // a call the server doesn't know: the dialog says so and goes
        push(main, "nw7-0000");
        // For an id the server does not know, the app shows the generic error toast; the wait ends
        // as soon as that toast is the latest.
        StandIn.idleUntil(() -> main.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()), 10000);
        StandIn.idleFor(300);
        // After a further 300 ms no fragment is registered under "dialog", so the failed look-up
        // leaves nothing open.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));

        push(main, "nw7-5004");
        StandIn.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        View view = dialog.getDialog().getWindow().getDecorView();
        // The dialog is added before its details arrive, so the caller name is awaited separately.
        StandIn.idleUntil(() -> !text(view, R.id.caller_name).isEmpty(), 10000);

        // Opening the detail also moves the pager to page 1, the call log tab.
        assertEquals(1, main.getMainFragment().pager.getCurrentItem());
        assertEquals("Acme Supplies", text(view, R.id.caller_name));
        assertEquals("+1-512-555-0199", text(view, R.id.toky_username));
        assertEquals(main.getString(R.string.outgoing_call), text(view, R.id.section));
        // The call's duration is shown as minutes and seconds.
        assertEquals("01:35", text(view, R.id.duration));

        // Call: the dialog goes, the number is called from the dialer
        view.findViewById(R.id.boxCall).performClick();
        StandIn.idleFor(300);
        // Tapping Call dismisses the dialog, switches to the dialer and then starts the in-call
        // activity, which is awaited because it follows asynchronously.
        assertFalse(dialog.isAdded());
        assertEquals(2, main.getMainFragment().pager.getCurrentItem());
        StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        assertEquals("com.latamvoices.tokyapp.business.sip.phone.action.INCALL",
                shadowOf(main).getNextStartedActivity().getAction());

        // back on the main screen later, the push's dialog doesn't come again
        MainScreen.main.pause().resume();
        StandIn.idleFor(1500);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
