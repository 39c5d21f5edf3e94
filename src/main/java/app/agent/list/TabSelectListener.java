package app.agent.list;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import app.sms.channels.SmsDialogFragment;

import b.m.a.L;

import com.google.android.material.tabs.TabLayout;

/**
 * Only the first callback does any work; the other two are empty.
 */
public class TabSelectListener implements TabLayout.c_2 {
    public final MainFragment fragment;

    public TabSelectListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(TabLayout.f_2 tab) {
        Log.d(MainFragment.getLogTag(), "onTabSelected");
        // Skips all work once the fragment is detached, when getActivity() and getView() would be
        // null.
        if (!fragment.isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);

        // Close an open SMS dialog when switching tabs
        SmsDialogFragment smsDialogFragment = (SmsDialogFragment) fragment.getActivity().getSupportFragmentManager().b("dialogFragment");
        // Null means there is nothing to close.
        if (smsDialogFragment != null) {
            L ft = fragment.getActivity().getSupportFragmentManager().b();
            ft.c(smsDialogFragment);
            ft.a();
        }
    }

    @Override
    public void b(TabLayout.f_2 tab) {
    }

    @Override
    public void c(TabLayout.f_2 tab) {
    }
}
