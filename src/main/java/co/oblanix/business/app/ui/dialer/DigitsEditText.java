package co.oblanix.business.app.ui.dialer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The dialer's number field. The keypad types into it, so touching it moves the cursor without
 * opening the soft keyboard.
 */
public class DigitsEditText extends AppCompatEditText {

    public DigitsEditText(Context context) {
        super(context);
        setShowSoftInputOnFocus(false);
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }

    public DigitsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShowSoftInputOnFocus(false);
    }
}
