/*
 * Builds a translucent full-screen calling dialog whose status text switches to a still-calling
 * message three seconds after the fragment is created.
 */
package app.agent.list;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.R;

public class CallingDialogFragment extends DialogFragment {
  public TextView statusText;

  public static TextView getStatusText(CallingDialogFragment fragment) {
    return fragment.statusText;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Handler() binds to the looper of the creating thread, here the UI thread. By the time the
    // task runs, statusText must already have been set through onCreateDialog and createView.
    new Handler().postDelayed(new StillCallingTask(this), 3000L);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View root = createView(getActivity().getLayoutInflater(), null, savedInstanceState);

    // A no-title translucent theme over black at alpha 130 of 255, about 51% opacity, dims the
    // screen behind the calling layout.
    Dialog builder = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    builder.getWindow().setContentView(root);
    ColorDrawable dialogColor = new ColorDrawable(Color.BLACK);
    dialogColor.setAlpha(130);
    builder.getWindow().setBackgroundDrawable(dialogColor);

    return builder;
  }

  /**
   * Besides inflating the layout, this records the status TextView that StillCallingTask later
   * updates.
   */
  public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rv = inflater.inflate(R.layout.calling, container, false);

    statusText = (TextView) rv.findViewById(R.id.calling);

    return rv;
  }

}
