/*
 * Receives broadcasts of new SMS messages and forwards each one to the open conversation screen,
 * if any. The message arrives as a serializable extra, and SmsDialogFragment.addMessage then
 * decides whether it belongs to the conversation being shown.
 */
package app.sms.channels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import app.sms.numbers.model.Message2;
import co.oblanix.business.app.ui.sms.DialogActivity;

public class SmsReceiver extends BroadcastReceiver {

    public final DialogActivity activity;

    public SmsReceiver(DialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (action.equals("toky_sms_received")) {
                Log.d(DialogActivity.getTag(), "onReceive: SMS RECEIVED");

                Message2 message = (Message2) intent.getSerializableExtra("new-sms");

                Log.d(DialogActivity.getTag(), "onReceive: Message = " +  message.getText());

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // The conversation fragment is looked up in the activity by its tag
                // "dialogFragment". When no such fragment is attached, the message is only logged
                // as dropped.
                SmsDialogFragment smsDialogFragment = (SmsDialogFragment) fragmentManager.findFragmentByTag("dialogFragment");
                if (smsDialogFragment != null) {
                    smsDialogFragment.addMessage(message);
                } else {
                    Log.d(DialogActivity.getTag(), "dialogFragment is null");
                }
            }
        } catch (Exception e) {
            // A null action or a null message makes a call throw inside the try; the catch logs it
            // and the broadcast is dropped.
            Log.e(DialogActivity.getTag(), e.getMessage(), e);
        }
    }
}
