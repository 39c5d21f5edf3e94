/*
 * Exercises the SMS tab end to end: paged conversation lists, switching numbers, new
 * conversations, the chat screen with paging, read marks and sending, realtime events, the
 * conversation options, and the ways a chat opens from a push or from a call's details. openSmsTab
 * logs in, selects tab 3 and waits for the loading layout to go, and most checks then read rows
 * through item, which lays the RecyclerView out so that its view holders exist. Server state is
 * read back with api, which sends requests with the app's key header, while each chat is built
 * from the intent the main screen records, since Robolectric does not launch it. Several static
 * helpers here are also used by SmsSettingsTest.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.agent.list.MainFragment;
import app.oblanix.ui.JsonMessageHandler;
import app.sms.channels.SmsChannelFragment;
import app.sms.channels.SmsDialogFragment;
import app.sms.inbox.dialog.SelectDidDialog;
import app.sms.numbers.model.Channel;

import co.oblanix.business.app.ui.calldetail.CallDetailActivity;
import co.oblanix.business.app.ui.sms.DialogActivity;

import com.d0pam1n.siplib.SipCall;
import com.d0pam1n.siplib.SipService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pusher.client.channel.PusherEvent;
import com.pusher.pushnotifications.PushNotifications;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Services;

/** The SMS tab, its conversations, the chat screen and live messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SmsTest {
    /**
     * Set by openSmsTab; sms is page 3 of the main fragment's pager, the SMS tab.
     */
    TokyActivity main;
    SmsChannelFragment sms;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
    }

    /** Logs in, taps the SMS tab and waits for the first conversations (or another state). */
    void openSmsTab(String email, String password) throws Exception {
        main = MainScreen.open(email, password);
        MainFragment tabs = main.getMainFragment();
        // Tabs and pages share their indexes: 1 is the call log and 3 the SMS tab.
        tabs.tabs.getTabAt(3).select();
        sms = (SmsChannelFragment) tabs.pages[3];
        // The loading layout goes GONE whether a list, the retry layout or an empty state follows,
        // so the failure tests use this same wait.
        StandIn.idleUntil(() -> sms.loadingLayout.getVisibility() == View.GONE, 20000);
        StandIn.idleFor(300);
        // Drops activities started while logging in, so that later started-activity checks see
        // only what the test starts.
        shadowOf(main).clearNextStartedActivities();
    }

    int rows() {
        // Reads 0 while no adapter is set, so waits on the row count can begin before the first
        // load.
        return sms.recyclerView.getAdapter() == null ? 0 : sms.recyclerView.getAdapter().getItemCount();
    }

    View row(int position) {
        return item(sms.recyclerView, position);
    }

    /** The row of a list at a position, laid out as the screen would show it. */
    static View item(RecyclerView list, int position) {
        // Scrolling alone does not bind the row; measuring and laying out at 1080 by 2400 pixels
        // makes the RecyclerView create the holder, so a position it still can't bind gives a null
        // holder here.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view of the row at a position of the conversation list. */
    String row(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * A null typeface counts as not bold, and the style has to equal BOLD exactly, so BOLD_ITALIC
     * does not count.
     */
    static boolean bold(View row) {
        Typeface typeface = ((TextView) row.findViewById(R.id.name)).getTypeface();
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    /** What the layout does on a pull from the top or the bottom. */
    static void pull(SwipyRefreshLayout layout, SwipyRefreshLayoutDirection direction) throws Exception {
        // The refresh listener is read by reflection and its onRefresh is called with the
        // direction, skipping the drag gesture; BOTTOM and TOP are what the tests use to ask for
        // older or newer pages.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(direction);
    }

    /** The chat screen the main screen started last (request 10), created and shown. */
    DialogActivity openedChat() throws Exception {
        // getNextStartedActivityForResult removes the record, so each started chat is taken once;
        // 10 is the request code the main screen starts chats with.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
        DialogActivity chat = Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
        // The idle lets the chat's fragment, tagged "dialogFragment", load before tests read it.
        StandIn.idleFor(300);
        return chat;
    }

    static SmsDialogFragment chatOf(DialogActivity chat) {
        return (SmsDialogFragment) chat.getSupportFragmentManager().findFragmentByTag("dialogFragment");
    }

    /** The stand-in's answer to a request of the app's API, as the agent's app would send it. */
    static JsonObject api(String path, String body) throws Exception {
        // Every path goes to the same host, and the key header is sent on every request.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        c.setRequestProperty("X-Toky-Key", "nw-7f3a9c");
        // A body turns the request into a POST written as UTF-8; with a null body it stays a GET.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        String text = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A top-level array is wrapped so that callers always get an object, e.g. [1,2] becomes
        // {"list":[1,2]}.
        return JsonParser.parseString(text.startsWith("[") ? "{\"list\":" + text + "}" : text).getAsJsonObject();
    }

    /** The messages the stand-in holds between a number of the agent's and a client, newest first. */
    static JsonArray messages(String from, String to) throws Exception {
        // This read is a POST because the two numbers travel in its body, which is built by string
        // concatenation.
        return api("/v1/sms/by_number?email=" + MainScreen.EMAIL,
                "{\"from\":\"" + from + "\",\"to\":\"" + to + "\"}").getAsJsonArray("messages");
    }

    /** Finds the first view of a tree showing this text. */
    static View withText(View view, String text) {
        // Matches by content, so a styled text counts too, and the TextView itself has to be
        // VISIBLE; children of a hidden group are still searched, depth first in child order, and
        // a null view gives null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void smsTabShowsTheNumbersConversationsPageByPage() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);

        // The picker button's text has two leading spaces before the number's name, and the match
        // includes them.
        assertEquals("  Sales line", sms.dialViaButton.getText().toString());
        // The first page holds 10 conversations.
        assertEquals(10, rows());
        assertEquals("Grace Miller", row(0, R.id.name));
        assertEquals("And the contract, as a PDF.", row(0, R.id.last_message));
        assertTrue(bold(row(0)));
        assertEquals("+1-312-555-0147", row(1, R.id.name));
        assertFalse(bold(row(1)));
        // Row 1 is the muted conversation, which conversationOptionsMuteAndArchive turns back on.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.silence_icon).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.silence_icon).getVisibility());

        // Pulling from the bottom adds the next page, then says there is no more.
        pull(sms.swipeRefreshLayout, SwipyRefreshLayoutDirection.BOTTOM);
        // A second page of 2 rows takes the list from 10 to 12; the next bottom pull adds nothing
        // and toasts no_more_sms.
        StandIn.idleUntil(() -> rows() == 12, 20000);
        assertEquals("Noah Brooks", row(11, R.id.name));
        pull(sms.swipeRefreshLayout, SwipyRefreshLayoutDirection.BOTTOM);
        StandIn.idleUntil(() -> main.getString(R.string.no_more_sms).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(12, rows());

        // Pulling from the top shows the saved first page at once, then the server's.
        pull(sms.swipeRefreshLayout, SwipyRefreshLayoutDirection.TOP);
        assertEquals(10, rows());
        assertEquals("Grace Miller", row(0, R.id.name));
        // The wait ends once neither the parent's loading flag nor the spinner is set, and the
        // server's first page still has 10 rows.
        StandIn.idleUntil(() -> !sms.parentIsLoading && !sms.swipeRefreshLayout.isRefreshing(), 20000);
        assertEquals(10, rows());
    }

    @Test
    public void numbersFailingThenNoneShowRetryThenTheHelpLink() throws Exception {
        // Fails the numbers request once, the one openSmsTab triggers, so the retry layout shows;
        // this second agent has no SMS number.
        api("/__sms/outage", "{\"path\":\"/v1/sms/numbers\",\"times\":1}");
        openSmsTab("ben@northwind.example", "secret2");

        // The server is down: Retry asks again.
        assertEquals(View.VISIBLE, sms.retryLayout.getVisibility());
        sms.retryButton.performClick();
        // Retry hides the layout at once, before the new request answers.
        assertEquals(View.GONE, sms.retryLayout.getVisibility());
        StandIn.idleUntil(() -> sms.loadingLayout.getVisibility() == View.GONE, 20000);

        // This agent has no SMS number: the help link.
        assertEquals(View.VISIBLE, sms.emptySmsLayout.getVisibility());
        assertEquals(0, rows());
        sms.emptyButton.performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // The empty button opens the help page with ACTION_VIEW; only the prefix of its URL is
        // checked.
        assertTrue(help.getDataString().startsWith("https://help.example/"));
    }

    @Test
    public void switchingTheNumberShowsItsConversations() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);

        sms.dialViaButton.performClick();
        StandIn.idleFor(100);
        SelectDidDialog picker = (SelectDidDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        // The picker's list and adapter are set after its numbers load, so the wait is on both.
        StandIn.idleUntil(() -> picker.getListView() != null && picker.getListView().getAdapter() != null, 20000);
        ListView list = picker.getListView();
        assertEquals(4, list.getAdapter().getCount());
        View events = list.getAdapter().getView(3, null, list);
        assertEquals("Events line", ((TextView) events.findViewById(R.id.txt_friendly_name)).getText().toString());
        assertEquals(View.INVISIBLE, events.findViewById(R.id.bubble).getVisibility());
        // The bubble is visible on row 0, the Sales line, and invisible on the Events line.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.bubble).getVisibility());
        // The search keeps the numbers whose name or number holds the text.
        picker.getSearchBox().setText("london");
        // The filtered list arrives later than setText, so the test waits for the count, here 1
        // match, and for 4 again once the box is cleared.
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 1, 20000);
        assertEquals("London office", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.txt_friendly_name)).getText().toString());
        picker.getSearchBox().setText("");
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 4, 20000);
        picker.getDialog().findViewById(R.id.btn_close).performClick();
        StandIn.idleFor(100);
        // The close button removes the picker.
        assertFalse(picker.isAdded());

        // The picker closes on its own after a pick, so isAdded is false.
        assertFalse(pickNumber(2).isAdded());
        StandIn.idleUntil(() -> rows() == 1, 20000);
        assertEquals("  London office", sms.dialViaButton.getText().toString());
        assertEquals("Tom Baker", row(0, R.id.name));

        // A number without conversations shows the empty state.
        pickNumber(3);
        // A number with no conversations shows emptyChannelsLayout and 0 rows.
        StandIn.idleUntil(() -> sms.emptyChannelsLayout.getVisibility() == View.VISIBLE, 20000);
        assertEquals("  Events line", sms.dialViaButton.getText().toString());
        assertEquals(0, rows());
    }

    /**
     * Opens the number picker and taps a number (0 Sales, 1 Support, 2 London, 3 Events); waits for
     * its conversations.
     */
    SelectDidDialog pickNumber(int position) throws Exception {
        sms.dialViaButton.performClick();
        StandIn.idleFor(100);
        SelectDidDialog picker = (SelectDidDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
        StandIn.idleUntil(() -> picker.getListView() != null && picker.getListView().getAdapter() != null, 20000);
        // The item click picks the number and closes the picker; callers still wait for their own
        // row counts afterwards.
        shadowOf(picker.getListView()).performItemClick(position);
        StandIn.idleUntil(() -> sms.loadingLayout.getVisibility() == View.GONE, 20000);
        return picker;
    }

    @Test
    public void newConversationByNumberOrContact() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);

        sms.addChannelButton.performClick();
        // The number field starts as "+1".
        assertEquals("+1", sms.numberInput.getText().toString());
        sms.numberInput.setText("+1415555");
        sms.okButton.performClick();
        assertEquals(main.getString(R.string.error_invalid_phone), ShadowToast.getTextOfLatestToast());
        // Too short a number gives the invalid-phone toast, and no chat is started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // An existing conversation's number opens it.
        sms.numberInput.setText("+14155552671");
        sms.okButton.performClick();
        DialogActivity chat = openedChat();
        assertEquals("Grace Miller", chat.getSupportActionBar().getTitle());
        chat.finish();

        // A new number starts a conversation at the top of the list.
        sms.addChannelButton.performClick();
        sms.numberInput.setText("+14155559876");
        sms.okButton.performClick();
        // An unknown number adds a row, 10 to 11, before the chat opens; row 0 shows it formatted,
        // while the chat's remote user keeps the number as typed.
        assertEquals(11, rows());
        chat = openedChat();
        assertEquals("+14155559876", chatOf(chat).remoteUser.getId());
        assertEquals("+1-415-555-9876", row(0, R.id.name));
        chat.finish();

        // The contacts button: the picked contact's conversation opens.
        sms.addChannelButton.performClick();
        sms.contactListButton.performClick();
        StandIn.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialogContactsFragment") != null, 5000);
        app.contacts.search.ContactSearchFragment contacts = (app.contacts.search.ContactSearchFragment)
                main.getSupportFragmentManager().findFragmentByTag("dialogContactsFragment");
        StandIn.idleUntil(() -> contacts.getView() != null
                && withText(contacts.getView(), "Acme Front Desk") != null, 20000);
        View acme = withText(contacts.getView(), "Acme Front Desk");
        ListView people = (ListView) contacts.getView().findViewById(R.id.list);
        // The contact row was found by its text, so its position comes from getPositionForView;
        // the id passed is 0.
        people.performItemClick(acme, people.getPositionForView(acme), 0);
        StandIn.idleFor(300);
        chat = openedChat();
        assertEquals("Acme Front Desk", chat.getSupportActionBar().getTitle());
    }

    @Test
    public void chatShowsOlderMessagesMarksReadAndSends() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);

        row(0).performClick();
        DialogActivity chat = openedChat();
        SmsDialogFragment dialog = chatOf(chat);
        assertEquals("Grace Miller", chat.getSupportActionBar().getTitle());
        // The chat opens with 3 messages.
        assertEquals(3, dialog.messagesAdapter.getItemCount());
        // The unread messages shown are marked read on the server.
        StandIn.idleUntil(() -> {
            try {
                // Messages come newest first, so a read flag of "Y" on entry 0 shows the shown
                // messages were marked read.
                return messages("+14155550100", "+14155552671").get(0).getAsJsonObject().get("read").getAsString().equals("Y");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);

        // Pulling from the top loads the older messages, then says there is no more.
        pull(dialog.refreshLayout, SwipyRefreshLayoutDirection.TOP);
        // The top pull adds older messages, 3 to 5; the next top pull finds no more and toasts.
        StandIn.idleUntil(() -> dialog.messagesAdapter.getItemCount() == 5, 20000);
        pull(dialog.refreshLayout, SwipyRefreshLayoutDirection.TOP);
        StandIn.idleUntil(() -> chat.getString(R.string.no_more_sms).equals(ShadowToast.getTextOfLatestToast()), 20000);

        // Send: shown at once, stored by the server, and put on the conversation's row.
        ViewGroup input = (ViewGroup) chat.findViewById(R.id.input);
        ((EditText) input.getChildAt(0)).setText("See you at noon");
        // The input group holds the text box at child 0 and the send button at child 1.
        input.getChildAt(1).performClick();
        // The message shows at once: 6 items right after the click, before the server answers.
        assertEquals(6, dialog.messagesAdapter.getItemCount());
        StandIn.idleUntil(() -> "See you at noon".equals(row(0, R.id.last_message)), 20000);
        JsonObject sent = messages("+14155550100", "+14155552671").get(0).getAsJsonObject();
        assertEquals("See you at noon", sent.get("text").getAsString());
        assertEquals("outbound", sent.get("direction").getAsString());

        // A blank text is refused by the server: the failure is shown.
        ((EditText) input.getChildAt(0)).setText("   ");
        input.getChildAt(1).performClick();
        // The blank text reaches the server and is refused; the stored count stays at 6, the 5
        // older messages plus the one sent.
        StandIn.idleUntil(() -> chat.getString(R.string.error_send_message).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(6, messages("+14155550100", "+14155552671").size());
    }

    @Test
    public void liveMessagesReachTheOpenChatTheListOrASnackbar() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);
        row(0).performClick();
        DialogActivity chat = openedChat();
        SmsDialogFragment dialog = chatOf(chat);
        // The realtime handler is built by hand on the main screen and fed through onEvent, with
        // no connection behind it.
        JsonMessageHandler realtime = new JsonMessageHandler(main);

        // The client of the open chat writes: the chat and its row show it.
        realtime.onEvent(event(api("/__sms/receive",
                "{\"to\":\"+14155550100\",\"from\":\"+14155552671\",\"text\":\"Is it ready?\"}")));
        StandIn.idleUntil(() -> dialog.messagesAdapter.getItemCount() == 4, 20000);
        // Message 0 is the newest, the one just received.
        assertEquals("Is it ready?", dialog.conversation.getMessages().get(0).getText());
        assertEquals("Is it ready?", row(0, R.id.last_message));

        // Someone new writes to this number: the list is reloaded with the new conversation first.
        realtime.onEvent(event(api("/__sms/receive",
                "{\"to\":\"+14155550100\",\"from\":\"+14155550142\",\"text\":\"Hello there\"}")));
        // The reloaded first page still has 10 rows, with the new conversation on top.
        StandIn.idleUntil(() -> rows() == 10 && "Hello there".equals(row(0, R.id.last_message)), 20000);

        // A message to another number: a snackbar offers to see it.
        realtime.onEvent(event(api("/__sms/receive",
                "{\"to\":\"+442071838799\",\"from\":\"+447700900123\",\"text\":\"Cheers\"}")));
        View decor = main.getWindow().getDecorView();
        StandIn.idleUntil(() -> withText(decor, main.getString(R.string.see)) != null, 20000);
        withText(decor, main.getString(R.string.see)).performClick();
        // Tapping the snackbar's see text switches to the London number, whose list has 1 row.
        StandIn.idleUntil(() -> !sms.parentIsLoading && rows() == 1, 20000);
        assertEquals("Cheers", row(0, R.id.last_message));
    }

    /** The event the realtime channel hands the app's handler for a stand-in event. */
    static PusherEvent event(JsonObject data) {
        // Only event, channel and data are set, with data carried as the JSON's text.
        Map<String, Object> map = new HashMap<>();
        map.put("event", "agent-event");
        map.put("channel", "agent-ana");
        map.put("data", data.toString());
        return new PusherEvent(map);
    }

    @Test
    public void callingTheClientFromAChat() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);
        row(0).performClick();
        // peek leaves the record in place for openedChat; its intent is needed later to deliver
        // the chat's result.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        DialogActivity chat = openedChat();

        shadowOf(chat).clickMenuItem(R.id.action_call);
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // Robolectric does not pass results back by itself: the chat finishes with RESULT_OK, and
        // its result intent is handed to the main screen with receiveResult.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());

        // The call should appear among a running SipService's calls under the client's number.
        StandIn.idleUntil(() -> call("+14155552671") != null, 20000);
    }

    /** The SIP stand-in's call to a number, or null. */
    static SipCall call(String number) {
        // Looks through every service Services records as running, so it finds whichever
        // SipService instance is current; the first call whose number matches exactly is returned,
        // or null.
        for (Object controller : Services.RUNNING.values()) {
            Object service = ((org.robolectric.android.controller.ServiceController<?>) controller).get();
            if (service instanceof SipService) {
                for (SipCall call : ((SipService) service).calls.values()) {
                    if (number.equals(call.number)) {
                        return call;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void conversationOptionsMuteAndArchive() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);

        // The muted conversation: notifications back on.
        row(1).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView notification = sheet.findViewById(R.id.txtNotification);
        assertEquals(main.getString(R.string.enable_notification), notification.getText().toString());
        notification.performClick();
        assertFalse(sheet.isShowing());
        StandIn.idleFor(300);
        assertEquals(View.GONE, row(1).findViewById(R.id.silence_icon).getVisibility());
        // The tap closes the sheet, hides the silence icon and turns the channel model's disabled
        // flag off.
        assertFalse(channel(1).isDisabled());

        // Each contains is checked against the whole page's text, not against a single entry.
        assertTrue(salesChannels().contains("\"ch-102\",\"identifier\":\"US55550100_US25550147\"")
                && salesChannels().contains("\"disabled\":false,\"contact\":null"));

        // Grace's conversation: archived, gone from the list and from the server's.
        row(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtArchive).performClick();
        // Archiving removes the row at once, so the muted conversation moves up to row 0, while
        // the server's removal is waited for.
        assertEquals("+1-312-555-0147", row(0, R.id.name));
        StandIn.idleUntil(() -> !salesChannels().contains("ch-101"), 20000);

        // A number whose notifications are off: a conversation's can't be turned on or off.
        pickNumber(1);
        StandIn.idleUntil(() -> rows() == 2, 20000);
        row(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNotification).performClick();
        // The Support line's notifications are off, so tapping the option only toasts, and the
        // channel stays enabled.
        assertEquals(main.getString(R.string.number_is_disabled_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(channel(0).isDisabled());
    }

    /** The first page of the Sales line's conversations on the server, as text. */
    static String salesChannels() {
        // Checked exceptions are rethrown unchecked so that lambda waits can call this.
        try {
            return api("/v1/sms/number/channels?limit=10&offset=0",
                    "{\"from\":\"+14155550100\",\"email\":\"" + MainScreen.EMAIL + "\"}").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Channel channel(int position) {
        // Reads the channel model the fragment holds for the selected number, by list position,
        // not the server's copy.
        return sms.selectedChannel.getChannels().get(position);
    }

    @Test
    public void chatOpensFromAPushAndFromACallsDetails() throws Exception {
        openSmsTab(MainScreen.EMAIL, MainScreen.PASSWORD);

        // A push while the main screen is shown: the London office's conversation with Tom Baker.
        RemoteMessage push = new RemoteMessage.Builder("agent-ana@push").addData("actionName", "openSMSDialog")
                .addData("to_number", "+442071838799").addData("from_number", "+447700900123")
                .addData("from_country_code", "GB").addData("from_custom_number", "GB00900123").build();
        // The built push is handed to the listener PushNotifications keeps in visibleListener,
        // with the numbers and the openSMSDialog action as data.
        PushNotifications.visibleListener.onMessageReceived(push);
        StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 30000);
        DialogActivity chat = openedChat();
        assertEquals("Tom Baker", chat.getSupportActionBar().getTitle());
        // pages[3] is read again instead of reusing the fragment from openSmsTab.
        sms = (SmsChannelFragment) main.getMainFragment().pages[3];
        assertEquals("  London office", sms.dialViaButton.getText().toString());
        assertTrue(main.getMainFragment().isSmsTabVisible());
        chat.finish();
        // Back on the main screen, the chat stays closed.
        MainScreen.main.pause().resume();
        StandIn.idleFor(3000);
        // A pause and resume must not reopen the chat: after 3 seconds no started chat is
        // recorded.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The call log: a call's details, its SMS button.
        main.getMainFragment().tabs.getTabAt(1).select();
        StandIn.idleFor(300);
        // callLog is null when page 1 isn't an androidx Fragment; withText then returns null and
        // the wait keeps polling.
        View callLog = main.getMainFragment().pages[1] instanceof androidx.fragment.app.Fragment
                ? ((androidx.fragment.app.Fragment) main.getMainFragment().pages[1]).getView() : null;
        StandIn.idleUntil(() -> withText(callLog, "Priya Nair") != null, 20000);
        View priya = withText(callLog, "Priya Nair");
        // Climbs from the name's TextView up to the RecyclerView's direct child, the row that
        // takes the click.
        while (!(priya.getParent() instanceof RecyclerView)) {
            priya = (View) priya.getParent();
        }
        priya.performClick();
        StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 20000);
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        // Call details are started with request code 11.
        assertEquals(11, details.requestCode);
        Activity detail = Robolectric.buildActivity(CallDetailActivity.class, details.intent).setup().get();
        StandIn.idleUntil(() -> detail.findViewById(R.id.boxSMS) != null
                && detail.findViewById(R.id.boxSMS).isShown(), 20000);
        detail.findViewById(R.id.boxSMS).performClick();
        assertTrue(detail.isFinishing());
        // The details screen finishes on the SMS tap; its code and intent are forwarded by hand,
        // and the main screen then starts the chat.
        shadowOf(main).receiveResult(details.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 30000);
        chat = openedChat();
        // The chat's remote user is the call's number, as typed.
        assertEquals("+14155550163", chatOf(chat).remoteUser.getId());
        assertTrue(main.getMainFragment().isSmsTabVisible());
    }
}
