package app.dialer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchActionListener implements TextView.OnEditorActionListener {
    public final DialerFragment fragment;

    public SearchActionListener(DialerFragment f) { fragment = f; }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's Go action places the call, as the call button does. Returning false
        // lets other actions keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            fragment.placeCall();
            return true;
        }
        return false;
    }
}
