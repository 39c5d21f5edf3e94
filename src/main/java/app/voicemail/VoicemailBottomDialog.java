/*
 * Bottom sheet offering two actions for one voicemail. History sends the stored call id to the
 * listener's onHistory, Listen sends the voicemail id and recording URL to onListen, and either
 * tap then closes the sheet. newInstance stores the three values in fields. setListener must be
 * called for taps to do anything; without a listener the sheet stays open.
 */
package app.voicemail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import co.oblanix.business.app.R;

public class VoicemailBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {

  public String callId, id, recordUrl;
  public VoicemailDialogListener listener;

  public static VoicemailBottomDialog newInstance(String callId, String id, String recordUrl){
   VoicemailBottomDialog dialog = new VoicemailBottomDialog();
    dialog.callId = callId;
    dialog.id = id;
    dialog.recordUrl = recordUrl;

   return  dialog;
  }

  /**
   * Forwards the tap first and dismisses only when a listener is set. A view id other than the two
   * options forwards nothing but still dismisses.
   */
  @Override
  public void onClick(View v) {
    if (listener != null) {
      switch (v.getId()) {
        case R.id.txtHistory: {
          // Call Details
          Log.i("VMBottomDialog", "txtHistory selected");
          listener.onHistory(callId);
        }

        break;
        case R.id.txtListen: {
          listener.onListen(id,recordUrl);
          Log.i("VMBottomDialog", "txtListen selected");
        }
        break;
      }
      dismiss();
    }
  }

  public VoicemailBottomDialog() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_voicemail_bottom_dialog, container, false);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Both option views route to onClick, which tells them apart by view id.
    view.findViewById(R.id.txtHistory).setOnClickListener(this);
    view.findViewById(R.id.txtListen).setOnClickListener(this);

  }

  public void setListener(VoicemailDialogListener listener) {
    this.listener = listener;
  }

  public interface VoicemailDialogListener {
    void onListen(String  id, String recordUrl);
    void onHistory(String  id);
  }
}
