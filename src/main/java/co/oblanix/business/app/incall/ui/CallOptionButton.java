/*
 * A call-screen button made of an icon and a label whose tint shows its state: white when enabled,
 * light gray when disabled and blue when active. The XML constructors store the AttributeSet
 * before calling initView, so initView can read the label, icon and starting state. A button built
 * in code skips that step.
 */
package co.oblanix.business.app.incall.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.oblanix.business.app.R;

import app.main.client.core.Styleable;

public class CallOptionButton extends LinearLayout {
    public static final String TAG = CallOptionButton.class.getSimpleName();
    public ImageView iconView;
    public TextView labelView;
    /**
     * Must be assigned before initView runs, which the XML constructors do. The one-argument
     * constructor leaves it null, so no styled attributes are read.
     */
    public AttributeSet attributes = null;
    /**
     * Stays null until enable or disable runs, so getEnabled can return null, and unboxing that
     * result would throw.
     */
    public Boolean enabled;

    public CallOptionButton(Context context) {
        super(context);
        initView();
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void disable() {

        // SRC_IN keeps the icon's shape and alpha but replaces all its colors with light gray.
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.light_gray), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(getResources().getColor(R.color.light_gray));


        enabled = false;
    }

    public void enable() {
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(getResources().getColor(R.color.white));
        enabled = true;
    }

    public final void initView() {
        View layout = LinearLayout.inflate(getContext(), R.layout.call_button, this);
        iconView = (ImageView) layout.findViewById(R.id.imgBtn);
        labelView = (TextView) layout.findViewById(R.id.labelBtn);

        if (attributes != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attributes, Styleable.CallButtonOption, 0, 0);
            // indices within the CallButtonOption attribute set: label, icon, enabled state
            String label = arr.getString(2);
            Drawable icon = arr.getDrawable(1);
            // The default of true means the button starts enabled unless the attribute is
            // explicitly set to false.
            boolean enabled = arr.getBoolean(0, true);

            // All three values are read before the array is recycled, because a recycled
            // TypedArray must not be used again.
            arr.recycle();

            iconView.setImageDrawable(icon);
            labelView.setText(label);

            if (enabled)
                enable();
            else disable();
        }
    }


    public CallOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        initView();
    }

    public CallOptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = attrs;
        initView();
    }

    @TargetApi(21)
    public CallOptionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        attributes = attrs;
        initView();
    }

    /**
     * Uses the same white tint as enable but leaves the enabled flag unchanged, so it only changes
     * the look.
     */
    public void resetToWhite() {
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * A visual highlight only: the enabled flag keeps its last value.
     */
    public void activateBlue() {
        Log.d(TAG, "putON ");
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.toky_color_blue), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(getResources().getColor(R.color.toky_color_blue));
    }
}
