/*
 * Drives the notification centre and the drawer's credit row end to end under Robolectric. Each
 * test opens the main screen through MainScreen, works the real views, then polls with
 * StandIn.idleUntil until the views or the server's record match. StandIn.reset runs before every
 * test and StandIn.settle after it. serverNotification and serverRead read a notification back
 * from the notifications endpoint, so a tap can be checked against the server and not only against
 * the local unread count.
 */
package co.oblanix.business.app;

import static co.oblanix.business.app.HistoryScreens.pull;
import static co.oblanix.business.app.HistoryScreens.row;
import static co.oblanix.business.app.HistoryScreens.shown;
import static co.oblanix.business.app.HistoryScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.auth.AuthInfo;
import app.notification.NotificationFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import co.oblanix.business.app.ui.notifications.NotificationActivity;

/** The notification centre and the company's credit in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {
    /**
     * JUnit runs this after every test, whether it passed or failed, pairing it with the reset in
     * setUp.
     */
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
    }

    /**
     * Fetches the agent's whole notification list and scans it linearly for the id. It returns
     * null when no entry matches, so serverRead throws for an unknown id.
     */
    static JsonObject serverNotification(int id) throws Exception {
        JsonArray list = HistoryScreens.get("https://api.service.example/v1/notification_center?agent_email="
                + MainScreen.EMAIL).getAsJsonArray("notifications");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                return list.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void notificationCentreOpensCallsPlaysVoicemailsAndMarksAllRead() throws Exception {
        TokyActivity main = MainScreen.open();
        // Three unread at the start; every later count in this test is measured against this
        // figure.
        assertEquals("3", main.notificationBadge.getText().toString());
        // The menu tap only queues an intent, and building the activity from that intent is what
        // starts the centre.
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        NotificationFragment centre = (NotificationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("notificationFragment");
        // The list loads asynchronously, and once the loading view is GONE the four rows can be
        // read.
        StandIn.idleUntil(() -> centre.loadingView.getVisibility() == View.GONE, 10000);

        assertEquals(4, centre.notifications.size());
        // Rows are picked by adapter position: 2 is the missed call and 1 the new voicemail, in
        // the order the loaded data gives them.
        View missed = row(centre.recyclerView, 2);
        assertEquals(activity.getString(R.string.missed_call), text(missed, R.id.txt_title));
        assertEquals("Lee Wong", text(missed, R.id.txt_description));
        assertTrue(shown(missed, R.id.img_description));
        assertEquals(activity.getString(R.string.new_voicemail), text(row(centre.recyclerView, 1), R.id.txt_title));

        // a missed call: read here and on the server, its detail opens
        missed.performClick();
        // A missed call opens its detail for a result and passes the call's id in the callID
        // extra.
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("nw7-5002", detail.intent.getStringExtra("callID"));
        // The local unread count drops from 3 to 2 at once, while the server's read flag is polled
        // below because it arrives later.
        assertEquals(2, AuthInfo.get().getAgent().getNotificationUnread());
        StandIn.idleUntil(() -> serverRead(7001), 10000);
        // one read already: nothing more to mark
        row(centre.recyclerView, 3).performClick();
        // Row 3 is already read, so tapping it must leave the count at 2 rather than lowering it
        // again.
        assertEquals(2, AuthInfo.get().getAgent().getNotificationUnread());

        // a new voicemail: its sheet's Listen plays it and marks it read, one less in the drawer
        row(centre.recyclerView, 1).performClick();
        // The voicemail sheet is a dialog fragment, and the short idle lets it be added before it
        // is looked up by its tag.
        StandIn.idleFor(300);
        activity.getSupportFragmentManager().findFragmentByTag("VMBottomDialog").getView()
                .findViewById(R.id.txtListen).performClick();
        assertEquals("https://api.phoneapp.example/v1/media/voicemails/vm-9001.wav", MediaTest.played(centre.player));
        main.drawerLayout.openDrawer(GravityCompat.START);
        MediaTest.badge(main, 2, "1");
        // The played voicemail's record on the server now reads "Y".
        assertEquals("Y", MediaTest.serverVoicemail("vm-9001"));

        // mark all read: the badge on the main screen goes
        shadowOf(activity).clickMenuItem(R.id.action_mark_as_read);
        StandIn.idleFor(300);
        assertEquals(activity.getString(R.string.marked_as_read), ShadowToast.getTextOfLatestToast());
        // Marking all read hides the main screen's badge entirely instead of showing a zero.
        assertEquals(View.GONE, main.notificationBadge.getVisibility());
        // The bulk mark reaches the server after the toast, so the flag of 7003 is polled.
        StandIn.idleUntil(() -> serverRead(7003), 10000);

        // nothing left: the empty screen
        HistoryScreens.clear("notifications", MainScreen.EMAIL);
        // Clearing the server's notifications and pulling from the top forces a reload, which must
        // end on the empty view.
        pull(centre.swipeRefresh, SwipyRefreshLayoutDirection.TOP);
        StandIn.idleUntil(() -> centre.emptyView.getVisibility() == View.VISIBLE, 10000);
    }

    /**
     * Wraps the checked exception in an unchecked one so this check can run inside the idleUntil
     * lambdas.
     */
    static boolean serverRead(int id) {
        try {
            return serverNotification(id).get("read").getAsBoolean();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void drawerShowsTheCreditAndATapLoadsItAgain() throws Exception {
        TokyActivity main = MainScreen.open();
        main.drawerLayout.openDrawer(GravityCompat.START);
        // The drawer's rows appear only after it opens, so the credit view is looked up once at
        // least one child exists.
        StandIn.idleUntil(() -> main.drawerList.getChildCount() > 0, 5000);
        TextView credit = main.drawerList.getChildAt(0).findViewById(R.id.txt_credit);
        // The credit comes from a request and is polled until it reads the formatted amount.
        StandIn.idleUntil(() -> "$ 12.50".equals(credit.getText().toString()), 10000);

        credit.performClick();
        // A tap reloads the credit: the text passes through "..." and then returns to the amount,
        // and waiting for both shows that a new load ran.
        StandIn.idleUntil(() -> "...".equals(credit.getText().toString()), 5000);
        StandIn.idleUntil(() -> "$ 12.50".equals(credit.getText().toString()), 10000);
    }
}
