/*
 * Shows the agent's notifications in a RecyclerView with pull-to-refresh, a retry box, an empty
 * view and an inline ExoPlayer for voicemail. onViewCreated starts a ReloadRunnable on its own
 * thread, and loadNotifications fills the shared list from cache, posts a list update, then lets
 * LoadNotificationsTask fetch from the API and apply the result on the main thread.
 * onNotificationSelected opens either a voicemail bottom sheet, whose listen and history choices
 * come back to this fragment, or the call detail screen. Read-state changes adjust the agent's
 * unread counter locally and post form requests through ApiClient.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AgentBase;
import app.account.AgentService;
import app.auth.AuthInfo;
import app.agent.list.TabPage;
import app.voicemail.VoicemailBottomDialog;
import app.util.ApiClient;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.calldetail.CallDetailActivity;
import co.oblanix.business.app.ui.notifications.NotificationActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

import okhttp3.MultipartBody;

public class NotificationFragment extends Fragment implements TabPage, VoicemailBottomDialog.VoicemailDialogListener {

    /**
     * Log tag shared with the helper tasks in this package.
     */
    public static final String TAG = "q";
    public NotificationAdapter adapter;
    public Handler handler;

    public AgentService agent;
    public RelativeLayout emptyView, loadingView, retryBox;
    public SwipyRefreshLayout swipeRefresh;
    public PlayerControlView playerView;
    public Button retryButton;

    public DefaultDataSourceFactory mediaDataSourceFactory;
    public SimpleExoPlayer player;
    public ExtractorsFactory extractorsFactory;
    public DefaultBandwidthMeter bandwidthMeter;

    /**
     * One list instance shared with the adapter and the helper tasks; the code here only clears
     * and refills it, so every holder of the reference sees the same items.
     */
    public ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
    public int pageSize = 20;
    public RecyclerView recyclerView;
    public ApiClient apiClient;

    public NotificationFragment() {
    }

    /**
     * These static getters let the helper classes reach the fragment's views and data; view fields
     * are null until onCreateView has run.
     */
    public static RelativeLayout getLoadingView(NotificationFragment fragment) {
        return fragment.loadingView;
    }

    public static RelativeLayout getRetryBox(NotificationFragment fragment) {
        return fragment.retryBox;
    }

    public static SwipyRefreshLayout getSwipeRefresh(NotificationFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static NotificationAdapter getAdapter(NotificationFragment fragment) {
        return fragment.adapter;
    }

    public static ArrayList<NotificationItem> getNotifications(NotificationFragment fragment) {
        return fragment.notifications;
    }

    public static RelativeLayout getEmptyView(NotificationFragment fragment) {
        return fragment.emptyView;
    }

    public static PlayerControlView getPlayerView(NotificationFragment fragment) {
        return fragment.playerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading the auth info throws, the error is only printed and agent and apiClient stay
        // null; markAsRead and markAllAsRead return early when apiClient is null.
        try {
            agent = AuthInfo.get().getAgent();
            apiClient = new ApiClient(AuthInfo.get().getApiKey());
        } catch (Exception e) { e.printStackTrace(); }
        // Required for onOptionsItemSelected to receive the mark-all menu action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_notification, container, false);
        recyclerView = v.findViewById(R.id.notificationRecyclerView);
        loadingView = v.findViewById(R.id.loading);
        emptyView = v.findViewById(R.id.empty_notifications);
        retryBox = v.findViewById(R.id.box_retry);
        retryButton = v.findViewById(R.id.btn_retry);
        playerView = v.findViewById(R.id.simpleExoPlayerView);
        retryButton.setOnClickListener(new ShowLoadingClickListener(this));

        swipeRefresh = v.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        // Both calls use recyclerView and playerView, so they must come after the lookups above.
        setupRecyclerView();
        initPlayer();

        return v;
    }

    /**
     * Builds the data source chain that playVoicemail uses and a player bound to the hidden
     * control view, with the fragment listening to player state.
     */
    public final void initPlayer() {
        handler = new Handler();
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
        mediaDataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "PhoneApp"), bandwidthMeter);
        // A timeout of 0 stops the controls from hiding on their own once shown.
        playerView.setShowTimeoutMs(0);
        playerView.setFastForwardIncrementMs(5000);
        playerView.hide();
        player = new SimpleExoPlayer.Builder(getContext()).build();
        playerView.setPlayer(player);
        // With play-when-ready set, prepare in playVoicemail starts playback at once.
        player.setPlayWhenReady(true);
        player.addListener(new PlayerStateListener(this));
    }

    @Override
    public void onDestroyView() {
        // player is null if the view was never built; releasing it here frees the player with the
        // view.
        if (player != null) {
            player.release();
        }
        super.onDestroyView();
    }

    /**
     * Marks all notifications read: the local list, the agent's unread count and the activity
     * badge are all set before the server answers. Any exception, including a failed cast of the
     * context to NotificationActivity, is caught and printed.
     */
    public void markAllAsRead() {

        try {
            if (getActivity() == null) {
                return;
            }

            String path;
            try {
                // The email is URI-encoded for the query string; a null agent throws here and ends
                // the call early.
                path = "/notification/all/mark_as_read?agent_email=" + Uri.encode(agent.getEmail());
            } catch(Exception e) {
                e.printStackTrace();
                return;
            }

            Log.d(TAG, path);
            if (apiClient == null) {
                return;
            }

            getActivity().runOnUiThread(new MarkAllReadUiTask(this));
            AgentBase currentAgent = AuthInfo.get().getAgent();
            currentAgent.setNotificationUnread(0);

            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
            requestBodyBuilder.setType(MultipartBody.FORM);
            // The email goes both in the query and as a form field; this copy comes from the
            // current AuthInfo agent, not the agent field.
            requestBodyBuilder.addFormDataPart("agent_email", currentAgent.getEmail());

            MultipartBody requestBody = requestBodyBuilder.build();
            apiClient.post(path, requestBody, new MarkReadCallback(this));
            ((NotificationActivity)this.getContext()).broadcastBadgeCount(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Can be called from any thread: it returns quietly when the fragment is detached, otherwise
     * it posts ToggleLoadingRunnable to the UI thread.
     */
    public void onLoadFailed() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new ToggleLoadingRunnable(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "itemID Notification = " + item.getItemId());
        if (item.getItemId() == R.id.action_mark_as_read) {
            Log.d(TAG, "action_mark_as_read pressed");
            markAllAsRead();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A detached fragment has no activity to post results to, so no reload is started.
        if (getActivity() == null) {
            return;
        }

        new Thread(new ReloadRunnable(this)).start();
    }
    /**
     * Stops and hides any voicemail already playing, then routes by type: a new voicemail opens
     * the bottom sheet with its call id, voicemail id and URL; anything else opens call detail for
     * its call id.
     */
    public void onNotificationSelected(final NotificationItem notification) {
        Log.d(TAG, notification.getTitle(getContext()));
        playerView.getPlayer().stop();
        playerView.hide();

        if (notification.isNewVoicemail()) {
            Log.d(TAG, "new Voicemail");
            VoicemailBottomDialog bottomSheetDialog = VoicemailBottomDialog.newInstance(notification.getCallId(), notification.getVoicemailId(), notification.getVoicemailUrl());
            bottomSheetDialog.show(getActivity().getSupportFragmentManager(), "VMBottomDialog");
            // Registering as listener is what sends the sheet's choices to onListen and onHistory.
            bottomSheetDialog.setListener(this);
        } else {
            Log.d(TAG, "Missed Call probably");
            Intent intent = new Intent(getActivity(), CallDetailActivity.class);
            intent.putExtra("callID", notification.getCallId());
            // Started through the activity with request code 11, the same code onHistory uses.
            getActivity().startActivityForResult(intent, 11);
        }
    }
    /**
     * Plays the voicemail at vmURL, posts a UI refresh, then reports voicemail vm as read to the
     * server. An empty URL returns before anything is played or sent.
     */
    public void playVoicemail(String vmURL, String vm){
        Log.d(TAG,"playVoiceMail = " + vmURL);
        if (vmURL.isEmpty()){ return; }

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(vmURL)));
        player.prepare(mediaSource);
        getActivity().runOnUiThread(new RefreshRunnable(this));

        String userEmail;
        try {
            userEmail = AuthInfo.get().getAgent().getEmail();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing agent does not stop the request; it goes out with an empty email field.
            userEmail = "";
        }

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("email", userEmail);
        requestBodyBuilder.addFormDataPart("uuids[]", vm);
        MultipartBody requestBody = requestBodyBuilder.build();
        Log.d(TAG, "/voicemails/set/read");
        Log.d(TAG, "vm = " + vm);
        apiClient.post("/voicemails/set/read",requestBody,new VoicemailCallback(this));
    }
    /**
     * With onResumeRefresh true, the list is first replaced by the cached copy, or left empty when
     * loadFromCache returns null; with false, the current items stay. Either way
     * UpdateListRunnable is posted, and LoadNotificationsTask replaces the list with fresh data
     * when its fetch completes.
     */
    public void loadNotifications(boolean onResumeRefresh) {
        try {
            if (onResumeRefresh) {
                notifications.clear();
                ArrayList<NotificationItem> cached = NotificationItem.loadFromCache(getContext());
                if (cached != null) {
                    notifications.addAll(cached);
                }
            }
            // Checked after the cache step, so a detached fragment still has its list refilled but
            // gets no UI post or fetch.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new UpdateListRunnable(this));

            new Thread(new LoadNotificationsTask(this)).start();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Marks one notification read on the server by id and lowers the agent's unread count by one;
     * the local list and adapter are left as they are.
     */
    public void markAsRead(String notificationID) {

        try {
            if (getActivity() == null) {
                return;
            }

            String path;
            try {
                path = "/notification/" + notificationID + "/mark_as_read";
            } catch(Exception e) {
                e.printStackTrace();
                return;
            }

            Log.d(TAG, path);
            if (apiClient == null) {
                return;
            }

            AgentBase currentAgent = AuthInfo.get().getAgent();
            // Changed before the server replies; MarkNotificationReadCallback only logs or calls
            // onLoadFailed and does not restore the count.
            currentAgent.setNotificationUnread(currentAgent.getNotificationUnread() - 1);

            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
            requestBodyBuilder.setType(MultipartBody.FORM);
            requestBodyBuilder.addFormDataPart("agent_email", currentAgent.getEmail());

            MultipartBody requestBody = requestBodyBuilder.build();
            apiClient.post(path, requestBody, new MarkNotificationReadCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notifications list itself is passed to the adapter, which is why other code changes that
     * list in place and then calls notifyDataSetChanged.
     */
    public void setupRecyclerView() {
        adapter = new NotificationAdapter(getActivity(), notifications, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.notifications);
    }

    /**
     * The sheet supplies (vm, vmURL), while playVoicemail takes them as (vmURL, vm).
     */
    @Override
    public void onListen(String vm, String vmURL){
        Log.d(TAG, "onVMListenSelected = " + vm + "   vmURL = " + vmURL);
        playVoicemail(vmURL, vm);
    }
    /**
     * Opens call detail in the same way as a tap on a non-voicemail notification.
     */
    @Override
    public void onHistory(String callID){
        Log.d(TAG, "onVMHistory = " + callID);
        Intent intent = new Intent(getActivity(), CallDetailActivity.class);
        intent.putExtra("callID", callID);
        getActivity().startActivityForResult(intent, 11);
    }
}
