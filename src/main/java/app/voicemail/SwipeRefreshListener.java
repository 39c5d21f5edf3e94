/*
 * Maps the swipe direction to a load. A pull from the top stops playback and calls
 * loadVoicemails(true); any other direction calls loadVoicemails(false) and leaves playback
 * running.
 */
package app.voicemail;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class SwipeRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
  public final VoicemailFragment fragment;

  public SwipeRefreshListener(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh(SwipyRefreshLayoutDirection mode) {
    if (mode == SwipyRefreshLayoutDirection.TOP) {
      fragment.stopPlayback();
      fragment.loadVoicemails(true);
    } else {
      fragment.loadVoicemails(false);
    }
  }
}
