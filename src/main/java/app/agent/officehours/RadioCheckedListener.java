/*
 * Passes a radio group's selection change to the profile fragment's selectPage, using the id of
 * the checked button.
 */
package app.agent.officehours;

import android.widget.RadioGroup;

public class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
  private final ProfileGeneralFragment fragment;

  public RadioCheckedListener(ProfileGeneralFragment profileGeneralFragment) {
    this.fragment = profileGeneralFragment;
  }

  @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    fragment.selectPage(checkedId);
  }
}
