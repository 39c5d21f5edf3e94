/*
 * On click, builds a SelectDidDialog over the fragment's current numbers, stores it on the
 * fragment and shows it through the activity's fragment manager.
 */
package app.sms.channels;

import android.view.View;

import app.sms.inbox.dialog.SelectDidDialog;

public class ShowNumberDialogListener implements View.OnClickListener {

    private final SmsChannelFragment fragment;

    public ShowNumberDialogListener (SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        try {

            // Without an attached activity there is no fragment manager to show the dialog, so the
            // click does nothing.
            if (fragment.getActivity() == null)
                return;

            SmsChannelFragment.setNumbersView(fragment, SelectDidDialog.newInstance(fragment, SmsChannelFragment.getNumbers(fragment)));
            SmsChannelFragment.getNumbersView(fragment).show(fragment.getActivity().getSupportFragmentManager(), "dialog");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
