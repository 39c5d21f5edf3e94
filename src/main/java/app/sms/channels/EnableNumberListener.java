/*
 * Toggles one channel between enabled and disabled from a bottom sheet. When the selected number
 * is loaded, it sends the opposite status through NumberSetting, flips the flag on the list entry
 * at position and redraws the adapter; otherwise it shows an error toast. Any exception shows a
 * generic error toast instead.
 */
package app.sms.channels;

import android.view.View;
import android.widget.Toast;

import co.oblanix.business.app.R;

import app.settings.numbers.NumberSetting;
import app.sms.numbers.model.Channel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import es.dmoral.toasty.Toasty;

public class EnableNumberListener implements View.OnClickListener {

    public final SmsChannelFragment fragment;
    public final Channel item;
    public final int position;
    public final BottomSheetDialog dialog;

    public EnableNumberListener(SmsChannelFragment fragment, Channel item, int position, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (fragment.selectedChannel.isLoaded()) {
                // The status comes from item's current flag before the flip: a disabled item sends
                // "enable" and an enabled one sends "disable".
                String status = item.isDisabled() ? "enable" : "disable";
                NumberSetting.Companion.updateChannelStatus(fragment.getContext(), item.getId(), status);
                // The new value is the negation of item's flag, read before setDisabled runs on
                // the entry at position.
                fragment.selectedChannel.getChannels().get(position).setDisabled(item.isDisabled() ? false : true);
                SmsChannelFragment.getAdapter(fragment).notifyDataSetChanged();
            } else {
                Toasty.error(fragment.getActivity(), fragment.getString(R.string.number_is_disabled_error_message), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toasty.error(fragment.getActivity(), fragment.getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
        }
        // This sits outside the try, so the sheet closes after success, after the not-loaded case
        // and after a caught exception alike.
        dialog.dismiss();
    }

}
