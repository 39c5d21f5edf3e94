/*
 * Hosts the profile screen. onCreate builds a spinner dialog and seeds the static profile from the
 * auth session or the stored session. onCreateView finds the drawer, tab and pager views and calls
 * loadProfile, which shows the dialog and starts LoadProfileRunnable on a new thread. Its
 * UI-thread follow-ups use the static accessors below to install the pager adapter and dismiss the
 * dialog.
 */
package app.agent.officehours;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account.AgentService;
import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;

import co.oblanix.business.app.R;

import com.google.android.material.tabs.TabLayout;

public class ProfileFragment extends Fragment
{
    /**
     * Log tag shared with LoadProfileRunnable and its UI runnables.
     */
    public static final String TAG = "t";
    public DrawerLayout drawerLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ProfilePagerAdapter pagerAdapter;
    public TabPage fragments[];

    public ProgressDialog progressDialog;

    /**
     * Static, so every instance and the loader thread share it. LoadProfileRunnable sets it to
     * null and then to the loaded account from a background thread.
     */
    public static AgentService profile;

    public static AgentService setProfile(AgentService profile)
    {
        ProfileFragment.profile = profile;
        return ProfileFragment.profile;
    }

    @Override
    public View getView()
    {
        return super.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, because loadProfile shows this dialog and the
        // loader's runnables dismiss it. Outside touches do not cancel it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.retrieving_information));

        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setIndeterminate( true );
        progressDialog.setCanceledOnTouchOutside( false );

        try
        {
            // If the auth session call throws, the stored session is tried next. If that also
            // fails, the error is only logged and profile keeps its previous value.
            profile = AuthInfo.get().getAgent();
        }
        catch (Exception e)
        {
            try
            {
                profile = SecurePrefs.loadSession(getActivity()).getAgent();
            }
            catch(Exception ex)
            {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        try
        {
            // Runs after the pager and tab views are found, because ShowTabsRunnable later fills
            // them through the static getters.
            loadProfile();
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        return view;
    }
    /**
     * Shows the dialog before starting the thread, so whichever runnable finishes the load always
     * has an open dialog to dismiss.
     */
    public final void loadProfile()
    {
        progressDialog.show();

        new Thread(new LoadProfileRunnable(this)).start();
    }

    public static ProfilePagerAdapter getPagerAdapter(ProfileFragment fragment)
    {
        return fragment.pagerAdapter;
    }

    public static ProfilePagerAdapter setPagerAdapter(ProfileFragment fragment, ProfilePagerAdapter adapter)
    {
        fragment.pagerAdapter = adapter;
        return fragment.pagerAdapter;
    }

    public static ViewPager getViewPager(ProfileFragment fragment)
    {
        return fragment.viewPager;
    }

    public static TabLayout getTabLayout(ProfileFragment fragment)
    {
        return fragment.tabLayout;
    }

    public static ProgressDialog getProgressDialog(ProfileFragment fragment)
    {
        return fragment.progressDialog;
    }
}
