package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.agent.list.MainFragment;
import app.dialer.DialerFragment;

import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.incall.ui.OriginateCallControls;

import com.d0pam1n.siplib.SipCall;
import com.d0pam1n.siplib.SipService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dialer, placing a call from it, and calling another agent. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    TokyActivity main;
    DialerFragment dialer;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        Calls.reset();
        main = MainScreen.open();
        StandIn.idleUntil(() -> main.getMainFragment() != null
                && ((DialerFragment) main.getMainFragment().pages[2]).getView() != null, 10000);
        dialer = (DialerFragment) main.getMainFragment().pages[2];
    }

    void keys(String digits) {
        for (char c : digits.toCharArray()) {
            int id = main.getResources().getIdentifier("button" + c, "id", main.getPackageName());
            dialer.getView().findViewById(id).performClick();
        }
    }

    String digits() {
        return dialer.digitsText.getText().toString();
    }

    @Test
    public void dialerShowsCountryContactPriceAndCallerId() throws Exception {
        // the field starts with the agent's calling code
        assertEquals("+1", digits());
        assertEquals("United States", dialer.countryName.getText().toString());
        assertNotNull(dialer.countryFlag.getDrawable());

        // a US number is formatted, its contact looked up and its price shown
        keys("4155550142");
        StandIn.idleUntil(() -> dialer.pricing.getText().length() > 0, 10000);
        assertEquals("+1-415-555-0142", digits());
        assertEquals("Acme Front Desk", dialer.contactName.getText().toString());
        assertEquals(View.VISIBLE, dialer.internationalIcon.getVisibility());
        assertEquals("0.020 $/min", dialer.pricing.getText().toString());

        // delete one: no longer a whole number, nothing looked up
        dialer.callBar.deleteButton.performClick();
        StandIn.idleFor(300);
        assertEquals("+1415555014", digits());
        assertEquals("", dialer.contactName.getText().toString());
        assertEquals("", dialer.pricing.getText().toString());

        // a number nobody has offers to add a contact
        keys("9");
        StandIn.idleUntil(() -> dialer.addContactButton.getVisibility() == View.VISIBLE, 10000);
        assertEquals("+1-415-555-0149", digits());
        dialer.addContactButton.performClick();
        StandIn.idleFor(300);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("add number"));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add number")).dismiss();

        // delete all: the field is back to the calling code; long 0 types "+"
        dialer.callBar.deleteButton.performLongClick();
        StandIn.idleFor(300);
        assertEquals("+1", digits());
        dialer.getView().findViewById(R.id.button0).performLongClick();
        assertEquals("+1+", digits());

        // another country: its name, flag and price
        dialer.callBar.deleteButton.performClick();
        dialer.callBar.deleteButton.performClick();
        keys("442079460321");
        StandIn.idleUntil(() -> dialer.pricing.getText().length() > 0, 10000);
        assertEquals("+44-20-7946-0321", digits());
        assertEquals("United Kingdom", dialer.countryName.getText().toString());
        assertEquals("Harriet Lane", dialer.contactName.getText().toString());
        assertEquals("0.035 $/min", dialer.pricing.getText().toString());

        // the caller id: a DID of the called country, or one picked among the agent's DIDs
        assertEquals("  Via London office", dialer.dialViaButton.getText().toString());
        dialer.dialViaButton.performClick();
        StandIn.idleFor(300);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView dids = picker.getDialog().findViewById(R.id.list);
        StandIn.idleUntil(() -> dids.getAdapter() != null && dids.getAdapter().getCount() == 3, 10000);
        shadowOf(dids).performItemClick(2);
        StandIn.idleFor(300);
        assertEquals("  Via +52-55-1234-0000", dialer.dialViaButton.getText().toString());
        assertEquals("+525512340000", dialer.selectedDid.getNumber());
    }

    @Test
    public void placeCallFromTheDialer() throws Exception {
        keys("4155550199");
        StandIn.idleUntil(() -> dialer.pricing.getText().length() > 0, 10000);
        dialer.dialViaButton.performClick();
        StandIn.idleFor(300);
        ListView dids = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(R.id.list);
        StandIn.idleUntil(() -> dids.getAdapter() != null && dids.getAdapter().getCount() == 3, 10000);
        shadowOf(dids).performItemClick(1);
        StandIn.idleFor(300);

        dialer.callBar.callButton.performClick();
        StandIn.idleFor(500);
        SipCall placed = Calls.call(0);
        assertEquals("+1-415-555-0199", placed.number);
        assertEquals("+442071838700", placed.headers.getString("X-DID"));
        assertEquals("Ana Lopez", placed.headers.getString("X-Name"));

        // the in-call screen with the originate controls while it rings
        InCallActivity call = Calls.open();
        assertEquals("Calling…", call.callHeader.getText().toString());
        assertEquals(View.VISIBLE, call.originateControls.getVisibility());
        assertEquals(View.GONE, call.inCallControls.getVisibility());
        assertEquals("+1-415-555-0199", call.callInfo.callerName.getText().toString());
        // the DID's name comes from the company's DIDs (asked for when not known yet)
        TextView via = call.callInfo.callReferrer;
        StandIn.idleUntil(() -> via.getText().toString().trim().equals("Via London office"), 10000);

        // mute pressed while it rings; the other side answers, the call is muted, then the agent
        // hangs up with the originate-era button gone
        OriginateCallControls.getMuteButton(call.originateControls).performClick();
        Calls.other(SipService.ACTION_SIMULATE_ANSWER);
        assertEquals("Connected", call.callHeader.getText().toString());
        assertTrue(placed.mute);
        assertEquals(View.GONE, call.originateControls.getVisibility());
        call.inCallControls.hangupButton.performClick();
        StandIn.idleUntil(call::isFinishing, 5000);
        Calls.closed();

        // a field holding only the calling code brings back the last number, and calls nobody
        StandIn.idleUntil(() -> digits().equals("+1"), 5000);
        dialer.callBar.callButton.performClick();
        StandIn.idleFor(300);
        assertEquals("+1-415-555-0199", digits());
        assertEquals(1, Calls.sip().nextCallId);

        // called again, the other side is busy: the screen closes and the main screen says why
        dialer.callBar.callButton.performClick();
        StandIn.idleFor(500);
        call = Calls.open();
        Calls.other(SipService.ACTION_SIMULATE_HANG_UP, "status_code", 486);
        StandIn.idleUntil(call::isFinishing, 5000);
        AlertDialog busy = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_callee_busy), shadowOf(busy).getMessage().toString());
    }

    @Test
    public void callAnAgentFromTheAgentsTab() throws Exception {
        MainFragment tabs = main.getMainFragment();
        tabs.tabs.getTabAt(0).select();
        StandIn.idleUntil(() -> ((androidx.fragment.app.Fragment) tabs.pages[0]).getView() != null, 10000);
        ListView agents = ((androidx.fragment.app.Fragment) tabs.pages[0]).getView().findViewById(R.id.list);
        StandIn.idleUntil(() -> agents.getAdapter() != null && agents.getAdapter().getCount() > 1, 10000);
        int dev = -1;
        for (int i = 0; i < agents.getAdapter().getCount(); i++) {
            if ("Dev Patel".equals(((app.account.Agent) agents.getAdapter().getItem(i)).getFullName())) {
                dev = i;
            }
        }
        shadowOf(agents).performItemClick(dev);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Dev Patel"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(500);

        // the "calling…" overlay until the in-call screen is up
        assertTrue(main.callingDialog.getDialog().isShowing());
        SipCall placed = Calls.call(0);
        assertEquals("dev__northwind.example", placed.number);
        assertEquals("Dev Patel", placed.headers.getString("X-Agent-Name"));
        InCallActivity call = Calls.open();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("calling"));
        assertEquals("Calling…", call.callHeader.getText().toString());
        // the agent (one that doesn't log in here) is named from the SIP user, the email with "@" written "__"
        StandIn.idleUntil(() -> call.callInfo.callerName.getText().toString().equals("Dev Patel"), 10000);
    }
}
