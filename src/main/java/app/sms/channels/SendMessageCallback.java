/*
 * Handles the server reply for one outgoing message sent by sendMessage. When the reply parses, it
 * copies the server's message id onto the local message and tells the main list about it with the
 * "add-msg" action. A network error, a non-2xx status, unparseable JSON or a false "success" flag
 * each end in an error toast through addMessageOf.
 */
package app.sms.channels;

import android.util.Log;

import app.sms.inbox.dialog.MessageParser;
import app.sms.numbers.model.Message2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageCallback implements Callback {

    public final SmsDialogFragment fragment;

    /**
     * The same object MessageInputListener adds to the adapter, so setting its id changes the
     * message already shown.
     */
    public final Message2 message;

    public SendMessageCallback(SmsDialogFragment fragment, Message2 message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        SmsDialogFragment.addMessageOf(fragment, message);
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseMessage = response.body().string();
        Log.d(SmsDialogFragment.getTAG(), responseMessage);

        if (!response.isSuccessful()) {
            SmsDialogFragment.addMessageOf(fragment, message);
            return;
        }

        try {
            JSONObject messageJson = new JSONObject(responseMessage);
            boolean success = messageJson.getBoolean("success");
            JSONObject messageObject = messageJson.getJSONObject("message");

            Message2 parsedMessage = MessageParser.parseMessage(messageObject, SmsDialogFragment.getLocalUser(fragment).getCustomNumber());

            Log.d(SmsDialogFragment.getTAG(), "New Message ID = " + parsedMessage.getId());
            // The placeholder id "0" is replaced before the main list is updated, so the main list
            // receives the server id.
            message.setId(parsedMessage.getId());

            SmsDialogFragment.updateSmsFragmentOf(fragment, message, SmsDialogFragment.getConversation(fragment), "add-msg");

            // The main list is updated even when "success" is false; only the toast depends on the
            // flag. On success, code 0 goes through showSendStatus, and SendErrorRunnable shows
            // nothing for it.
            if (!success) {
                Log.d(SmsDialogFragment.getTAG(), messageJson.toString());
                SmsDialogFragment.addMessageOf(fragment, message);
            } else {
                SmsDialogFragment.showSendStatusOf(fragment, message, 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            SmsDialogFragment.addMessageOf(fragment, message);
        }
    }
}
