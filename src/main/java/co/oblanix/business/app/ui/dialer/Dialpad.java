package co.oblanix.business.app.ui.dialer;

import android.content.Context;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import co.oblanix.business.app.R;

/**
 * The twelve-key keypad. A click on a key reports its KeyEvent key code and its DTMF tone to the
 * listener; long clicks are left to whoever sets them on the buttons.
 */
public class Dialpad extends LinearLayout implements View.OnClickListener {

    /**
     * Button id, key code and DTMF tone of each key, in keypad order.
     */
    public static final int[][] KEYS = {
            {R.id.button1, KeyEvent.KEYCODE_1, ToneGenerator.TONE_DTMF_1},
            {R.id.button2, KeyEvent.KEYCODE_2, ToneGenerator.TONE_DTMF_2},
            {R.id.button3, KeyEvent.KEYCODE_3, ToneGenerator.TONE_DTMF_3},
            {R.id.button4, KeyEvent.KEYCODE_4, ToneGenerator.TONE_DTMF_4},
            {R.id.button5, KeyEvent.KEYCODE_5, ToneGenerator.TONE_DTMF_5},
            {R.id.button6, KeyEvent.KEYCODE_6, ToneGenerator.TONE_DTMF_6},
            {R.id.button7, KeyEvent.KEYCODE_7, ToneGenerator.TONE_DTMF_7},
            {R.id.button8, KeyEvent.KEYCODE_8, ToneGenerator.TONE_DTMF_8},
            {R.id.button9, KeyEvent.KEYCODE_9, ToneGenerator.TONE_DTMF_9},
            {R.id.buttonstar, KeyEvent.KEYCODE_STAR, ToneGenerator.TONE_DTMF_S},
            {R.id.button0, KeyEvent.KEYCODE_0, ToneGenerator.TONE_DTMF_0},
            {R.id.buttonpound, KeyEvent.KEYCODE_POUND, ToneGenerator.TONE_DTMF_P},
    };

    public OnDialKeyListener onDialKeyListener;

    public Dialpad(Context context) {
        super(context);
        initViews();
    }

    public Dialpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Dialpad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.dialpad, this);
        for (int[] key : KEYS) {
            View button = findViewById(key[0]);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    public void setOnDialKeyListener(OnDialKeyListener listener) {
        this.onDialKeyListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (onDialKeyListener == null) {
            return;
        }
        for (int[] key : KEYS) {
            if (key[0] == view.getId()) {
                onDialKeyListener.onTrigger(key[1], key[2]);
                return;
            }
        }
    }

    /**
     * The dialer reads a key as onTrigger, the in-call DTMF pad as onDialKey; a listener overrides
     * the one it uses. Both get the key code first and the key's DTMF tone second.
     */
    public interface OnDialKeyListener {
        default void onTrigger(int keyCode, int dialTone) {
            onDialKey(keyCode, dialTone);
        }

        default void onDialKey(int keyCode, int dialTone) {
        }
    }
}
