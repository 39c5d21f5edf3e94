package app.sms.channels;

import android.util.Log;

import java.util.ArrayList;

import app.sms.numbers.model.Channel;

/**
 * Finishes a page load on the UI thread: the page replaces the list with `replace` set, or is
 * appended to it, and the list is sorted. With `replace` set it rebuilds the adapter over the
 * replaced list, otherwise it refreshes the list. The adapter's loading flag is then set to `value`.
 */
public class LoadFinishedRunnable implements Runnable {

    private final ChannelPageCallback owner;
    private final Boolean value;
    private final ArrayList<Channel> channelList;

    public LoadFinishedRunnable (ChannelPageCallback owner, Boolean value, ArrayList<Channel> channelList) {
        this.owner = owner;
        this.value = value;
        this.channelList = channelList;
    }

    @Override
    public void run() {

        try {
            if (owner.replace) {
                owner.cache.setChannels(channelList);
            } else {
                owner.cache.getChannels().addAll(channelList);
            }

            Log.d(SmsChannelFragment.getLogTag(), "number channels = " + owner.cache.getChannels().size());

            // Sorting comes after the merge so appended pages are ordered together with
            // earlier ones.
            owner.cache.sortChannels();

            if (owner.replace)
                owner.fragment.setupChannelAdapter(owner.cache);
            else
                SmsChannelFragment.getAdapter(owner.fragment).notifyDataSetChanged();

            owner.fragment.setAdapterLoading(value);
            owner.fragment.onLoadFinished(false);
        } catch (Exception ie) {
            // Errors are only logged, so a failure here does not crash the thread running it.
            Log.e(SmsChannelFragment.TAG, ie.getMessage(), ie);
        }

    }
}
