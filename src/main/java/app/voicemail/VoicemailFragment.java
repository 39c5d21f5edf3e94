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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.util.ApiClient;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.voicemails.VoicemailActivity;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import e.g.a.b.ba;
import e.g.a.b.o.K;

import java.util.ArrayList;

import o.D;

public class VoicemailFragment extends Fragment implements TabPage {
    public static final String TAG = "u";
    public ApiClient voicemailApi;
    public RecyclerView recyclerView;
    public VoicemailAdapter adapter;
    public ArrayList<Voicemail> voicemails = new ArrayList<>();
    public PlayerControlView playerView;
    public RelativeLayout loadingLayout;
    public RelativeLayout emptyLayout;
    public RelativeLayout retryLayout;
    public Button emptyButton;
    public Button retryButton;
    public e.g.a.b.n.r dataSource;
    public ba player;
    public e.g.a.b.n.p_2 dataSourceFactory;
    public e.g.a.b.e.k_2 downloadCache;
    public android.os.Handler handler;

    public SwipyRefreshLayout swipeRefresh;

    public int pageSize = 20;


    public void stopPlayback() {
        try {
            getActivity().runOnUiThread(new StopPlayerTask(this));
        } catch (Exception e) { e.printStackTrace(); }
    }



    public void setupRecyclerView() {
        adapter = new VoicemailAdapter(getActivity(), voicemails, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new b.v.a.m_2());
        recyclerView.setAdapter(adapter);
    }

    public final void initPlayer() {
        handler = new android.os.Handler();
        dataSourceFactory = new e.g.a.b.n.p_2();
        downloadCache = new e.g.a.b.e.e_2();
        dataSource = new e.g.a.b.n.r(
                getActivity(),
                K.a(getActivity(), "PhoneDesk"),
                dataSourceFactory);

        playerView.setShowTimeoutMs(0);
        playerView.setFastForwardIncrementMs(5000);
        playerView.i();

        ba.a_2 bb = new ba.a_2(getContext());
        player = bb.a();
        playerView.setPlayer(player);
        player.a(true);
        player.b(new PlayerStateListener(this));
    }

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
            activity.updateBadge(2, 0);

            D.a_2 builder = new D.a_2().a(D.e);
            builder.a("email", email);
            D form = builder.a();
            voicemailApi.post("/voicemails/all/mark_as_read", form, new MarkAllReadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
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
            setRefreshing(true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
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
        Thread t = new Thread(new RefreshListRunnable(this));
        t.start();
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.voicemails);
    }

    public void setRefreshing(Boolean refreshing) {
        adapter.pauseCurrent(refreshing);
    }

    public void markReadAndPlay(String id, String url) {
        e.g.a.b.j.r mediaSource = new e.g.a.b.j.r(
                Uri.parse(url),
                dataSource,
                downloadCache,
                handler,
                null
        );

        player.a(mediaSource);

        getActivity().runOnUiThread(new RefreshTask(this));

        String email;
        try {
            email = AuthInfo.get().getAgent().getEmail();
        } catch (Exception e) {
            e.printStackTrace();
            email = "";
        }
        D.a_2 builder = new D.a_2().a(D.e);
        builder.a("email", email);
        builder.a("uuids[]", id);
        D form = builder.a();
        Log.d(TAG, "/voicemails/set/read");
        voicemailApi.post("/voicemails/set/read", form, new VoicemailFetchCallback(this));
    }

    public void loadVoicemails(boolean refresh) {
        try {
            if (null == getActivity()) {
                return;
            }
            int offset = voicemails.size();

            Thread t = new Thread(new LoadVoicemailsRunnable(this, offset));
            t.start();
        } catch (Exception ex) {
            e.g.d.d.d_2.a().a(ex);
            ex.printStackTrace();
        }
    }

    public void playVoicemail(Voicemail voicemail) {
        Log.d(TAG, "playVoiceMail");
        markReadAndPlay(voicemail.getId(), voicemail.getRecordUrl());
    }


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
