/*
 * Handles the server reply for one page of conversation history requested by loadMessagesPage. A
 * successful reply's "messages" array is parsed against the local participant and handed to the UI
 * thread for display. An empty array means the history is exhausted, and the user is told so.
 * Network failures, non-2xx replies and unparseable JSON all stop the refresh spinner.
 */
package app.sms.channels;

import android.util.Log;

import app.sms.numbers.model.Message2;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMessagesCallback implements Callback {

    public final SmsDialogFragment fragment;

    /**
     * The offset sent with the request. AddMessagesRunnable reads it to tell a first-page reload
     * (0) from an older page.
     */
    public final int offset;

    public LoadMessagesCallback(SmsDialogFragment fragment, int offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        SmsDialogFragment.hideRefreshIndicator(fragment);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is stored for both logging and parsing.
        String responseMessage = response.body().string();
        Log.d(SmsDialogFragment.getTAG(), responseMessage);

        if (!response.isSuccessful()){
            SmsDialogFragment.hideRefreshIndicator(fragment);
            return;
        }

        try {
            JSONObject smsJson = new JSONObject(responseMessage);
            JSONArray messagesJson = smsJson.getJSONArray("messages");

            if (messagesJson.length() == 0 ){
                // A detached fragment has no activity to post to, so the result is dropped.
                if(fragment.getActivity() == null) {
                    return;
                }
                fragment.getActivity().runOnUiThread(new NoMoreSmsRunnable(this));
                return;
            }

            List messages = Message2.fromJsonArray(messagesJson,
                    SmsDialogFragment.getLocalUser(fragment));

            if (fragment.getActivity() != null) {

                fragment.getActivity().runOnUiThread(new AddMessagesRunnable(this, messages));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            SmsDialogFragment.hideRefreshIndicator(fragment);
        }
    }
}
