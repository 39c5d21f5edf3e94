/*
 * Archives one channel from a bottom sheet. It removes the row at the stored position from the
 * selected number's channel list and redraws the adapter, asks the fragment to archive the
 * channel, and sends an archive action through the channel store before dismissing the sheet.
 */
package app.sms.channels;

import android.util.Log;
import android.view.View;

import app.sms.numbers.model.Channel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ArchiveNumberListener implements View.OnClickListener {

    public final SmsChannelFragment fragment;
    public final int position;
    public final Channel item;
    public final BottomSheetDialog dialog;

    public ArchiveNumberListener(SmsChannelFragment fragment, int position, Channel item, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Removal goes by index, so position must still point at item in the list when the click
        // happens.
        fragment.selectedChannel.getChannels().remove(position);
        SmsChannelFragment.getAdapter(fragment).notifyDataSetChanged();
        fragment.archiveSmsChannel(item, "archive");

        // A failure of the store action is only logged, so the sheet is still dismissed below.
        try {
            SmsChannelFragment.getChannelStore(fragment).sendAction("action_sms_archive", item.getIdentifier());
        } catch (Exception e) {
            Log.e(SmsChannelFragment.getLogTag(), "onClick: " + e.getMessage());
        }

        dialog.dismiss();
    }

}
