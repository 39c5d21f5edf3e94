/*
 * Sends what the user types in the chat input. It builds a local outgoing message, stores the
 * sender id in secure prefs, logs an analytics event, posts the message to the server, and shows
 * it in the list right away instead of waiting for the reply.
 */
package app.sms.channels;

import com.stfalcon.chatkit.messages.MessageInput;

import app.prefs.SecurePrefs;
import app.sms.numbers.model.Message2;

import java.util.Date;

import org.json.JSONException;

public class MessageInputListener implements MessageInput.InputListener {

    public final SmsDialogFragment fragment;

    public MessageInputListener(SmsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSubmit(CharSequence input) {
        // Returning false for empty input leaves the input unchanged, while returning true lets
        // ChatKit clear it.
        if (input.toString().equals("")) {
            return false;
        }

        String messageBody = input.toString();
        // The from and to values are participant ids and go to the server; the custom numbers go
        // on the local message so addMessage-style matching by number works.
        String from = SmsDialogFragment.getLocalUser(fragment).getId();
        String to = SmsDialogFragment.getRemoteUser(fragment).getId();
        String fromNumber = SmsDialogFragment.getLocalUser(fragment).getCustomNumber();
        String toNumber = SmsDialogFragment.getRemoteUser(fragment).getCustomNumber();

        // The id "0" is a placeholder that SendMessageCallback replaces with the id the server
        // returns.
        Message2 message = new Message2("0",
                fromNumber,
                toNumber,
                SmsDialogFragment.getLocalUser(fragment),
                input.toString(), new Date(), true, null);

        try {
            SecurePrefs.setStringPref(fragment.getContext(),
                    "toky_pstn_SMS_used", from);

            SmsDialogFragment.getEventLogger(fragment).sendAction("event_sms",
                    SmsDialogFragment.getConversation(fragment).getIdentifier());

            SmsDialogFragment.sendMessageOf(fragment, message, from, to);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The message is added even if building the request failed, so the bubble appears before,
        // or without, a server answer.
        fragment.messagesAdapter.addToStart(message, true);

        return true;
    }
}
