/*
 * Shows the agent's voicemails in a paged list with an ExoPlayer control bar for playback, and
 * sends read marks to the API. onCreate builds the ApiClient; onCreateView binds views and creates
 * the player and adapter; onViewCreated starts a background thread for the first list load.
 * Runnables, listeners and callbacks in this package receive the fragment and reach its state
 * through the public fields and getters. The list, adapter and layouts are therefore shared
 * between the UI thread and worker threads, and work that touches views is posted with
 * runOnUiThread.
 */
package app.voicemail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.util.ApiClient;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.voicemails.VoicemailActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

import okhttp3.MultipartBody;

public class VoicemailFragment extends Fragment implements TabPage {
    public static final String TAG = "u";
    public ApiClient voicemailApi;
    public RecyclerView recyclerView;
    public VoicemailAdapter adapter;
    /**
     * Backing list handed to the adapter; its size is the offset for the next non-refresh page.
     */
    public ArrayList<Voicemail> voicemails = new ArrayList<>();
    public PlayerControlView playerView;
    public RelativeLayout loadingLayout;
    public RelativeLayout emptyLayout;
    public RelativeLayout retryLayout;
    public Button emptyButton;
    public Button retryButton;
    public DefaultDataSourceFactory dataSourceFactory;
    public SimpleExoPlayer player;
    public DefaultBandwidthMeter bandwidthMeter;
    public ExtractorsFactory extractorsFactory;
    /**
     * The no-argument Handler binds to the looper of the thread that runs initPlayer, which is the
     * main thread when it runs from onCreateView.
     */
    public android.os.Handler handler;

    public SwipyRefreshLayout swipeRefresh;

    public int pageSize = 20;


    /**
     * Posts StopPlayerTask to the UI thread; any exception, including one from a null activity
     * after detachment, is printed and ignored.
     */
    public void stopPlayback() {
        try {
            getActivity().runOnUiThread(new StopPlayerTask(this));
        } catch (Exception e) { e.printStackTrace(); }
    }



