/*
 * Click handler that opens the timezone picker: it creates a TimezoneDialogFragment for the
 * profile fragment, stores it on that fragment through setSettings, then reads it back with
 * getSettings and shows it under the tag "dialogTimezone".
 */
package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.getSettings;
import static app.agent.officehours.ProfileGeneralFragment.getLogTag;
import static app.agent.officehours.ProfileGeneralFragment.setSettings;

import android.util.Log;
import android.view.View;

import app.util.TimezoneDialogFragment;

public class OpenTimezoneListener implements View.OnClickListener {
  private final ProfileGeneralFragment fragment;

  public OpenTimezoneListener(ProfileGeneralFragment profileGeneralFragment) {
    this.fragment = profileGeneralFragment;
  }

  @Override public void onClick(View v) {
    Log.d(getLogTag(), "timezone clicked");
    setSettings(fragment, TimezoneDialogFragment.newInstance(fragment));
    getSettings(fragment).show(fragment.getActivity().getSupportFragmentManager(),
        "dialogTimezone");
  }
}
