/*
 * Shows the settings list as a bottom sheet and acts as the adapter's ActionListener, opening the
 * SMS number or ringtone settings screen when a header row's button is pressed. On each resume it
 * copies the provider component's real enabled state into the toky_as_provider pref, then rebuilds
 * the items so the boolean rows read current pref values. The host activity's action bar title is
 * set to the settings title on creation and set back to the options title when the view is
 * destroyed.
 */
package settings.options;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.options.OptionActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.prefs.SecurePrefs;
import app.settings.numbers.NumberSettingsFragment;
import app.ringtone.settings.RingtoneSettingsFragment;

import java.util.ArrayList;

public class SettingsFragment extends BottomSheetDialogFragment implements OptionsAdapter.ActionListener {
    public static final String LOG_TAG = "f";

    public ArrayList<OptionItem> items = new ArrayList<>();
    public OptionsAdapter adapter;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built over this same list, so later clear and add calls in onResume
        // appear after notifyDataSetChanged.
        items = new ArrayList<>();
        adapter = new OptionsAdapter(getActivity(), items);
        adapter.setListener(this);
        setHasOptionsMenu(true);
        setActionBarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_screen,
                container, false);

        listView = view.findViewById(R.id.list);

        // Sets the adapter for the ListView
        listView.setAdapter(adapter);


        return view;
    }

    public final void setActionBarTitle() {
        // A host that is not OptionActivity, or one with no support action bar, throws here. The
        // error is logged and the title is left unchanged.
        try {
            ((OptionActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_settings);
        } catch (Exception e) {
            Log.e(LOG_TAG, "initActionBar: " + e.getMessage(), e);
        }
    }

    @Override
    public void onActionSelected(OptionsAdapter.ActionType actionType) {
        // The SMS header is built without an explicit type and so carries the SMS default, while
        // the ringtone header passes RINGTONE.
        switch (actionType) {
            case SMS:
                Log.i(LOG_TAG, "SettingsActionPressed: SMS");
                openSmsSettings();
                break;
            case RINGTONE:
                Log.i(LOG_TAG, "SettingsActionPressed: RINGTONE");
                openRingtoneSettings();
                break;
            default:
                Log.i(LOG_TAG, "SettingsActionPressed: default action pressed");
                break;
        }
    }

    public final void openRingtoneSettings() {
        // The sheet is dismissed first. The ringtone screen is then added over fragment_container
        // and put on the back stack under LOG_TAG, so Back removes it.
        dismiss();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, new RingtoneSettingsFragment(), RingtoneSettingsFragment.Companion.getTAG());
        transaction.addToBackStack(LOG_TAG);
        transaction.commit();
    }

    public void openSmsSettings() {
        // Same steps as openRingtoneSettings, but with the number settings screen.
        dismiss();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, new NumberSettingsFragment(), NumberSettingsFragment.Companion.getTAG());
        transaction.addToBackStack(LOG_TAG);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            ((OptionActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_options);
        } catch (Exception e) {
            Log.e(LOG_TAG, "initActionBar: " + e.getMessage(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        ComponentName componentName = new ComponentName(getActivity().getPackageName(), "co.oblanix.business.app.TokyAsProvider");
        // A component never changed at runtime reports COMPONENT_ENABLED_STATE_DEFAULT, which
        // lands in the else branch and stores false.
        int enabledStatus = getActivity().getPackageManager().getComponentEnabledSetting(componentName);

        Log.d(LOG_TAG, "TASP = " + enabledStatus);
        // This sync must run before the items are built, because the provider item reads
        // toky_as_provider in its constructor.
        if (enabledStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            SecurePrefs.setBooleanPref(getActivity(), "toky_as_provider", true);
        } else {
            SecurePrefs.setBooleanPref(getActivity(), "toky_as_provider", false);
        }

        // The list is rebuilt on every resume, and clearing it first avoids duplicate rows after
        // returning from another screen.
        items.clear();
        items.add(new OptionItem(getActivity(), "use_3g_in", R.string.settings_mobile_in, R.string.settings_mobile_in_desc, true, false));
        items.add(new OptionItem(getActivity(), "use_3g_out", R.string.settings_mobile_out, R.string.settings_mobile_out_desc, true, false));
        items.add(new OptionItem(getActivity(), "toky_as_provider", R.string.settings_toky_as_provider, R.string.settings_toky_as_provider_desc, false, true));
        items.add(new OptionItem(getActivity(), "show_ended_call_screen", R.string.settings_show_ended_call, R.string.settings_show_ended_call_desc, false, false));
        items.add(new OptionItem(getActivity(), true, R.string.settings_sms_title, R.string.settings_sms_desc));
        items.add(new OptionItem(getActivity(), true, R.string.ringtone_title, R.string.ringtone_desc, OptionsAdapter.ActionType.RINGTONE));
        adapter.notifyDataSetChanged();
    }
}
