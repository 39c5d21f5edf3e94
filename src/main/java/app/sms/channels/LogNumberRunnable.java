/*
 * Logs the selected number's compact id next to the given number so the two can be compared, and
 * returns early when no number is selected.
 */
package app.sms.channels;

import android.util.Log;

public class LogNumberRunnable implements Runnable {

    public final SmsChannelFragment fragment;
    public final String number;

    public LogNumberRunnable(SmsChannelFragment fragment, String number) {
        this.fragment = fragment;
        this.number = number;
    }

    @Override
    public void run() {
        // Without this guard, getCompactId below would be called on null and throw a
        // NullPointerException.
        if (fragment.selectedChannel == null) {
            return;
        }
        Log.d(SmsChannelFragment.getLogTag(), fragment.selectedChannel.getCompactId());
        Log.d(SmsChannelFragment.getLogTag(), number);
        if (fragment.selectedChannel.getCompactId().equals(number)) {
            if (fragment.getActivity() == null) {
                return;
            }
        }
    }

}
