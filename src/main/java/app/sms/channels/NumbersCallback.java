/*
 * Receives the account's numbers as a JSON array, appends one ChannelCache with an empty channel
 * list per entry to the fragment's number list, and picks the selected number. The pick is the
 * number whose user id matches the saved "toky_pstn_SMS_used" preference, or else the first
 * number. It is then applied on the UI thread through FinishLoadRunnable. A network failure, an
 * unsuccessful response or malformed JSON each fall back to refreshChannelList.
 */
package app.sms.channels;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.SecurePrefs;
import app.sms.numbers.model.Channel;
import app.sms.numbers.model.ChannelCache;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NumbersCallback implements Callback {

    public final SmsChannelFragment fragment;

    public NumbersCallback(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            fragment.refreshChannelList();
        } catch (Exception e1) {
            Log.e(SmsChannelFragment.getLogTag(), e1.getMessage(), e1);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once in each branch; here it is parsed, and in the else branch it is
        // only logged.
        if (response.isSuccessful()) {
            String body = response.body().string();

            try {
                JSONArray jsonNumbers = new JSONArray(body);

                JSONObject number;
                for (int i = 0; i < jsonNumbers.length(); i++) {
                    number = jsonNumbers.getJSONObject(i);
                    String id = number.getString("id");
                    String description = number.getString("description");
                    String countryCode = number.getString("country_code");
                    // Only the presence of "unread_messages" is used, not its value, so a key
                    // holding zero still yields true.
                    boolean updated = number.has("unread_messages");
                    // getBoolean throws JSONException when "notification_enabled" is missing or
                    // not a boolean, which abandons the rest of the array.
                    boolean notification = number.getBoolean("notification_enabled");

                    Log.d("sms-improvements", "hasUnread = " + updated);

                    ArrayList<Channel> channels = new ArrayList<Channel>();

                    ChannelCache numberCache = new ChannelCache(id, description, countryCode, channels,  updated, notification);
                    // Entries are appended to whatever the list already holds; nothing here clears
                    // it first.
                    SmsChannelFragment.getNumbers(fragment).add(numberCache);
                }

                // This check runs after the loop: with no numbers at all, the method reloads and
                // returns before get(0) below could fail on an empty list.
                if (SmsChannelFragment.getNumbers(fragment).isEmpty()) {
                    fragment.reloadChannels();
                    return;
                }

                if (fragment.getActivity() != null) {
                    String savedDefault = SecurePrefs.getStringPref(fragment.getActivity(), "toky_pstn_SMS_used", null);

                    // A saved id with no matching number leaves selectedChannel as it was: a
                    // number chosen earlier stays selected, and a null one falls through to the
                    // first number below.
                    if (savedDefault != null) {
                        for (ChannelCache cache : SmsChannelFragment.getNumbers(fragment)) {
                            if (cache.getUserId().equals(savedDefault)) {
                                fragment.selectedChannel = cache;
                                break;
                            }
                        }
                    }
                }

                // For example, with numbers A and B, no saved match and nothing selected before, A
                // becomes selected.
                if (fragment.selectedChannel == null) {
                    fragment.selectedChannel = SmsChannelFragment.getNumbers(fragment).get(0);
                }

                // The selection is stored even when the fragment is detached; only the UI step is
                // skipped.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new FinishLoadRunnable(this));
                }
            } catch (JSONException e) {
                Log.e(SmsChannelFragment.getLogTag(), e.getMessage(), e);
                FirebaseCrashlytics.getInstance().recordException(e);
                // A parse error keeps any entries appended before it in the list.
                fragment.refreshChannelList();
            }
        } else {
            Log.e(SmsChannelFragment.getLogTag(), "bad response");
            Log.e(SmsChannelFragment.getLogTag(), response.body().string());
            fragment.refreshChannelList();
        }
    }

}
