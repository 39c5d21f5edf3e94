/*
 * Handles the reply to the mark-as-read request sent by markMessagesRead; failures and non-2xx
 * replies are only logged.
 */
package app.sms.channels;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReadStatusCallback implements Callback {

    public final SmsDialogFragment fragment;

    public ReadStatusCallback(SmsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(SmsDialogFragment.getTAG(), "onFailure => setMessagesReaded");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Closing first is fine here, because only the status code is read afterwards, not the
        // body.
        response.close();
        if (response.isSuccessful()) {
            Log.d(SmsDialogFragment.getTAG(), "response SUCCESSFUL => setMessagesReaded");

            // On success the conversation's processMessages runs, then the main list receives the
            // conversation's full message list through the "update-channels" action.
            SmsDialogFragment.getConversation(fragment).processMessages();

            SmsDialogFragment.updateSmsFragmentOf(fragment,
                    SmsDialogFragment.getConversation(fragment).getLatestMessage(),
                    SmsDialogFragment.getConversation(fragment),"update-channels");

        } else {
            Log.e(SmsDialogFragment.getTAG(), "response unsuccessful => setMessagesReaded");
        }
    }
}
