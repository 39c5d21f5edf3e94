/*
 * Dialog for transferring a call, with a close button, a radio group choosing warm or immediate
 * transfer, and three tabs in a ViewPager linked to a TabLayout. Each tab fragment receives the
 * call, the warm flag and this dialog. That lets the agents tab read isWarmSelected and dismiss
 * the dialog. The selected mode is restored from the last_transfer_is_warm preference that
 * AgentsFragment writes after a transfer.
 */
package app.transfer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import app.agent.list.TabPage;
import app.agent.officehours.ProfilePagerAdapter;
import app.prefs.SecurePrefs;

import co.oblanix.business.app.R;

import com.google.android.material.tabs.TabLayout;

public class TransferDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG = "q";
    public Button closeButton;
    public RadioGroup modeGroup;
    public ProfilePagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public TabPage[] tabs;
    public ViewPager viewPager;
    public sipheader.SipMessage call;
    public boolean warm;


    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.transfer_toky_call, container, false);

        // Close button
        closeButton = (Button) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new DismissClickListener(this));

        modeGroup =  (RadioGroup) rootView.findViewById(R.id.radioGroup);
        // Logs the checked id as inflated, before restoreMode changes it.
        Log.i(TAG, "radioGroup Checked = " + modeGroup.getCheckedRadioButtonId());

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // Index order is the tab order: agents first, then groups, then contacts.
        tabs = new TabPage[3];
        tabs[0] = new AgentsFragment(call, warm, this);
        tabs[1] = new GroupTransferFragment(call, warm, this);
        tabs[2] = new ContactTransferFragment(call, warm, this);

        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager(), tabs, getActivity());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after modeGroup is found, since restoreMode checks a button in it.
        restoreMode();

        return rootView;
    }

    public final void restoreMode() {
        // Defaults to false, so with no saved choice transfer_now is checked.
        boolean isWarm = SecurePrefs.getBooleanPref(getContext(), "last_transfer_is_warm", false);
        if (isWarm) {
            modeGroup.check(R.id.warm);
        } else {
            modeGroup.check(R.id.transfer_now);
        }
    }

    public boolean isWarmSelected() {
        // Any id other than the warm button, including no selection (-1), counts as immediate
        // transfer.
        return modeGroup.getCheckedRadioButtonId() == R.id.warm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and no container, so the root is not attached to
        // any parent here.
        View view = createView(getActivity().getLayoutInflater(), null, savedInstanceState);
        if (getDialog() != null) // will be null if viewed as fragment and not dialog
        {
            // The title bar is removed here, before the dialog window receives this view as its
            // content.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key cancel the dialog.
            getDialog().setCancelable(true);
        }
        return view;
    }
}
