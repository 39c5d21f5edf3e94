/*
 * On click, treats the call record's integration id as a URI, records an "action_integration"
 * action with it, then starts a view intent so an app that can handle the URI opens it.
 */
package app.call.tags;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class IntegrationClickListener implements View.OnClickListener {
  public final CallDetailFragment fragment;

  public IntegrationClickListener(CallDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    try {
      String uri = this.fragment.callRecord.getIntegrationId();
      Intent callIntent = new Intent(Intent.ACTION_VIEW);
      callIntent.setData(Uri.parse(uri));

      // The action is recorded before startActivity, so it is logged even when no activity handles
      // the URI and startActivity throws.
      CallDetailFragment.getRepository(this.fragment).setAction("action_integration", uri);
      this.fragment.startActivity(callIntent);
    } catch (Exception error) {
      // Errors are logged, and the toast goes through ErrorToastRunnable on the UI thread.
      Log.e(CallDetailFragment.TAG, error.getMessage(), error);
      this.fragment.getActivity().runOnUiThread(new ErrorToastRunnable(this));
    }
  }
}
