/*
 * Posted on the UI thread by IncomingMessageRunnable after a message for the selected number
 * arrives; it re-sorts that number's channels and redraws the adapter.
 */
package app.sms.channels;

public class ClearNotifyRunnable implements Runnable {

    public final IncomingMessageRunnable owner;

    public ClearNotifyRunnable(IncomingMessageRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.selectedChannel.sortChannels();
        SmsChannelFragment.getAdapter(owner.fragment).notifyDataSetChanged();
    }

}
