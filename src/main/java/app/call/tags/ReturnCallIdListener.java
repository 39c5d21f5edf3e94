/*
 * On click, finishes the host activity with RESULT_OK and the caller's number as the "call-id"
 * extra. It then records an "action_call" action with the same number through the repository.
 */
package app.call.tags;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

public class ReturnCallIdListener implements View.OnClickListener {
  public final CallDetailFragment fragment;

  public ReturnCallIdListener(CallDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    try {
      Intent intent = new Intent();
      intent.putExtra(
          "call-id", this.fragment.callRecord.details.getCaller().getNumber());

      // With no attached activity nothing is returned or finished, but the action below is still
      // recorded.
      if (this.fragment.getActivity() != null) {
        this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        this.fragment.getActivity().finish();
      }

      if (CallDetailFragment.getRepository(this.fragment) != null) {
        CallDetailFragment.getRepository(this.fragment).setAction(
            "action_call",
            this.fragment.callRecord.details.getCaller().getNumber());
      }
    } catch (Exception error) {
      // Exceptions, such as a missing call record or caller, are only logged, so the click has no
      // visible effect.
      Log.e(CallDetailFragment.TAG, "onClick: Error "
          + error.getMessage(), error);
    }
  }
}
