/*
 * Click handler that opens a message's non-image attachment URL with an ACTION_VIEW intent. When
 * no installed app can handle the link, it shows a long toast and prints the stack trace instead.
 */
package app.sms.channels;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import co.oblanix.business.app.R;

import app.sms.numbers.model.Message2;

public class OpenLinkListener implements View.OnClickListener {

    public final MessageViewHolder viewHolder;
    public final Message2 message;

    public OpenLinkListener(MessageViewHolder viewHolder, Message2 message) {
        this.viewHolder = viewHolder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        try {
            // This is only set for non-image attachments; image attachments are exposed through
            // getImageUrl() instead.
            String url = message.getAttachmentUrl();
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // startActivity throws ActivityNotFoundException when nothing resolves the intent;
            // that is the only exception this handler catches.
            v.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(v.getContext(), R.string.something_wrong, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
