/*
 * Hosts the recordings tab: a paged list, pull-to-refresh at both ends and one shared player for
 * listening to a recording. onCreateView builds the adapter over the recordings list, finds the
 * views and calls initPlayer; onViewCreated then starts the first load. fetchRecordings fills the
 * list from the cache, posts a redraw and starts FetchRunnable on a new thread, which appends the
 * server page and posts ShowEmptyRunnable. The adapter's listeners call playRecording,
 * stopPlayback and openCallDetail. The player is stopped on every pause and released when the view
 * is destroyed.
 */
package app.recordings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.calldetail.CallDetailActivity;
import co.oblanix.business.app.ui.commons.EmptyScreen;

import app.agent.list.TabPage;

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

public class RecordingsFragment extends Fragment implements TabPage {

    public final static String TAG = "k";
    public PlayerControlView playerView;
    public Handler handler;
    public DefaultBandwidthMeter bandwidthMeter;
    public ExtractorsFactory extractorProvider;
    /**
     * The data source used by playRecording, so initPlayer must run before any playback.
     */
    public DefaultDataSourceFactory dataSourceFactory;
    public SimpleExoPlayer player;
    public EmptyScreen emptyScreen;
    public RelativeLayout loadingView;
    public SwipyRefreshLayout refreshLayout;
    /**
     * The adapter holds this same object, so it must be cleared and filled in place rather than
     * replaced; FetchRunnable writes it from a worker thread.
     */
    public ArrayList<Recording> recordings = new ArrayList<Recording>();
    /**
     * Rows requested per page; the first page of this size is also what gets cached.
     */
    public int pageSize = 20;
    public RecordingsAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    /**
     * Posts StopPlayerRunnable. When the fragment is detached, getActivity returns null and the
     * resulting exception is only printed.
     */
    public void stopPlayback() {
        try {
            getActivity().runOnUiThread(new StopPlayerRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs playerView to be found first. The controls get no auto-hide (timeout 0) and 5-second
     * fast-forward steps, and they start hidden until playRecording shows them.
     */
    public final void initPlayer() {
        handler = new Handler();
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorProvider = new DefaultExtractorsFactory();
        dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "CallRecorder"), bandwidthMeter);

        playerView.setShowTimeoutMs(0);
        playerView.setFastForwardIncrementMs(5000);
        playerView.hide();


        player = new SimpleExoPlayer.Builder(getContext()).build();
        playerView.setPlayer(player);

        // With playWhenReady set, preparing a source in playRecording starts playback as soon as
        // enough data is buffered.
        player.setPlayWhenReady(true);

        player.addListener(new PlayerStateListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recording_list, container, false);

        // Set the adapter
        setupRecyclerView(rootView);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        playerView = (PlayerControlView) rootView.findViewById(R.id.simpleExoPlayerView);
        emptyScreen = (EmptyScreen) rootView.findViewById(R.id.empty_screen);
        loadingView = (RelativeLayout) rootView.findViewById(R.id.loading);


        // A pull at the top refreshes and a pull at the bottom loads the next page; see
        // RefreshListener.
        refreshLayout.setOnRefreshListener(new RefreshListener(this));


        ((Button) emptyScreen.findViewById(R.id.btnEmpty)).setOnClickListener(new EmptyButtonClickListener(this));

        // Must come after the playerView lookup above, because initPlayer configures that view.
        initPlayer();
        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Frees the player; a recreated view gets a new player from initPlayer.
        if (player != null) {
            player.release();
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Playback stops whenever the fragment leaves the foreground.
        stopPlayback();


    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The first load runs as a refresh, so cached rows appear before the network page.
        fetchRecordings(true);


    }


    public final void setupRecyclerView(View view) {
        // The adapter wraps the recordings list itself, so later fills only need a notify.
        adapter = new RecordingsAdapter(getActivity(), recordings, this);
        Context context = view.getContext();
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recording_list);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(adapter);
    }

    public void openCallDetail(Recording recording) {

        Intent intent = new Intent(getActivity(), CallDetailActivity.class);
        intent.putExtra("callID", recording.getCallId());
        // Started through the activity with request code 11, so the result goes to the activity's
        // onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 11);


    }


    /**
     * With refresh, the rows are replaced by the cached page and the fetch starts again at offset
     * 0. Otherwise the fetch offset is the current row count: 20 rows request offset 20.
     */
    public void fetchRecordings(boolean refresh) {
        try {
            Log.d(TAG, "fetchRecording start");

            if (refresh) {
                recordings.clear();

                // loadFromCache returns null for a missing or unreadable cache, which leaves the
                // list empty until the fetch finishes.
                ArrayList<Recording> recordingsCache = Recording.loadFromCache(getContext());
                if (recordingsCache != null) {
                    recordings.addAll(recordingsCache);
                }
            }

            if (getActivity() == null) {
                return;
            }
            // Redraws with whatever the list holds now; the loading view stays visible while the
            // list is empty.
            getActivity().runOnUiThread(new RefreshDoneRunnable(this));


            // The request blocks, so it runs on its own thread; the offset is computed here,
            // before that thread starts.
            new Thread(new FetchRunnable(this, refresh ? 0 : recordings.size())).start();
        } catch (Exception ex) {
            // Errors from the cache read or the thread start are reported to Crashlytics; fetch
            // errors are handled inside FetchRunnable.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    public void playRecording(Recording recording) {
        Log.d(TAG, "playRecording");

        // Each playback builds a new provider, so only WAV extraction is offered for recordings.
        ExtractorProvider extractorProvider = new ExtractorProvider(this);

        // A null recording URL makes Uri.parse throw before anything is prepared.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorProvider).createMediaSource(MediaItem.fromUri(Uri.parse(recording.getRecordingUrl())));
        // Preparing replaces any previous source, so starting one row cuts off the last one;
        // playWhenReady from initPlayer starts it once ready.
        player.prepare(mediaSource);
        // StopPlayerRunnable hides these controls again.
        getActivity().runOnUiThread(new ShowControlsRunnable(this));

    }


    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.recordings);
    }



    /**
     * Static accessors for the helper classes in this package.
     */
    public static RecordingsAdapter getAdapter(RecordingsFragment fragment) {
        return fragment.adapter;
    }

    public static ArrayList<Recording> getRecordings(RecordingsFragment fragment) {
        return fragment.recordings;
    }

    public static RelativeLayout getLoadingView(RecordingsFragment fragment) {
        return fragment.loadingView;
    }

    public static SwipyRefreshLayout getRefreshLayout(RecordingsFragment fragment) {
        return fragment.refreshLayout;
    }

    public static int getPageSize(RecordingsFragment fragment) {
        return fragment.pageSize;
    }

    public static EmptyScreen getEmptyScreen(RecordingsFragment fragment) {
        return fragment.emptyScreen;
    }
}
