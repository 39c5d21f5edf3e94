/*
 * Runnable that saves the profile screen's edits. It copies the name, phone, recording and
 * forwarding choices from the fragment's widgets into the shared profile object, uploads a new
 * photo if one was picked, pushes the profile with updateAgent and stores it in SecurePrefs. When
 * the fragment reports a change, it also calls createAgent and takes the picture URL it returns.
 * The network calls run on whichever thread runs this task; only the closing toast is posted to
 * the UI thread.
 */
package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.getBitmap;
import static app.agent.officehours.ProfileGeneralFragment.getCheckBox;
import static app.agent.officehours.ProfileGeneralFragment.getImageUri;
import static app.agent.officehours.ProfileGeneralFragment.getNameText;
import static app.agent.officehours.ProfileGeneralFragment.getPhoneText;
import static app.agent.officehours.ProfileGeneralFragment.getProfile;
import static app.agent.officehours.ProfileGeneralFragment.getLogTag;
import static app.agent.officehours.ProfileGeneralFragment.isChanged;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import app.account.AgentService;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.AppUtils;
import app.util.ProfileImageUploader;

import co.oblanix.business.app.R;

public class SaveProfileTask implements Runnable {
  ProfileGeneralFragment fragment;
  public SaveProfileTask(ProfileGeneralFragment profileGeneralFragment) {
    this.fragment = profileGeneralFragment;
  }

  @Override public void run() {
      getProfile(fragment).setName(getNameText(fragment).getText().toString());
      getProfile(fragment).setPhoneNumber(getPhoneText(fragment).getText().toString());
      getProfile(fragment).setRecordOutbound(getCheckBox(fragment).isChecked());
      // "Always" turns unconditional forwarding on and offline forwarding off; otherwise offline
      // forwarding follows the "only" button. The two flags are therefore never both true.
      if (fragment.alwaysButton.isChecked()) {
        getProfile(fragment).setUnconditionalForwarding(true);
        getProfile(fragment).setForwardOnOffline(false);
      } else {
        getProfile(fragment).setUnconditionalForwarding(false);
        getProfile(fragment).setForwardOnOffline(fragment.onlyButton.isChecked());
      }

      try {
        // A photo is uploaded only when an image URI is set. A failed upload is logged and the
        // save goes on, keeping the old picture URL.
        if (getImageUri(fragment) != null) {
          String profileImage = ProfileImageUploader.uploadProfileImage(fragment.getActivity(), getBitmap(fragment), AppUtils.md5(getProfile(fragment).getEmail()));
          getProfile(fragment).setPicUrl(profileImage);
          getProfile(fragment).setBitmap(getBitmap(fragment));
        }
      } catch (Exception e) {
        Log.e(getLogTag(), e.getMessage(), e);
      }
      // Only this result decides which message is shown. The profile is saved to SecurePrefs
      // whatever the result is.
      boolean saved = getProfile(fragment).updateAgent(fragment.getActivity());
      SecurePrefs.saveAccount(fragment.getActivity(), getProfile(fragment));
      // After a change, the local bitmap is cleared and the picture URL is replaced with the one
      // agentService reports.
      if (isChanged(fragment)) {
        try {
          AgentService agentService = new AgentService();
          agentService.createAgent(fragment.getActivity(), getProfile(fragment).getEmail(), AuthInfo.get().getToken(), AuthInfo.get().getApiKey());
          getProfile(fragment).setBitmap((Bitmap) null);
          getProfile(fragment).setPicUrl(agentService.getPicUrl());
        } catch (Exception e) {
          Log.e(getLogTag(), e.getMessage(), e);
        }
      }

    Activity activity = fragment.getActivity();
    // If the fragment is detached by the time the work ends, no toast is shown and this task does
    // not dismiss the progress dialog.
    if(activity == null) return;
      final String message = activity.getString(saved ? R.string.information_updated : R.string.error_updating);
      activity.runOnUiThread(new DismissAndToastTask(this, message));
  }

}
