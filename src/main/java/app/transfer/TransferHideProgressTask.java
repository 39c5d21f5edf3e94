package app.transfer;

import android.view.View;

/**
 * Runs on the UI thread when a contact load starts: hides the error screen and shows the spinner.
 */
public class TransferHideProgressTask implements Runnable {
    public final ContactTransferFragment fragment;

    public TransferHideProgressTask(ContactTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContactTransferFragment.getErrorScreen(fragment).setVisibility(View.GONE);
        ContactTransferFragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
    }
}
