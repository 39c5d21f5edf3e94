/*
 * Plays a call recording through an ExoPlayer with a control bar that stays on screen, or hides
 * itself when there is no recording URL. Construction inflates the layout and, while finding the
 * views, builds the player, the data source factory and the control settings, so bind only has to
 * hand over a media source. release stops and frees the player and must be the last call, because
 * a released ExoPlayer cannot be prepared again.
 */
package co.oblanix.business.app.ui.calldetail;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.oblanix.business.app.R;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.call.detail.CallPlayerSource;

public class CallPlayerView extends RelativeLayout {
    public static final String TAG = CallPlayerView.class.getSimpleName();
    public View rootView;
    public TextView titleView;
    public PlayerControlView playerView;
    public Handler handler;

    public SimpleExoPlayer player;
    public DefaultDataSourceFactory dataSourceFactory;

    public CallPlayerView(Context context) {
        super(context);
        initView();
    }

    public CallPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){
        titleView = rootView.findViewById(R.id.title);
        playerView = rootView.findViewById(R.id.player_view);

        // The player is built here during construction, so it exists before bind is ever
        // called.
        handler = new Handler();
        // Every bind reuses this factory to read the URL, with a user agent built from the app
        // context and the given name.
        dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), "CallClient"));

        // A timeout of 0 keeps the controls on screen instead of hiding them automatically.
        // Fast-forward jumps 5000 ms, which is 5 seconds.
        playerView.setShowTimeoutMs(0);
        playerView.setFastForwardIncrementMs(5000);

        player = new SimpleExoPlayer.Builder(getContext()).build();
        playerView.setPlayer(player);

        // Preparing a source then buffers it without starting playback until the user presses
        // play.
        player.setPlayWhenReady(false);
    }

    public final void initView() {
        rootView = inflate(getContext(),R.layout.call_player_view,this);
        findViews(rootView);
    }

    public void bind(String title,String url){
        Log.i(TAG, "updateUI: " + url);
        if(url!=null){
            titleView.setText(title);

            CallPlayerSource playerSource = new CallPlayerSource(this);
            // CallPlayerSource, built around this view, is passed where the factory takes the
            // extractors that parse the downloaded audio.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, playerSource)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(url)));

            player.prepare(mediaSource);

        }else{
            rootView.setVisibility(GONE);
        }
    }

    public void release(){
        try{
            // Exceptions from stop or release are only logged at debug level and never reach the caller.
            player.stop();
            player.release();
        }catch (Exception ex){
            Log.d(TAG, "stopPlayer: " + ex.getMessage());
        }
    }
}
