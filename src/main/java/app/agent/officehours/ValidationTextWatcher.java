/*
 * Text watcher for the profile phone field that checks the whole field on every change. When the
 * field reads as a US phone number, it passes the text and the root view to setPhoneField and
 * moves the cursor to the end. Otherwise it removes every compound drawable from the field.
 */
package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.setPhoneField;
import static app.agent.officehours.ProfileGeneralFragment.getPhoneText;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils;

public class ValidationTextWatcher implements TextWatcher {
  private final View view;
  private final ProfileGeneralFragment fragment;

  public ValidationTextWatcher(ProfileGeneralFragment profileGeneralFragment, View rootView) {
    this.fragment = profileGeneralFragment;
    this.view = rootView;
  }

  /**
   * Only onTextChanged does any work; this callback and afterTextChanged are empty.
   */
  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Reads the field's current text through the fragment rather than using the s argument.
      if (AppUtils.isUsPhoneNumber(getPhoneText(fragment).getText().toString())) {
        setPhoneField(fragment,
            getPhoneText(fragment).getText().toString(), view);
        getPhoneText(fragment).setSelection(getPhoneText(fragment).getText().length());
      } else {
        // Clears the drawables on all four sides whenever the text does not match.
        getPhoneText(fragment).setCompoundDrawables(null, null, null, null);
      }
  }

  @Override public void afterTextChanged(Editable s) {
  }
}
