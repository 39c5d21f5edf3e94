package app.voicemail;

import android.util.Log;

import java.util.ArrayList;

/**
 * Loads one page on a worker thread, since fetchVoicemails blocks. page is sent as the offset.
 */
public class LoadVoicemailsRunnable implements Runnable {
  public final VoicemailFragment fragment;
  public final int page;

  public LoadVoicemailsRunnable(VoicemailFragment fragment, int page) {
    this.fragment = fragment;
    this.page = page;
  }

  @Override
  public void run() {
    try {
      ArrayList<Voicemail> list = Voicemail.fetchVoicemails(fragment.getActivity(),
          fragment.pageSize, page);

      // Clear results when loading from the start
      if (page == 0) {
        // The list is cleared only after the fetch succeeds, so a failed refresh keeps the old
        // rows.
        fragment.getVoicemails().clear();
      }
      fragment.getVoicemails().addAll(list);
      Log.d(VoicemailFragment.TAG, "voicemails size = " + fragment.getVoicemails().size());
      // If the fragment is detached, the list is still updated but not redrawn.
      if (fragment.getActivity() == null) return;
      fragment.getActivity().runOnUiThread(new UpdateListRunnable(this));
      return;
    } catch (Exception e) {
      // On failure the list is redrawn with its old rows, so the loading view and spinner are reset.
      Log.e(VoicemailFragment.TAG, e.getMessage(), e);
      if (fragment.getActivity() == null) return;
      fragment.getActivity().runOnUiThread(new UpdateListRunnable(this));
    }
  }
}
