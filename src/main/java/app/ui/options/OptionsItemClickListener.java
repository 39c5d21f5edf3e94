/*
 * Turns a tap on the options list into an action chosen by row position, matching the order of
 * entries in OptionsFragment.onCreate: 0 opens the settings dialog, 1 sends an app-wide broadcast
 * and 2 opens a mail composer. Other positions do nothing.
 */
package app.ui.options;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import co.oblanix.business.app.R;

import settings.options.SettingsFragment;
import app.util.AppUtils;

public class OptionsItemClickListener implements AdapterView.OnItemClickListener {

    public final OptionsFragment fragment;

    public OptionsItemClickListener(OptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
                SettingsFragment settingsFragment = new SettingsFragment();
                settingsFragment.show(fragment.getActivity().getSupportFragmentManager(), SettingsFragment.LOG_TAG);
                break;

            case 1: // Test Call
                Intent testIntent = new Intent("observer-test-call");
                testIntent.putExtra("actionName", "jnYIGf");
                // The localized test-call title goes along as the action data.
                testIntent.putExtra("actionData", fragment.getString(R.string.options_test_call));
                (fragment.getActivity().getApplicationContext()).sendBroadcast(testIntent);
                break;

            case 2: // email support
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The subject joins device details with the help title; if no app can handle
                    // the mail link, startActivity throws and the catch only logs it.
                    Uri data = Uri.parse("mailto:support@helpdesk.example?" + "subject=" + AppUtils.getDeviceInfo(fragment.getContext()) + " | " + fragment.getString(R.string.options_help));
                    intent.setData(data);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Log.e(OptionsFragment.getLogTag(), e.getMessage(), e);
                }

                break;

            default:
                break;
        }
    }
}
