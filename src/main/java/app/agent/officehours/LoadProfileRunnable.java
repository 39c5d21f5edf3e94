/*
 * Does ProfileFragment's loading off the UI thread. It registers the agent online and caches the
 * account, then publishes the result in the shared static profile. Afterwards it posts
 * ShowTabsRunnable, or ErrorToastRunnable on failure, to the UI thread.
 */
package app.agent.officehours;

import android.util.Log;

import app.account.AgentService;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;

import java.util.concurrent.TimeoutException;

public class LoadProfileRunnable implements Runnable
{
    public final ProfileFragment fragment;

    public LoadProfileRunnable(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            ProfileFragment.setProfile(null);
            AgentService profile;

            try{
                profile = new AgentService();
                profile.registerAgent(fragment.getActivity(), AuthInfo.get().getAgent().getEmail());
                SecurePrefs.saveAccount(fragment.getActivity(), profile);
            }
            catch(TimeoutException e)
            {
                // Only a TimeoutException falls back to the cached account. Any other failure
                // reaches the outer catch and ends in the error toast.
                profile = SecurePrefs.loadAccount(fragment.getActivity());
            }

            ProfileFragment.setProfile(profile);

            // A detached fragment may have no activity, so no UI work is posted in that case.
            if(!fragment.isAdded())
            {
                return;
            }

            fragment.getActivity().runOnUiThread(new ShowTabsRunnable(this));
        }
        catch(Exception e)
        {
            String msg = e.getMessage() != null ? e.getMessage() : "exception";
            Log.e(ProfileFragment.TAG, msg, e);

            if(!fragment.isAdded())
            {
                return;
            }

            fragment.getActivity().runOnUiThread(new ErrorToastRunnable(this));
        }
    }
}
