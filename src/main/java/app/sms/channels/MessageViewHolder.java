/*
 * Binds a chat row that shows a message's attachment as a button. The button's label and left icon
 * come from the attachment's type, and a click opens the attachment link through OpenLinkListener.
 */
package app.sms.channels;

import android.view.View;
import android.widget.Button;

import com.stfalcon.chatkit.messages.MessageHolders;

import app.sms.numbers.model.Message2;

import co.oblanix.business.app.R;

public class MessageViewHolder extends MessageHolders.BaseMessageViewHolder<Message2> {

    public Button button;

    @Override
    public void onBind(Message2 item) {
        super.onBind(item);
        button.setText(item.attachment.getLabel(itemView.getContext()));
        button.setCompoundDrawablesWithIntrinsicBounds(item.attachment.getIconRes(), 0, 0, 0);
        // A new listener is created on every bind, so a recycled holder's button always opens the
        // message it currently shows.
        button.setOnClickListener(new OpenLinkListener(this, item));
    }

    public MessageViewHolder(View itemView) {
        super(itemView);
        // The view is looked up once per holder; onBind relies on this field already being set.
        button = (Button) itemView.findViewById(R.id.btn_attachment);
    }
}
