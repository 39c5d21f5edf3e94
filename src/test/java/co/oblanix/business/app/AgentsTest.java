/*
 * Robolectric tests of the agents tab of the main screen: the list with statuses, search
 * filtering, pull-to-refresh, the error and empty screens, the cached list across restarts,
 * starring, and the protected-apps prompt. Helpers turn the UI into data the tests can check.
 * agentsTab waits until the list, the error screen or the empty layout shows. rows lays the list
 * out tall enough that every row exists as a child, and agentRows and star read those rows. pull
 * fakes a drag and forces its animation to end, http and fault change data or make a path fail on
 * the server directly, and restart() shows what outlives a new activity.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.agent.list.HuaweiProtectedAppsDialog;
import app.agent.list.MainFragment;
import app.agent.list.search.SearchCallAgentFragment;
import app.auth.AuthInfo;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The agents tab, starring an agent, the protected-apps prompt. */
@RunWith(RobolectricTestRunner.class)
public class AgentsTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // Clears the static signed-in state an earlier test may have left, so each test signs in
        // from the start.
        AuthInfo.current = null;
        // the app's process-wide lists start empty, as in a new process
        SearchCallAgentFragment.cachedAgents = new ArrayList<>();
    }

    /** The agents tab of an open main screen, once its list is loaded. */
    static SearchCallAgentFragment agentsTab(TokyActivity activity) throws Exception {
        MainFragment main = activity.getMainFragment();
        main.tabs.getTabAt(0).select();
        SearchCallAgentFragment tab = (SearchCallAgentFragment) main.pages[0];
        // Any of three outcomes counts as loaded: rows in the adapter, the error screen, or the
        // empty layout; 20 s is the upper limit.
        StandIn.idleUntil(() -> tab.adapter != null && tab.adapter.getCount() > 0
                || tab.errorScreen.getVisibility() == View.VISIBLE
                || tab.emptyAgentsLayout.getVisibility() == View.VISIBLE, 20000);
        return tab;
    }

    /** The main screen closed and opened again, on the session it had. */
    static TokyActivity restart() throws Exception {
        Intent intent = MainScreen.main.getIntent();
        // The old activity is paused, stopped and destroyed in that order before a new one starts
        // from its intent, so only state kept outside the activity carries over.
        MainScreen.main.pause().stop().destroy();
        return MainScreen.start(intent);
    }

    /** The rows a list shows, laid out tall enough to hold them all. */
    static List<View> rows(ListView list) {
        // A ListView only makes child views for rows that fit, so the list is measured and laid
        // out at 480 by 4000 px, enough for every row here, before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** "Name / status" of each agent row (the agent's own row has no name). */
    static List<String> agentRows(SearchCallAgentFragment tab) {
        List<String> out = new ArrayList<>();
        for (View row : rows(tab.listView)) {
            TextView name = row.findViewById(R.id.txt_name);
            if (name != null) {
                // Each entry reads "name / status", so a test compares names and statuses together
                // in one list.
                out.add(name.getText() + " / " + ((TextView) row.findViewById(R.id.agent_status)).getText());
            }
        }
        return out;
    }

    /** A finger pulling the view down from its top (or up from its bottom). */
    static void pull(View view, boolean down) throws Exception {
        int x = view.getWidth() / 2;
        // The gesture starts 10 px inside the top for a downward pull, or 10 px above the bottom
        // for an upward one.
        int from = down ? 10 : view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Twenty moves, 10 ms apart, each 30 px further along: the last is 600 px from the start,
        // the same place the UP lands at 220 ms.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    from + (down ? 1 : -1) * i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x,
                from + (down ? 1 : -1) * 600, 0));
        // the spinner's animation runs while the screen is drawn, and calls the listener at its end
        finishAnimations(view);
        StandIn.idleFor(200);
    }

    /** Runs the view animations of a view tree to their end, as frames drawn on a screen would. */
    static void finishAnimations(View view) throws Exception {
        Animation animation = view.getAnimation();
        if (animation != null) {
            // getTransformation is called at now to start the animation, then 60 s later, past any
            // length it could have, so it reaches its end state.
            long now = AnimationUtils.currentAnimationTimeMillis();
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + 60000, new Transformation());
            // onAnimationEnd is protected in View and this class is not a subclass, so it is found
            // by reflection and made accessible before the call.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(view);
        }
        // Recurses into every child, so an animation anywhere below the given view is ended too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A request to the stand-in server; returns the body (of errors too). */
    static String http(String method, String url, String body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Headers come as a flat list of name, value, name, value, so the loop steps by two.
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above is read from the error stream, so error bodies come back as text
        // instead of getInputStream throwing; a missing stream gives "".
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** From now on the stand-in answers this method and path with the status (0: as usual again). */
    static void fault(String method, String path, int status) throws Exception {
        // Method, path and status go into the query without encoding, which works for the plain
        // paths used here; the POST body is empty.
        http("POST", "https://api.example/__fault?method=" + method + "&path=" + path + "&status=" + status, "");
    }

    @Test
    public void agentsTabListsStatusesFiltersAndRefreshes() throws Exception {
        SearchCallAgentFragment tab = agentsTab(MainScreen.open());
        // Four rows, here in alphabetical order, each with its status text.
        assertEquals(List.of("Ben Carter / On mobile", "Carla Diaz / Busy", "Dev Patel / Online",
                "Erin Walsh / Offline"), agentRows(tab));

        EditText search = tab.searchInput;
        // One matching name holds "er" inside the surname and the other starts with "Er", so the
        // filter matches anywhere in a name and ignores case.
        search.setText("er");
        StandIn.idleFor(300);
        assertEquals(List.of("Ben Carter / On mobile", "Erin Walsh / Offline"), agentRows(tab));

        // Ben renames himself; a pull on the list loads it again
        http("POST", "https://api.service.example/v1/agent/settings", "email=ben%40northwind.example&name=Benjamin+Carter",
                "X-Toky-Key", "nw-7f3a9c", "Content-Type", "application/x-www-form-urlencoded");
        pull(tab.swipeRefresh, true);
        StandIn.idleUntil(() -> agentRows(tab).contains("Benjamin Carter / On mobile"), 20000);
        // After the refresh the search box is empty again and all four rows are back, the renamed
        // one included.
        assertEquals("", search.getText().toString());
        assertEquals(4, agentRows(tab).size());
    }

    @Test
    public void failedLoadShowsErrorScreenRetryLoadsAndCacheCoversTheNextFailure() throws Exception {
        // A 500 on the agents info path makes the first load fail; with an empty cache the error
        // screen shows and there are no rows.
        fault("GET", "/v1/agents/info", 500);
        SearchCallAgentFragment tab = agentsTab(MainScreen.open());
        assertEquals(View.VISIBLE, tab.errorScreen.getVisibility());
        assertEquals(0, agentRows(tab).size());

        // Status 0 restores normal answers, so the error screen's button loads the list and hides
        // the error screen.
        fault("GET", "/v1/agents/info", 0);
        tab.errorScreen.findViewById(R.id.btnEmpty).performClick();
        StandIn.idleUntil(() -> agentRows(tab).size() == 4, 20000);
        assertEquals(View.GONE, tab.errorScreen.getVisibility());

        // next start: the cached list shows, and a failing load leaves it on screen
        fault("GET", "/v1/agents/info", 500);
        SearchCallAgentFragment again = agentsTab(restart());
        // The 1 s idle lets the failing reload come back before the rows and the error screen are
        // checked.
        StandIn.idleFor(1000);
        assertEquals(4, agentRows(again).size());
        assertEquals(View.GONE, again.errorScreen.getVisibility());
    }

    @Test
    public void aloneInTheCompanyShowsHowToAddAgents() throws Exception {
        // Signs in with an account of another company that has no other agents, so the empty
        // layout shows and its button opens a help page with ACTION_VIEW.
        SearchCallAgentFragment tab = agentsTab(MainScreen.open("olga@contoso.example", "secret4"));
        assertEquals(View.VISIBLE, tab.emptyAgentsLayout.getVisibility());
        tab.emptyButton.performClick();
        Intent help = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("https://help.service.example/"));
    }

    /** The star of an agent's row. */
    static ImageView star(SearchCallAgentFragment tab, String name) {
        for (View row : rows(tab.listView)) {
            TextView text = row.findViewById(R.id.txt_name);
            // contentEquals compares the name with the TextView's CharSequence directly; if no row
            // matches, an AssertionError fails the test with the name.
            if (text != null && name.contentEquals(text.getText())) {
                return row.findViewById(R.id.favorite);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void starredAgentComesFirstAndStaysStarredAfterRestart() throws Exception {
        SearchCallAgentFragment tab = agentsTab(MainScreen.open());
        // Starring moves the last agent to the top while the other three keep their order; the
        // icons tell starred from unstarred by drawable resource.
        star(tab, "Erin Walsh").performClick();
        assertEquals(List.of("Erin Walsh / Offline", "Ben Carter / On mobile", "Carla Diaz / Busy",
                "Dev Patel / Online"), agentRows(tab));
        assertEquals(R.drawable.ic_star, shadowOf(star(tab, "Erin Walsh").getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_outline, shadowOf(star(tab, "Ben Carter").getDrawable()).getCreatedFromResId());

        // After a restart the star and the first place remain, so the starred state is stored
        // beyond the activity.
        SearchCallAgentFragment again = agentsTab(restart());
        StandIn.idleFor(1000);
        assertEquals("Erin Walsh / Offline", agentRows(again).get(0));
        assertEquals(R.drawable.ic_star, shadowOf(star(again, "Erin Walsh").getDrawable()).getCreatedFromResId());

        // unstarred, she keeps her place until the next load: the sort only moves stars up
        star(again, "Erin Walsh").performClick();
        assertEquals(R.drawable.ic_star_outline, shadowOf(star(again, "Erin Walsh").getDrawable()).getCreatedFromResId());
        assertEquals("Erin Walsh / Offline", agentRows(again).get(0));
        // One more restart loads and sorts the list again, and the unstarred agent falls back to
        // last place.
        assertEquals(List.of("Ben Carter / On mobile", "Carla Diaz / Busy", "Dev Patel / Online",
                "Erin Walsh / Offline"), agentRows(agentsTab(restart())));
    }

    @Test
    public void protectedAppsPromptHelpEnableAndDontShowAgain() throws Exception {
        // a device of that maker has the protect settings screen
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        TokyActivity activity = MainScreen.open();
        HuaweiProtectedAppsDialog prompt = (HuaweiProtectedAppsDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(HuaweiProtectedAppsDialog.TAG);
        assertTrue(prompt.getDialog().isShowing());

        prompt.getView().findViewById(R.id.txt_huawei_desc).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("https://support.example/"));

        // Here the enable button leaves the dialog showing and raises no toast.
        prompt.enableButton.performClick();
        StandIn.idleFor(200);
        assertTrue(prompt.getDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());

        ((CheckBox) prompt.getView().findViewById(R.id.chk_dont_show_again)).setChecked(true);
        prompt.closeButton.performClick();
        StandIn.idleFor(200);
        assertFalse(prompt.isAdded());

        TokyActivity again = restart();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(HuaweiProtectedAppsDialog.TAG));
    }
}
