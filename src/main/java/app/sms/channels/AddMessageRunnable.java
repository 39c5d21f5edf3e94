/*
 * Runs on the UI thread to record one message in the fragment's conversation and insert it at the
 * start of the adapter, scrolling to it.
 */
package app.sms.channels;

import app.sms.numbers.model.Message2;

public class AddMessageRunnable implements Runnable {
    public final SmsDialogFragment fragment;

    public final Message2 message;

    public AddMessageRunnable(SmsDialogFragment fragment, Message2 message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        SmsDialogFragment.getConversation(fragment).addMessage(message);
        fragment.messagesAdapter.addToStart(message, true);
    }
}
