/*
 * Checks the typed phone number when the button is clicked. A number that fails
 * AppUtils.isUsPhoneNumber triggers a 100 ms vibration and a long error toast, and a number that
 * passes is handed to the fragment to open its channel.
 */
package app.sms.channels;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import co.oblanix.business.app.R;

public class AddNumberClickListener implements View.OnClickListener {

    public final SmsChannelFragment fragment;

    public AddNumberClickListener(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isUsPhoneNumber(fragment.numberInput.getText().toString())) {
            // The fragment's activity supplies both the vibrator service and the toast context.
            Vibrator v = (Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
            Toast.makeText(fragment.getActivity(), R.string.error_invalid_phone, Toast.LENGTH_LONG).show();
        } else {
            fragment.openChannelForNumber(fragment.numberInput.getText().toString());
        }
    }

}
