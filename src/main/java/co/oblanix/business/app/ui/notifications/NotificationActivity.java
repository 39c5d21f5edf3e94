/*
 * Hosts the notifications screen. onCreate sets the layout and an up-enabled action bar, adds the
 * notification fragment only on a fresh start, then builds an ApiClient from the current auth
 * info's API key. Two public helpers send broadcasts limited to this app's package: one carries a
 * badge count, the other a drawer discount update. The options menu is inflated, but every
 * selected item returns false.
 */
package co.oblanix.business.app.ui.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.oblanix.business.app.R;

import app.auth.AuthInfo;
import app.notification.NotificationFragment;
import app.util.ApiClient;

public class NotificationActivity extends AppCompatActivity {
    public static final String TAG = "NotificationActivity";
    public ApiClient notificationService;

    /**
     * Broadcasts the notification badge count.
     */
    public void broadcastBadgeCount(int count) {
        // Receivers must filter on this exact action string and read the count from the
        // "actionData" extra.
        Intent local = new Intent("observer-notification-badge");
        local.putExtra("actionData", count);
        // Setting the package limits delivery to this app's own receivers.
        local.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(local);
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.notifications));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_notification);
        setupActionBar();

        /* create the notification fragment */
        if (savedInstanceState == null) {
            Fragment fragmentNotification = new NotificationFragment();
            // The launching intent's extras are passed on unchanged as the fragment's arguments.
            fragmentNotification.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragmentNotification, "notificationFragment");
            transaction.commit();
        }

        // If getting the auth info or building the client throws, the error is only logged and
        // notificationService stays null.
        try {
            AuthInfo authInfo = AuthInfo.get();
            notificationService = new ApiClient(authInfo.getApiKey());
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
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

            default:
                break;
        }

        return false;
    }

    /**
     * For example, position 2 and count 5 put 5 under "discount" and 2 under "position", with
     * "actionName" set to "discount" so drawer receivers can tell this update apart.
     */
    public void broadcastDiscountUpdate(int position, int count) {
        Intent local = new Intent("observer-update-drawer");
        local.putExtra("actionName", "discount");
        local.putExtra("discount", count);
        local.putExtra("position", position);
        local.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(local);
    }
}
