/*
 * Shows a device-type icon and a browser icon for the remote party, chosen by substring matches on
 * the session's User-Agent header. The view starts hidden and becomes visible only once
 * setCallInfo gets a non-null session.
 */
package co.oblanix.business.app.incall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.oblanix.business.app.R;
import co.oblanix.business.app.sip.SipCallSession;

/**
 * Display a additional information about a Browser/Webphone
 */
public class DeviceInfo extends RelativeLayout {

    public static final String TAG = DeviceInfo.class.getSimpleName();
    public SipCallSession callSession;
    public View rootView;

    public DeviceInfo(Context context) {
        super(context);
        initView();
    }

    public DeviceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeviceInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A null agent leaves the previous icon in place. The matching is case-sensitive, so "Android"
     * does not match "android". "mobile" or "android" is checked before "desktop", so an agent
     * that contains both gets the cellphone icon.
     */
    public final void showDeviceIcon(String userAgent) {
        if (userAgent == null)
            return;

        ImageView deviceIcon = (ImageView) findViewById(R.id.device);

        if (userAgent.contains("mobile") || userAgent.contains("android")) {
            deviceIcon.setImageResource(R.drawable.ic_cellphone_white);

        } else if (userAgent.contains("desktop")) {
            deviceIcon.setImageResource(R.drawable.ic_laptop_white);

        } else {
            // An unmatched agent clears the icon to transparent rather than keeping an older one.
            deviceIcon.setImageResource(android.R.color.transparent);
        }
    }

    /**
     * Display browser icon.
     *
     * @param userAgent the User-Agent header value
     */
    public final void showBrowserIcon(String userAgent) {
        if (userAgent == null) {
            return;
        }

        ImageView browserIcon = (ImageView) findViewById(R.id.browser);

        // Chrome is tested first, so an agent string that contains both "chrome" and "opera" shows
        // the Chrome icon.
        if (userAgent.contains("chrome")) {
            browserIcon.setImageResource(R.drawable.ic_chrome);

        } else if (userAgent.contains("firefox")) {
            browserIcon.setImageResource(R.drawable.ic_firefox);

        } else if (userAgent.contains("opera")) {
            browserIcon.setImageResource(R.drawable.ic_opera);

        } else {
            browserIcon.setImageResource(android.R.color.transparent);
        }
    }

    public final void initView() {
        View layout = RelativeLayout.inflate(getContext(), R.layout.device_info, this);
        rootView = layout;
        // Hidden right after inflating; only setCallInfo makes it visible.
        this.setVisibility(GONE);
    }

    /**
     * A null session leaves the view hidden and keeps the earlier session. A session without a
     * User-Agent still makes the view visible, but both icons stay as they were.
     */
    public void setCallInfo(SipCallSession session) {
        if (session == null) {
            Log.d(TAG, "extra call-info is null");
            return;
        }

        String userAgent = session.getExtra("User-Agent");
        this.setVisibility(View.VISIBLE);
        this.callSession = session;

        showDeviceIcon(userAgent);
        showBrowserIcon(userAgent);
    }
}
