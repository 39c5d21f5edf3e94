/*
 * On each tab selection in MainFragment, hides the soft keyboard and removes any SMS dialog
 * fragment still attached to the activity. Unselect and reselect do nothing.
 */
package app.agent.list;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import app.sms.channels.SmsDialogFragment;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final MainFragment fragment;

    public TabSelectListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d(MainFragment.getLogTag(), "onTabSelected");
        // Skips everything when the fragment is detached, because the steps below need its
        // activity and root view.
        if (!fragment.isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, so the keyboard is hidden whichever view inside the
        // fragment had focus.
        imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);

        // Close an open SMS dialog when switching tabs
        SmsDialogFragment smsDialogFragment = (SmsDialogFragment) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialogFragment");
        // Whatever fragment carries the "dialogFragment" tag is cast to SmsDialogFragment, so only
        // that type may use the tag.
        if (smsDialogFragment != null) {
            FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(smsDialogFragment);
            ft.commit();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
