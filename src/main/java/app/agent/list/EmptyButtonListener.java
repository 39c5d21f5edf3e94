/*
 * Click handler for the empty-state call button. It casts the host activity to TokyActivity and
 * opens its dialer with an empty number.
 */
package app.agent.list;

import android.util.Log;
import android.view.View;

import co.oblanix.business.app.TokyActivity;

/*
 * Empty button listener
 */
public class EmptyButtonListener implements View.OnClickListener {
    public final CallLogFragment fragment;

    public EmptyButtonListener(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.d(CallLogFragment.getLogTag(), "mEmptyButton");
        ((TokyActivity) fragment.getActivity()).showDialer("");
    }
}
