/*
 * Hosts the main tab screen: a ViewPager of five page fragments with an icon-only TabLayout.
 * onCreate prepares a progress dialog, a navigation helper and the agent session; onCreateView
 * builds the pages, adapter and icons and opens the dialer tab. The show, open and update methods
 * switch tabs and forward work to a page by fixed index (1 CallLogFragment, 2 DialerFragment, 3
 * SmsChannelFragment, 4 ContactSearchFragment), so they depend on the order of the pages array.
 * Each resume handles the activity's pending intents before this fragment's own action arguments.
 */
package app.agent.list;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account.AgentService;
import app.contacts.search.ContactSearchFragment;
import app.dialer.DialerFragment;
import app.agent.list.search.SearchCallAgentFragment;
import app.sms.channels.SmsChannelFragment;
import app.sms.numbers.model.Channel;
import app.sms.numbers.model.Message2;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.FragmentNavigator;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainFragment extends Fragment {
    public static final String TAG = "l";

    public DrawerLayout drawer;
    public TabLayout tabs;
    public ViewPager pager;
    public FragmentNavigator helper;
    public ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it. onCreate sets it from AuthInfo or the saved session; if
     * both lookups fail, it keeps whatever an earlier instance stored, possibly null.
     */
    public static AgentService accountSession;
    public MainPagerAdapter pagerAdapter;
    /**
     * Created in onCreateView. Before that, the tab methods hit a NullPointerException, which each
     * method's try block catches, so the call has no effect.
     */
    public TabPage pages[];
    /**
     * Holds the icon for tab i. setupTabs reads it by page index, so it needs at least as many
     * entries as there are pages.
     */
    public int[] tabIcons = {
            R.drawable.ic_ab_contacts,
            R.drawable.ic_ab_history_black,
            R.drawable.ic_ab_call_black,
            R.drawable.ic_chat_bubble,
            R.drawable.ic_ab_contact_phone_black
    };

    public static MainPagerAdapter getPagerAdapter(MainFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static FragmentNavigator getHelper(MainFragment fragment) {
        return fragment.helper;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Selects the call-log tab now, then one second later runs SelectChannelTask on a Handler
     * bound to the calling thread's looper. That task reloads the logs and then shows the given
     * entry.
     */
    public void showChannel(String json_data_id) {
        try {
            pager.setCurrentItem(1);
            new Handler().postDelayed(new SelectChannelTask(this, json_data_id), 1000);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void showCallDetail(String json_data_id) {
        try {
            pager.setCurrentItem(2);
            DialerFragment fr = (DialerFragment) pages[2];
            // A dialer page whose view is not yet created gets the number through its "typeNumber"
            // argument; a page already showing receives it directly through setNumber.
            if (fr.getView() == null) {
                Bundle args = new Bundle();
                args.putString("typeNumber", json_data_id);
                fr.setArguments(args);
            } else {
                fr.setNumber(json_data_id);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public View getView(){
        return super.getView();
    }

    /**
     * "actionName" must be present whenever "doAction" is. showDialer clears the arguments;
     * openSMSDialog and openCallDetail drop "doAction" (the SMS tab still reads the rest), so no
     * action runs again on a later onResume.
     */
    public final void handleActionArguments() {
        // Actions other than the three below leave the bundle untouched, so they are seen, and
        // ignored, again on every onResume.
        Bundle args = getArguments();
        if(args != null && args.containsKey("doAction")) {
            String action = args.getString("actionName");
            if(action.equals("showDialer")) {
                ((TokyActivity)getActivity()).showDialer(args.getString("actionData"));
                getArguments().clear();
            } else if(action.equals("openSMSDialog")) {
                Log.d(TAG,args.toString());
                openSmsDialog(args);
                args.remove("doAction");
            } else if(action.equals("openCallDetail")) {
                Log.d(TAG,args.toString());
                // openCallDetail goes through showChannel, so it opens the call-log tab rather
                // than showCallDetail's dialer path.
                showChannel(args.getString("actionData"));
                args.remove("doAction");
            }
        }
    }

    /**
     * Shows the dialer tab with its number cleared.
     */
    public void showHistory() {
        try {
            pager.setCurrentItem(2);
            DialerFragment fr = (DialerFragment) pages[2];
            fr.clearNumber();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Reloads the contacts page in place without switching to its tab.
     */
    public void refreshContacts() {
        try {
            ContactSearchFragment fr = (ContactSearchFragment) pages[4];
            fr.reloadContacts(true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * True only when the pager's current page is index 3, the SMS page. If the pager is not built
     * yet, the exception is caught and false is returned.
     */
    public boolean isSmsTabVisible() {
        boolean myBoolean = false;
        try {
            myBoolean = (pager.getCurrentItem() == 3);
        } catch (Exception e) {
            Log.d(TAG, "smsFragmentIsVisible error Exception");
            e.printStackTrace();
        }
        return myBoolean;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.retrieving_information));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        helper = FragmentNavigator.create(getActivity(), TAG);
        try {
            // AuthInfo is tried first. Any exception there falls back to the session saved in
            // SecurePrefs, and a second failure is only logged.
            accountSession = AuthInfo.get().getAgent();
        } catch (Exception e) {
            try {
                accountSession = SecurePrefs.loadSession(getActivity()).getAgent();
            } catch (Exception e2) {
                Log.e(TAG, e2.getMessage(), e2);
            }
        }
        // Without this call the fragment does not receive onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated outside this class and must contain all four ids, because these
        // lookups sit outside the try block.
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_add_contact).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_notifications).setVisible(true);

        try {
            if (getActivity() != null) {
                ((TokyActivity)getActivity()).updateDrawerBadges();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);
        drawer = rootView.findViewById(R.id.drawer);

        tabs = rootView.findViewById(R.id.tabs);
        pager = rootView.findViewById(R.id.pager);

        // A limit of 5 keeps all five pages alive once created, so off-screen pages such as the
        // dialer keep their views while other tabs are shown.
        pager.setOffscreenPageLimit(5);

        pages = new TabPage[]{
                new SearchCallAgentFragment(),
                new CallLogFragment(),
                new DialerFragment(),
                new SmsChannelFragment(),
                new ContactSearchFragment()
        };

        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), pages, getActivity());
        pager.setAdapter(pagerAdapter);

        pager.setOffscreenPageLimit(5);

        // setupWithViewPager creates one tab per adapter page, so setupTabs must follow it for
        // getTabAt to find them. setupTabs then blanks the titles, leaving only the icons.
        tabs.setupWithViewPager(pager);

        this.setupTabs(pages);

        // Dialer empieza precargado
        pager.setCurrentItem(2);

        // Both listeners are registered after setCurrentItem(2), so the initial dialer selection
        // does not reach them.
        pager.addOnPageChangeListener(new PageChangeListener(this));
        tabs.addOnTabSelectedListener(new TabSelectListener(this));

        return rootView;
    }

    /**
     * A missing tab or a too-short icon array throws inside the loop; the catch logs it, and the
     * remaining tabs keep their default titles.
     */
    public final void setupTabs(TabPage[] pages) {
        try {
            for (int i = 0; i < pages.length; i++) {
                TabLayout.Tab mTab = tabs.getTabAt(i);
                mTab.setIcon(tabIcons[i]);
                mTab.setText("");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs the request code. The contacts permission that PageChangeListener requests
        // goes through the activity, not this fragment.
        Log.i(TAG, "request code = " + String.valueOf(requestCode));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
        if (getActivity() != null) {
            ((TokyActivity)getActivity()).handleActionCallIntent();
            ((TokyActivity)getActivity()).handleNotificationIntent();
        }
        handleActionArguments();
    }

    /**
     * Selects the SMS tab and hands the whole extras bundle to the SMS page under
     * SmsChannelFragment.openDialogKey.
     */
    public void openSmsDialog(Bundle extras) {
        Log.d(TAG, "openSmsDialog Bundle");
        try {
            pager.setCurrentItem(3);
            ((SmsChannelFragment) pages[3]).setExtraData(SmsChannelFragment.openDialogKey, extras);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Forwards to the SMS page without changing tabs. Like setMessages, updateChannel and
     * updateChannelMessages, it only prints the stack trace of a failure.
     */
    public void updateMessages(JSONObject msj) {
        try {
            ((SmsChannelFragment) pages[3]).updateStatusMessage(msj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessages(JSONObject msj) {
        try {
            ((SmsChannelFragment) pages[3]).receiveMessage(msj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChannel(Message2 mess, Channel chan) {
        try {
            ((SmsChannelFragment) pages[3]).addMessageToChannel(mess, chan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChannelMessages(ArrayList<Message2> messages, Channel channel) {
        try {
            Log.d(TAG, "updateChannelMessages: start()");
            ((SmsChannelFragment) pages[3]).updateChannelMessages(messages, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the update methods, this also switches to the SMS tab before opening or creating the
     * channel.
     */
    public void openChat(String sid, String number, String source) {
        try {
            pager.setCurrentItem(3);
            ((SmsChannelFragment) pages[3]).openOrCreateChannel(sid, number, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
