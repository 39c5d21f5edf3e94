package co.oblanix.business.app.ui.dialer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dialer's top area (number, country, contact and caller id). It keeps the listener for an
 * auto-complete list shown over it; the dialer has no such list, so the listener is not called.
 */
public class DialerLayout extends LinearLayout {

    public OnAutoCompleteListVisibilityChangedListener autoCompleteListener;

    public DialerLayout(Context context) {
        super(context);
    }

    public DialerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoCompleteListVisibiltyChangedListener(OnAutoCompleteListVisibilityChangedListener listener) {
        this.autoCompleteListener = listener;
    }

    public interface OnAutoCompleteListVisibilityChangedListener {
        void onAutoCompleteListShown();

        void onAutoCompleteListHidden();
    }
}
