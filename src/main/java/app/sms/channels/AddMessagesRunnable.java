/*
 * Applies a page of loaded messages on the UI thread, then stops the refresh spinner and asks the
 * server to mark the messages read.
 */
package app.sms.channels;

import java.util.ArrayList;
import java.util.List;

public class AddMessagesRunnable implements Runnable{

    public final LoadMessagesCallback owner;

    public final List messages;

    public AddMessagesRunnable(LoadMessagesCallback owner, List messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        // Offset 0 means a fresh first page. It replaces the conversation's messages and clears
        // the adapter so earlier rows are not duplicated. Any other offset appends an older page
        // to both.
        if (owner.offset == 0) {
            SmsDialogFragment.getConversation(owner.fragment).setMessages((ArrayList) messages);
            owner.fragment.messagesAdapter.clear();
            owner.fragment.messagesAdapter.addToEnd(messages, false);
            SmsDialogFragment.getRefreshLayout(owner.fragment).setRefreshing(false);
        } else {
            SmsDialogFragment.getConversation(owner.fragment).addMessages((ArrayList) messages);
            owner.fragment.messagesAdapter.addToEnd(messages, false);
            SmsDialogFragment.getRefreshLayout(owner.fragment).setRefreshing(false);
        }

        owner.fragment.markMessagesRead();
    }
}
