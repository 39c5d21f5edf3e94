package co.oblanix.business.app.ui.options;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import co.oblanix.business.app.R;

import app.ui.options.OptionsFragment;

/**
 * The options screen: hosts OptionsFragment, and the settings screens it opens, in
 * fragment_container under an action bar with an up arrow.
 */
public class OptionActivity extends AppCompatActivity {
    public static final String TAG = "OptionActivity";

    public void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_option);
        setupActionBar();

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, new OptionsFragment(), "optionsFragment");
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back one step: out of a settings screen, or out of the options.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
