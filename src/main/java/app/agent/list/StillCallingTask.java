/*
 * Posted three seconds after a CallingDialogFragment is created; it replaces the dialog's status
 * text with the still_calling string.
 */
package app.agent.list;

import co.oblanix.business.app.R;

/**
 * Still calling task
 */
public class StillCallingTask implements Runnable {
    public final CallingDialogFragment fragment;

    public StillCallingTask(final CallingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CallingDialogFragment.getStatusText(fragment).setText(R.string.still_calling);
    }
}