    /**
     * Must run after onCreateView binds recyclerView. The adapter shares the voicemails list, so
     * list changes show once the adapter is notified.
     */
    public void setupRecyclerView() {
        adapter = new VoicemailAdapter(getActivity(), voicemails, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the media pipeline and player once the views exist. A control timeout of 0 keeps the
     * bar visible until it is hidden explicitly, fast-forward skips 5000 ms, and the bar starts
     * hidden until markReadAndPlay shows it. setPlayWhenReady(true) makes any prepared item start
     * as soon as it is ready, which is when PlayerStateListener sees state 3.
     */
    public final void initPlayer() {
        handler = new android.os.Handler();
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
        dataSourceFactory = new DefaultDataSourceFactory(
                getActivity(),
                Util.getUserAgent(getActivity(), "PhoneDesk"),
                bandwidthMeter);

        playerView.setShowTimeoutMs(0);
        playerView.setFastForwardIncrementMs(5000);
        playerView.hide();

        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(getContext());
        player = playerBuilder.build();
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.addListener(new PlayerStateListener(this));
    }

    /**
     * Returns early when detached or when onCreate failed to build voicemailApi. It posts
     * MarkAllReadRunnable first, then broadcasts through the host, then sends the mark-all
     * request. The host must be a VoicemailActivity, otherwise the cast throws and the outer catch
     * swallows it. The request uses the agent's email, or an empty email if that lookup fails.
     */
    public void markAllAsRead() {
        try {
            if (null == getActivity()) {
                return;
            }
            Log.d(TAG, "/voicemails/all/mark_as_read");

            if (voicemailApi == null) {
                return;
            }

            getActivity().runOnUiThread(new MarkAllReadRunnable(this));

            String email = "";
            try {
                email = AuthInfo.get().getAgent().getEmail();
            } catch (Exception e) {
                e.printStackTrace();
            }

            VoicemailActivity activity = (VoicemailActivity) getContext();
            activity.broadcastDiscountUpdate(2, 0);

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("email", email);
            MultipartBody form = builder.build();
            voicemailApi.post("/voicemails/all/mark_as_read", form, new MarkAllReadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If AuthInfo throws, voicemailApi stays null and markAllAsRead returns without doing
            // anything.
            voicemailApi = new ApiClient(AuthInfo.get().getApiKey());
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e.getMessage(), e);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voicemail, container, false);

        recyclerView = view.findViewById(R.id.voicemailRecyclerView);
        playerView = view.findViewById(R.id.simpleExoPlayerView);
        loadingLayout = view.findViewById(R.id.loading);
        emptyLayout = view.findViewById(R.id.empty_voicemails);
        emptyButton = view.findViewById(R.id.btnEmpty);
        retryLayout = view.findViewById(R.id.box_retry);
        retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new RetryClickListener(this));
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        emptyButton.setOnClickListener(new HelpLinkClickListener(this));

        initPlayer();
        setupRecyclerView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The try keeps a failure in the adapter call from skipping player.release() below.
            setRefreshing(true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (player != null) {
            player.release();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_mark_as_read) {
            Log.d(TAG, "action_mark_as_read pressed");
            markAllAsRead();
            return true;
        }

        return false;

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Passes true to the adapter's pauseCurrent each time the fragment leaves the foreground.
        setRefreshing(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (null == getActivity()) {
            return;
        }
        // The initial list load runs off the UI thread, and it is skipped when no activity is
        // attached.
        Thread t = new Thread(new RefreshListRunnable(this));
        t.start();
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.voicemails);
    }

    /**
     * Forwards to adapter.pauseCurrent, so setupRecyclerView must have run first. true comes from
     * onPause and onDestroyView; false comes from PlayerStateListener when playback is not
     * requested.
     */
    public void setRefreshing(Boolean refreshing) {
        adapter.pauseCurrent(refreshing);
    }

    /**
     * Prepares the URL as a progressive source, which starts playing once ready because
     * playWhenReady is set. It then shows the controls on the UI thread and posts a read mark for
     * this uuid with the agent's email, or an empty email if the lookup throws. initPlayer must
     * have run first and voicemailApi must be non-null.
     */
    public void markReadAndPlay(String id, String url) {
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory,
                extractorsFactory
        ).createMediaSource(MediaItem.fromUri(Uri.parse(url)));

        player.prepare(mediaSource);

        getActivity().runOnUiThread(new RefreshTask(this));

        String email;
        try {
            email = AuthInfo.get().getAgent().getEmail();
        } catch (Exception e) {
            e.printStackTrace();
            email = "";
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("uuids[]", id);
        MultipartBody form = builder.build();
        Log.d(TAG, "/voicemails/set/read");
        voicemailApi.post("/voicemails/set/read", form, new VoicemailFetchCallback(this));
    }

    public void loadVoicemails(boolean refresh) {
        try {
            if (null == getActivity()) {
                return;
            }
            // A refresh starts at offset 0; otherwise the next page starts after what is already
            // loaded, so 40 items give offset 40.
            int offset = refresh ? 0 : voicemails.size();

            Thread t = new Thread(new LoadVoicemailsRunnable(this, offset));
            t.start();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Uses the voicemail's id as the read-mark uuid and its record URL as the media source.
     */
    public void playVoicemail(Voicemail voicemail) {
        Log.d(TAG, "playVoiceMail");
        markReadAndPlay(voicemail.getId(), voicemail.getRecordUrl());
    }


    /**
     * Instance getters for the runnables and listeners of this package.
     */
    public ArrayList<Voicemail> getVoicemails() {
        return voicemails;
    }

    public VoicemailAdapter getAdapter() {
        return adapter;
    }

    public RelativeLayout getLoadingLayout() {
        return loadingLayout;
    }

    public RelativeLayout getEmptyLayout() {
        return emptyLayout;
    }

    public RelativeLayout getRetryLayout() {
        return retryLayout;
    }

    public SwipyRefreshLayout getSwipeRefresh() {
        return swipeRefresh;
    }

    /**
     * Static twins of the instance getters, used by package classes that hold a fragment
     * reference, such as PlayerStateListener.
     */
    public static RelativeLayout getLoadingLayout(VoicemailFragment fragment) {
        return fragment.loadingLayout;
    }

    public static RelativeLayout getRetryLayout(VoicemailFragment fragment) {
        return fragment.retryLayout;
    }

    public static ArrayList getVoicemails(VoicemailFragment fragment) {
        return fragment.voicemails;
    }

    public static RelativeLayout getEmptyLayout(VoicemailFragment fragment) {
        return fragment.emptyLayout;
    }

    public static VoicemailAdapter getAdapter(VoicemailFragment fragment) {
        return fragment.adapter;
    }

    public static SwipyRefreshLayout getSwipeRefresh(VoicemailFragment fragment) {
        return fragment.swipeRefresh;
    }
}
