/*
 * Shows the SMS conversation for one channel, which arrives as the serializable "channel" extra of
 * the launching intent. onCreate loads that channel and titles the action bar with it. It then
 * adds the SMS dialog fragment with the intent extras and registers an SmsReceiver for the
 * "toky_sms_received" action; onDestroy unregisters that receiver. The call menu item finishes the
 * activity with RESULT_OK, putting the other participant's id under "call-id".
 */
package co.oblanix.business.app.ui.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import co.oblanix.business.app.R;

import app.sms.channels.SmsDialogFragment;
import app.sms.channels.SmsReceiver;
import app.sms.numbers.model.Channel;
import app.sms.numbers.model.Participant;
import app.util.AppUtils;

public class DialogActivity extends AppCompatActivity {
    public static final String TAG = "DialogActivity";
    public Channel channel;

    /**
     * The receiver is built together with the activity. This same instance is registered in
     * onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    public BroadcastReceiver smsReceiver  = new SmsReceiver(this);

    public static String getTag() {
        return TAG;
    }

    /**
     * The intent must carry the "channel" extra. If it is missing, channel is null and
     * getDisplayName throws.
     */
    public void loadChannel() {
        this.channel = (Channel) getIntent().getSerializableExtra("channel");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(this.channel.getDisplayName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_dialog);
        // Runs before the fragment is added and before any menu click, since onOptionsItemSelected
        // reads channel.
        loadChannel();
        /* create the sms dialog fragment */
        Fragment fragmentNotification = new SmsDialogFragment();
        fragmentNotification.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragmentNotification, "dialogFragment");
        transaction.commit();
        IntentFilter smsFilter = new IntentFilter("toky_sms_received");
        // From API 33 the receiver can be flagged not exported, so only this app or the system can
        // deliver the action. Older releases take no flag, but the app's own permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.smsReceiver, smsFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.smsReceiver, smsFilter, AppUtils.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sms, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.smsReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  R.id.action_call) {
            Participant otherNumber;
            // If the business number's id equals the channel's user id, the user is on the
            // business side, so the other party is the client number. Otherwise it is the business
            // number.
            if (channel.getBusinessNumber().getId().equals(channel.getUserId()))
                otherNumber = channel.getClientNumber();
            else
                otherNumber = channel.getBusinessNumber();

            Intent intent = new Intent();
            // The caller gets the other party's id from the result intent under "call-id".
            intent.putExtra("call-id", otherNumber.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
        // Items other than the call action, including home, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
