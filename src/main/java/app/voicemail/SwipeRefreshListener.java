package app.voicemail;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class SwipeRefreshListener implements SwipyRefreshLayout.a_2 {
  public final VoicemailFragment fragment;

  public SwipeRefreshListener(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * A pull from the top stops playback and reloads from the start. A pull from the bottom loads
   * the next page.
   */
  @Override
  public void a(e.j.a.a.a.r mode) {
    if (mode == e.j.a.a.a.r.TOP) {
      fragment.stopPlayback();
      fragment.loadVoicemails(true);
    } else {
      fragment.loadVoicemails(false);
    }
  }
}
