package co.oblanix.business.app.ui.dialer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import co.oblanix.business.app.R;

/**
 * The bar under the keypad: the call button, and the delete button (click deletes one character,
 * long click clears the number).
 */
public class DialerCallBar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public ImageButton callButton;
    public ImageButton deleteButton;
    public OnDialActionListener onDialActionListener;

    public DialerCallBar(Context context) {
        super(context);
        initViews();
    }

    public DialerCallBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DialerCallBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.dialer_call_bar, this);
        callButton = (ImageButton) findViewById(R.id.dialButton);
        deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        callButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);
    }

    public void setOnDialActionListener(OnDialActionListener listener) {
        this.onDialActionListener = listener;
    }

    /**
     * Turns the call and delete buttons on or off together, as the number field fills or empties.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        callButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        if (onDialActionListener == null) {
            return;
        }
        if (view.getId() == R.id.dialButton) {
            onDialActionListener.placeCall();
        } else if (view.getId() == R.id.deleteButton) {
            onDialActionListener.deleteChar();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (onDialActionListener == null || view.getId() != R.id.deleteButton) {
            return false;
        }
        onDialActionListener.deleteAll();
        return true;
    }

    public interface OnDialActionListener {
        void placeCall();

        void deleteChar();

        void deleteAll();
    }
}
