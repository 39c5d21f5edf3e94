/*
 * Keeps the raw origin and end device strings of a call and turns each into a platform name string
 * resource by case-sensitive substring checks in a fixed order.
 */
package app.call.detail;

import co.oblanix.business.app.R;

public class DeviceInfo {
    public String originDevice;
    public String endDevice;

    public DeviceInfo(String originDevice, String endDevice){
        this.originDevice = originDevice;
        this.endDevice = endDevice;
    }

    public int getEndDeviceName() {
        return getPlatformLabel(endDevice);
    }

    public int getOriginDeviceName() {
        return getPlatformLabel(originDevice);
    }

    /**
     * The first match wins, so order matters: "web/agent/dialer" is tested before "web/agent"
     * because any string holding the former also holds the latter. A string with both "android"
     * and "phone" gets the Android label, and null or no match gives not_defined.
     */
    public final int getPlatformLabel(String str) {
        if (str == null) {
            return R.string.not_defined;
        }
        int labelId;
        if (str.contains("toky/desktop-app")) {
            labelId = R.string.desktop_app;
        } else if (str.contains("web/customer")) {
            labelId = R.string.web_customer;
        } else if (str.contains("web/agent/dialer")) {
            labelId = R.string.agent_dialer;
        } else if (str.contains("web/agent")) {
            labelId = R.string.web_agent;
        } else if (str.contains("web/widget/customer")) {
            labelId = R.string.web_widget_customer;
        } else if (str.contains("android")) {
            labelId = R.string.android;
        } else if (str.contains("TokyIOS")) {
            labelId = R.string.toky_ios;
        } else if (str.contains("phone")) {
            labelId = R.string.phone;
        } else if (str.contains("Toky/B2BUA")) {
            labelId = R.string.toky_bbua;
        } else if (str.contains("toky/chrome-ext")) {
            labelId = R.string.toky_chrome_ext;
        } else {
            labelId = R.string.not_defined;
        }
        return labelId;
    }
}
