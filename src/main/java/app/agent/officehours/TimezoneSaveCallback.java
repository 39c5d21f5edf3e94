/*
 * OkHttp callback for the timezone save request. Both callback methods return early when the
 * fragment no longer has a view or an activity. Success means an HTTP success whose JSON has
 * "success": true; the new timezone is then stored on the profile and pushed with updateAgent. A
 * network failure, a non-success status, a false flag or unreadable JSON each set an error message
 * through updateTimezone and post a TimezoneStatusTask with the status from before the change.
 */
package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.getProfile;
import static app.agent.officehours.ProfileGeneralFragment.getLogTag;
import static app.agent.officehours.ProfileGeneralFragment.updateTimezone;

import android.util.Log;

import co.oblanix.business.app.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TimezoneSaveCallback implements Callback {
  private final ProfileGeneralFragment fragment;
  private final String previousStatus;
  private final String timezone;

  public TimezoneSaveCallback(ProfileGeneralFragment profileGeneralFragment,
      String previousStatus,
      String timezone) {
    this.fragment = profileGeneralFragment;
    this.previousStatus = previousStatus;
    this.timezone = timezone;
  }

  /**
   * OkHttp calls this on a background thread, so the status restore is posted to the UI thread.
   */
  @Override public void onFailure(Call call, IOException e) {
      e.printStackTrace();
      Log.e(getLogTag(), "saveTimezone [ON FAILURE]");
      if (fragment.getView() == null || fragment.getActivity() == null) return;
      updateTimezone(fragment, fragment.getView().getResources().getString(R.string.error_updating));
      fragment.getActivity().runOnUiThread(new TimezoneStatusTask(fragment, previousStatus));
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // The body is read before the view check, so it is consumed and closed even when the screen is
    // gone.
    String responseString = response.body().string();
    Log.d(getLogTag(), responseString);
    // Nothing is shown once the user has left the screen.
    if (fragment.getView() == null || fragment.getActivity() == null) return;
    if (response.isSuccessful()) {
      try {
        JSONObject json = new JSONObject(responseString);
        // A missing or non-boolean "success" throws JSONException and takes the error branch
        // below.
        boolean success = json.getBoolean("success");
        if (success) {
          Log.d(getLogTag(), "saveTimezone Success");
          getProfile(fragment).setTimezone(timezone);
          getProfile(fragment).updateAgent(fragment.getActivity());
          // The success path posts no TimezoneStatusTask; it only sets the updated message.
          updateTimezone(fragment, fragment.getView().getResources().getString(R.string.information_updated));
        } else {
          Log.e(getLogTag(), "saveTimezone [Response fail]");
          updateTimezone(fragment,
              fragment.getView().getResources().getString(R.string.error_updating));
          fragment.getActivity().runOnUiThread(new TimezoneStatusTask(fragment, previousStatus));
        }
      } catch (JSONException e) {
        Log.e(getLogTag(), "saveTimezone [Response JSONException]");
        updateTimezone(fragment,
            fragment.getView().getResources().getString(R.string.error_updating));
        fragment.getActivity().runOnUiThread(new TimezoneStatusTask(fragment, previousStatus));
        e.printStackTrace();
      }
    } else {
      Log.e(getLogTag(), "saveTimezone [Request unsuccessfull]");
      updateTimezone(fragment,
          fragment.getView().getResources().getString(R.string.error_updating));
      fragment.getActivity().runOnUiThread(new TimezoneStatusTask(fragment, previousStatus));
    }
  }
}
