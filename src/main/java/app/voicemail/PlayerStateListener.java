package app.voicemail;

import android.util.Log;

import e.g.a.b.T;

public class PlayerStateListener extends T.b_2 {
    public final VoicemailFragment fragment;

    public PlayerStateListener(VoicemailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        if (playWhenReady && playbackState == 3) {
            Log.d(VoicemailFragment.TAG, "STATE_READY");
            VoicemailFragment.getAdapter(fragment).setCurrentPlaying();
        }
        else if (playWhenReady) {
            Log.d(VoicemailFragment.TAG, "playWhenReady");
        }
        else {
            fragment.setRefreshing(false);
        }
    }
}
