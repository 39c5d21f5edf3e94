/*
 * Click handler that builds a BraveDexDialogFragment from the activity's current SIP header and
 * shows it through the activity's support fragment manager; any failure is only logged.
 */
package app.incall;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import app.bravedex.BraveDexDialogFragment;
import co.oblanix.business.app.incall.InCallActivity;

/**
 * Shows BraveDexDialogFragment for the current call's SIP header under the "braveDexDialog" tag.
 */
public class BraveDexClickListener implements View.OnClickListener {
    public final InCallActivity activity;

    public BraveDexClickListener(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            DialogFragment dropFragment = new BraveDexDialogFragment(InCallActivity.getSipHeader(activity));
            // Style 0 is DialogFragment.STYLE_NORMAL, so the dialog keeps its normal frame and
            // title, drawn with the Holo light dialog theme.
            dropFragment.setStyle(0, android.R.style.Theme_Holo_Light_Dialog);
            dropFragment.show(activity.getSupportFragmentManager(), "braveDexDialog");
        } catch (Exception e) {
            Log.e(InCallActivity.getTag(activity), "onClick: Error VM DROP", e);
        }
    }
}
