package app.sms.channels;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sms.numbers.model.Channel;
import app.sms.numbers.model.ChannelCache;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles one page of channels. Page 0 is also saved to the cache. LoadFinishedRunnable puts the
 * page in the list, and replace decides whether it overwrites the list or is appended to it.
 */
public class ChannelPageCallback implements Callback {

    public final SmsChannelFragment fragment;
    public final int page;
    public final boolean replace;
    public final ChannelCache cache;

    public ChannelPageCallback(SmsChannelFragment fragment, int page, boolean replace, ChannelCache cache) {
        this.fragment = fragment;
        this.page = page;
        this.replace = replace;
        this.cache = cache;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
            fragment.refreshChannelList();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        String body = response.body().string();

        if (!response.isSuccessful()) {
            fragment.refreshChannelList();
        } else {
            try {
                ArrayList<Channel> channelList = new ArrayList<>();

                JSONObject jsonResponse = new JSONObject(body);
                JSONArray channels = jsonResponse.getJSONArray("channels");
                Log.d(SmsChannelFragment.getLogTag(), "channels =" + channels.toString());
                channelList.addAll(Channel.fromJsonArray(fragment.getContext(), channels, fragment.selectedChannel));

                // Only the first page is saved, so later pages are never written to the saved
                // cache.
                if (page == 0) {
                    Log.d(SmsChannelFragment.getLogTag(), "First Page - Save in Cache " + channels.length());
                    Channel.saveToCache(fragment.getContext(), channels, fragment.selectedChannel);
                }

                Log.d(SmsChannelFragment.getLogTag(), "channellist = " + channelList.size());

                // A page shorter than pageSize ends paging; e.g. pageSize 20 with 7 channels
                // returned gives true, and so does an empty page.
                Boolean isLastPage = channelList.size() < fragment.pageSize;

                if (channelList.size() == 0 && fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new NoMoreSmsToast(this));
                }

                // The page joins the list on the UI thread, where the adapter reads it.
                // getActivity() is null once the fragment is detached; the page and the UI update
                // are then skipped.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new LoadFinishedRunnable(this, isLastPage, channelList));
                }

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(SmsChannelFragment.getLogTag(), e.getMessage(), e);
            }
        }
    }

}
