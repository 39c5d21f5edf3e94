/*
 * Hosts the voicemail screen. onCreate sets the layout and an up-enabled action bar titled with
 * the voicemails string, then adds the voicemail fragment with the launching intent's extras as
 * its arguments. The options menu reuses the notification menu resource, and the home item is
 * routed to back navigation. broadcastDiscountUpdate sends the same app-scoped
 * "observer-update-drawer" discount broadcast that NotificationActivity sends.
 */
package co.oblanix.business.app.ui.voicemails;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.oblanix.business.app.R;

import app.voicemail.VoicemailFragment;

public class VoicemailActivity extends AppCompatActivity {
    public static final String TAG = "VoicemailActivity";

    /**
     * The count goes under "discount" and the drawer position under "position". Setting the
     * package keeps delivery inside this app.
     */
    public void broadcastDiscountUpdate(int position, int count) {
        Intent local = new Intent("observer-update-drawer");
        local.putExtra("actionName", "discount");
        local.putExtra("discount", count);
        local.putExtra("position", position);
        local.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(local);
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.voicemails));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_voicemail);
        setupActionBar();

        /* voicemail fragment */
        Fragment fragmentVoicemail = new VoicemailFragment();
        fragmentVoicemail.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragmentVoicemail, "voicemailFragment");
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "itemID Notification = " + item.getItemId());
        switch (item.getItemId()) {
            case R.id.action_mark_as_read:
                break;
            // The up arrow enabled in setupActionBar arrives as android.R.id.home and is handled
            // as a back press.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        // Returns false for every item, including home after it has been handled.
        return false;
    }
}
