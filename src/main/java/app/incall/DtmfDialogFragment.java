package app.incall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.account.AgentService;

import app.auth.AuthInfo;

import app.sip.phone.CallLogger;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.dialer.Dialpad;

/**
 * This class takes care of the DMTF dialer (the tiny keypad to send numbers in-call) just enough
 * to get it working within our interface.
 *
 */
public class DtmfDialogFragment extends DialogFragment implements Dialpad.OnDialKeyListener
{
    public String tag = DtmfDialogFragment.class.getSimpleName();

    public TextView digitsText;
    public Button closeButton;
    public AgentService account = null;

    /**
     * A calling activity using this dialer fragment should have
     * a call with the ID supplied to this dialog fragment.
     * @return A fully-functional dialog fragment.
     */
    public static DtmfDialogFragment newInstance(int callId)
    {
        DtmfDialogFragment result = new DtmfDialogFragment();
        Bundle args = new Bundle();
        args.putInt("call_id", callId);
        result.setArguments(args);

        try {
            result.account = AuthInfo.get().getAgent();
        }
        catch(Exception e) {
            // With no agent, the dialog still opens but only echoes digits.
            Log.d("DTMF", "Get Current Agent fail");
        }
        return result;
    }

    /**
     * DTMF tones are only sent when the hosting activity implements this interface.
     */
    public interface DtmfHost
    {
    }

    /**
     * Creates the dialog components we need.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog result;

        // A fragment recreated by the system skips newInstance, so the agent is looked up again.
        if(account == null) {
            try {
                account = AuthInfo.get().getAgent();
            }
            catch(Exception e) {
                Log.d("DTMF", "Get Current Agent fail");
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // The parent is null because the AlertDialog builder attaches the view itself.
        View dialView = createDialpadView(layoutInflater, null, savedInstanceState);
        builder.setView(dialView);

        builder.setCancelable(true);
        result = builder.create();

        return result;
    }

    public View createDialpadView(LayoutInflater layoutInflater, ViewGroup focus, Bundle savedOnstanceState)
    {
        View result;

        result = layoutInflater.inflate(R.layout.incall_dialpad, focus, false);
        Dialpad dialPad = (Dialpad)result.findViewById(R.id.dialPad);
        dialPad.setOnDialKeyListener(this);

        digitsText = (TextView)result.findViewById(R.id.digitsText);
        closeButton = (Button)result.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new DismissClickListener(this));

        return result;
    }

    /**
     * Handles dial pad key presses: shows the digit and sends it to the call as a DTMF tone.
     */
    @Override
    public void onDialKey(int keyCode, int currentPosition)
    {
        if(digitsText != null)
        {
            // getNumber maps the key code to its character, e.g. KEYCODE_5 gives '5'.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            char number = (char)event.getNumber();
            StringBuilder builder = new StringBuilder(digitsText.getText());
            builder.append(number);
            digitsText.setText(builder.toString());
        }

        // Tones are sent only when the host activity implements DtmfHost. Otherwise the digits are
        // only displayed.
        if(this.getActivity() instanceof DtmfHost)
        {
            Integer callId = getArguments().getInt("call_id");
            if(callId != null && account != null)
            {
                // Key codes for 0–9 are 7–16, so subtracting 7 gives the digit. KEYCODE_STAR (17)
                // and KEYCODE_POUND (18) give 10 and 11, which are mapped to "*" and "#".
                String dtmfValue = String.valueOf(keyCode-7);
                if ( dtmfValue.equals("10")) dtmfValue = "*";
                else if (dtmfValue.equals("11")) dtmfValue = "#";

                Log.d(tag, "DMTF dtmfValue = " + dtmfValue);
                CallLogger.sendDtmf(this.getContext(), account.getSipUsername(),  callId, dtmfValue);
            }
            else
                Log.w(tag, "Impossible to find the call associated to this view");
        }
    }
}
