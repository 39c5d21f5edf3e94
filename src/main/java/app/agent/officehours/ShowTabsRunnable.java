/*
 * Runs on the UI thread after the profile loads. It builds a one-page tab set holding a new
 * ProfileGeneralFragment and wraps it in a ProfilePagerAdapter on the child fragment manager. It
 * then attaches that adapter to the pager and tab layout and dismisses the progress dialog. Any
 * exception is logged at debug level, and the dialog is still dismissed.
 */
package app.agent.officehours;

import android.util.Log;

import app.agent.list.TabPage;

public class ShowTabsRunnable implements Runnable
{
    public final LoadProfileRunnable loader;

    public ShowTabsRunnable(LoadProfileRunnable loader)
    {
        this.loader = loader;
    }

    @Override
    public void run()
    {
        try
        {

            loader.fragment.fragments = new TabPage[]
            {
                    new ProfileGeneralFragment()
            };

            ProfileFragment.setPagerAdapter(
                    loader.fragment,
                    new ProfilePagerAdapter(loader.fragment.getChildFragmentManager(), loader.fragment.fragments, loader.fragment.getActivity()));

            ProfileFragment.getViewPager(loader.fragment)
                    .setAdapter(ProfileFragment.getPagerAdapter(loader.fragment));

            // Must follow setAdapter, because setupWithViewPager builds the tabs from the pager's
            // current adapter.
            ProfileFragment.getTabLayout(loader.fragment)
                    .setupWithViewPager(ProfileFragment.getViewPager(loader.fragment));

            ProfileFragment.getProgressDialog(loader.fragment).dismiss();
        }
        catch(Exception e)
        {
            Log.d(ProfileFragment.TAG, e.getMessage(), e);
            ProfileFragment.getProgressDialog(loader.fragment).dismiss();
        }
    }
}
