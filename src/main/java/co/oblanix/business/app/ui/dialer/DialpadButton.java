package co.oblanix.business.app.ui.dialer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * One key of the Dialpad. Clicks are taken by the Dialpad; a long click can be set on it from
 * outside (long 0 gives "+").
 */
public class DialpadButton extends AppCompatButton {

    public DialpadButton(Context context) {
        super(context);
    }

    public DialpadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialpadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
