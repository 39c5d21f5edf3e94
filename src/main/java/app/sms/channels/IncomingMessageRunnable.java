/*
 * Handles one incoming message against the fragment's selected number. On a match, it tries to add
 * the message to a channel. On success it broadcasts "toky_sms_received" with the message and
 * redraws; otherwise it reloads the first channels. In both cases it then posts
 * ClearNotifyRunnable to re-sort. A message for any other number instead shows a snackbar whose
 * action switches to that number.
 */
package app.sms.channels;

import android.content.Intent;
import android.util.Log;

import co.oblanix.business.app.R;

import app.sms.numbers.model.ChannelCache;
import app.sms.numbers.model.Message2;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class IncomingMessageRunnable implements Runnable {

    public final SmsChannelFragment fragment;
    public final Message2 number;
    public final String message;
    public final String sender;

    public IncomingMessageRunnable(SmsChannelFragment fragment, Message2 number, String message, String sender) {
        this.fragment = fragment;
        this.number = number;
        this.message = message;
        this.sender = sender;
    }

    @Override
    public void run() {
        // Both directions count: a message sent from or to the selected number's compact id
        // belongs to its list.
        if (number.getFromNumber().equals(fragment.selectedChannel.getCompactId()) ||
                number.getToNumber().equals(fragment.selectedChannel.getCompactId())) {
            Log.d(SmsChannelFragment.getLogTag(), "current number receive message");
            // When addMessageToChannel returns false, the list is rebuilt by loading from 0 with
            // replace set to true.
            if (fragment.selectedChannel.addMessageToChannel(message, number)) {
                Log.d(SmsChannelFragment.getLogTag(), "se agrego el mensaje -> Se envia el broadcast");
                if (fragment.getActivity() != null) {
                    Intent intent = new Intent("toky_sms_received");
                    intent.putExtra("new-sms", number);
                    fragment.getActivity().sendBroadcast(intent);

                    SmsChannelFragment.getAdapter(fragment).notifyDataSetChanged();
                }
            } else {
                fragment.loadChannels(fragment.selectedChannel, fragment.pageSize, 0, true);
            }

            // getActivity() is null once the fragment is detached, and in that case no re-sort is
            // posted.
            if (SmsChannelFragment.getAdapter(fragment) != null && fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ClearNotifyRunnable(this));
            }
        } else {
            try {
                Log.d(SmsChannelFragment.getLogTag(), "another number receive message");

                // findChannelOf may return null, and then no snackbar is shown.
                ChannelCache cache = SmsChannelFragment.findChannelOf(fragment, message, sender);
                if (cache != null) {
                    Snackbar snackbar = Snackbar.make(fragment.getView(), "2131755412 " + cache.getUserId(), Snackbar.LENGTH_SHORT);

                    // The action switches the fragment's selection to the other number's cache.
                    snackbar.setAction(R.string.see, new ShowNumberClickListener(this, cache));

                    snackbar.show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(SmsChannelFragment.getLogTag(), e.getMessage(), e);
            }
        }
    }

}
