/*
 * Click handler that clears the profile fragment's chosen image URI and then opens the image
 * picker. SaveProfileTask uploads a photo only while that URI is not null.
 */
package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.launchImagePicker;
import static app.agent.officehours.ProfileGeneralFragment.setImageUri;

import android.net.Uri;
import android.view.View;

public class PhotoResetClickListener implements View.OnClickListener {
  private final ProfileGeneralFragment fragment;

  public PhotoResetClickListener(ProfileGeneralFragment profileGeneralFragment) {
    this.fragment = profileGeneralFragment;
  }

  @Override public void onClick(View v) {
    setImageUri(fragment, (Uri) null);
    launchImagePicker(fragment);
  }
}
