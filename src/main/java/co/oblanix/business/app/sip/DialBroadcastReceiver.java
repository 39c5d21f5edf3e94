/*
 * Logs the number of an outgoing call. It takes the ordered broadcast's result data, or the
 * intent's phone-number extra when no result is set.
 */
package co.oblanix.business.app.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DialBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("DileBroadCastReceiver", "In onReceive()");
        // NOTE: If no ordered broadcast data is set, getResultData() will
        // return null
        String phoneNumber = getResultData();
        // Result data comes first, because an earlier receiver in the ordered chain may have
        // rewritten the number.
        String mPhoneNumber = phoneNumber != null ? phoneNumber : intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        Log.d("DileBroadCastReceiver", mPhoneNumber);
    }

}
