/*
 * Opens the voicemail help article in the device browser when its view is tapped, by building an
 * ACTION_VIEW intent for the article's web address and starting it through the held fragment.
 */
package app.voicemail;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class HelpLinkClickListener implements View.OnClickListener {
  public final VoicemailFragment fragment;

  public HelpLinkClickListener(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Log.d(VoicemailFragment.TAG, "emptyButton");
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.phoneapp.example/hc/en-us/articles/360020736117-How-does-the-voicemail-work-"));
    fragment.startActivity(browserIntent);
  }
}
