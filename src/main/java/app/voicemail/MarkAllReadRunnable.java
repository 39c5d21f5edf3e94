/*
 * Marks every loaded voicemail read ("Y"), redraws all rows and shows a short toast. It touches
 * views, so it has to run on the UI thread.
 */
package app.voicemail;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class MarkAllReadRunnable implements Runnable {
  public final VoicemailFragment fragment;

  public MarkAllReadRunnable(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    for (Voicemail vm : fragment.getVoicemails()) {
      vm.setRead("Y");
    }
    fragment.getAdapter().notifyDataSetChanged();

    Toast.makeText(fragment.getContext(), fragment.getString(R.string.voicemail_marked_as_read), Toast.LENGTH_SHORT).show();
  }
}
