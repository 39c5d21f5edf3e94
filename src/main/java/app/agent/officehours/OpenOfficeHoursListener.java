/*
 * Click handler on the profile screen that opens the office-hours screen: it adds a new
 * OfficeHoursFragment into fragment_container on top of the current content, tagged
 * OfficeHoursFragment.TAG, and puts the transaction on the back stack so that Back removes it.
 */
package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.getLogTag;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import co.oblanix.business.app.R;

public class OpenOfficeHoursListener implements View.OnClickListener {
  private final ProfileGeneralFragment fragment;

  public OpenOfficeHoursListener(ProfileGeneralFragment profileGeneralFragment) {
    this.fragment = profileGeneralFragment;
  }

  @Override public void onClick(View v) {
    Log.d(getLogTag(), "officeHours clicked");
    FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.fragment_container, new OfficeHoursFragment(), OfficeHoursFragment.TAG);
    transaction.addToBackStack(ProfileFragment.TAG);
    transaction.commit();
  }
}
