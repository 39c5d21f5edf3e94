/*
 * Runs on the UI thread after a profile load fails. It dismisses the ProfileFragment progress
 * dialog that loadProfile showed, then shows a long toast with a generic error message.
 */
package app.agent.officehours;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class ErrorToastRunnable implements Runnable
{
    public final LoadProfileRunnable loader;

    public ErrorToastRunnable(LoadProfileRunnable loader)
    {
        this.loader = loader;
    }

    @Override
    public void run()
    {
        ProfileFragment.getProgressDialog(loader.fragment).dismiss();

        Toast.makeText(loader.fragment.getActivity(),
                R.string.error_unexpected_error,
                Toast.LENGTH_LONG).show();
    }
}
