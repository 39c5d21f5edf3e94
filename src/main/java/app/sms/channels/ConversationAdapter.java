package app.sms.channels;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sms.numbers.model.Channel;
import app.sms.numbers.model.ChannelCache;
import app.sms.numbers.model.Message2;

import app.util.AppUtils;

import co.oblanix.business.app.R;

import java.util.ArrayList;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;

/**
 * Adapter for the SMS channel list. Row count and contents come from the list
 * `account.getChannels()` returned at construction; this field is never reassigned.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Channel> items;
    private Activity activity;
    private SmsChannelFragment fragment;
    private ChannelCache account;
    /**
     * `hideMore` and `loading` are read only when a footer row is bound, so changing them needs a
     * notify call before the footer redraws.
     */
    public boolean hideMore = false;
    /*-***********************************************************************
	 *                              . TRANSIENT DATA
	 ***********************************************************************-*/

    public boolean loading = false;
    private FlagLoader flags;

    public ConversationAdapter(Activity activity, ChannelCache account, SmsChannelFragment fragment) {
        this.activity = activity;
        this.account = account;
        this.items = account.getChannels();
        this.fragment = fragment;
        // One `FlagLoader` instance is fetched here and reused for every bind.
        this.flags = FlagLoader.getInstance("Flag");
    }

	@Override
	public int getItemCount() {
		return items.size();
	}

    public void setHideMore(boolean hideMore) {
        this.hideMore = hideMore;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;

        if (type == 0 ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_custom_dialog, parent, false);
            holder = new ConversationHolder(view);
        }
        else if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_item_footer, parent, false);
            holder = new LoadMoreHolder(view);
        }

        return holder;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        if (holder instanceof ConversationHolder) {
            final ConversationHolder conversationHolder = (ConversationHolder) holder;
            Channel channel = items.get(i);
            conversationHolder.name.setText(channel.getDisplayName());

            // The preview uses the first element of `getMessages()`, while the read check below
            // uses `getLatestMessage()`; the time comes from `getLastMessageDate()`, not from the
            // message.
            if (channel.getMessages().size() > 0) {
                Message2 message = channel.getMessages().get(0);
                conversationHolder.lastMessage.setText(message.getText());
                conversationHolder.time.setText(AppUtils.formatCallTime(channel.getLastMessageDate(), activity));
            }
            else {
                // Cleared so a recycled row does not show another channel's preview.
                conversationHolder.lastMessage.setText("");
                conversationHolder.time.setText("");
            }

            // The lowercased country code is the flag key; a null client number or country code
            // throws here.
            FlagImage flag = flags.getFlag(conversationHolder.itemView, channel.getClientNumber().getCountryCode().toLowerCase());

            if (channel.isDisabled()) {
                conversationHolder.silenceIcon.setVisibility(View.VISIBLE);
            }
            else {
                conversationHolder.silenceIcon.setVisibility(View.GONE);
            }

            if (flag == null) {
                // A null bitmap clears a flag left over from a recycled row.
                conversationHolder.flag.setImageBitmap(null);
            }
            else {
                conversationHolder.flag.setImageBitmap(flag.getBitmap());
            }

            Message2 message = channel.getLatestMessage();

            // A row counts as read when the latest message was sent from the channel's own number
            // or is marked read. Otherwise the name is bold with the unread background. With no
            // message at all the row counts as read.
            if (message != null) {
                if (message.getUser().getId().equals(channel.getBusinessNumber().getId()) || message.getRead()) {
                    conversationHolder.name.setTypeface(null, Typeface.NORMAL);
                    conversationHolder.boxItem.setBackgroundColor(activity.getResources().getColor(R.color.list_background));
                }
                else {
                    conversationHolder.name.setTypeface(Typeface.DEFAULT_BOLD);
                    conversationHolder.boxItem.setBackgroundColor(activity.getResources().getColor(R.color.bg_dont_read));
                }
            }
            else {
                conversationHolder.name.setTypeface(null, Typeface.NORMAL);
                conversationHolder.boxItem.setBackgroundColor(activity.getResources().getColor(R.color.list_background));
            }

        }
        else if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;

            // The button is disabled while a load runs, so another page cannot be requested from
            // it until `loading` is cleared and the footer rebinds.
            if (loading) {
                loadMoreHolder.showLoading();
            }
            else {
                loadMoreHolder.showIdle();
            }

            if (hideMore)
                loadMoreHolder.boxMore.setVisibility(View.GONE);
            else
                loadMoreHolder.boxMore.setVisibility(View.VISIBLE);

        }

    }

    // Every row uses the conversation layout
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private class ConversationHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView name;
        private TextView lastMessage;
        private TextView time;
        private ImageView flag;
        private ImageView silenceIcon;
        private RelativeLayout boxItem;

        ConversationHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            name = (TextView) itemView.findViewById(R.id.name);
            lastMessage = (TextView) itemView.findViewById(R.id.last_message);
            time = (TextView) itemView.findViewById(R.id.time);
            flag = (ImageView) itemView.findViewById(R.id.country_flag);
            boxItem = (RelativeLayout) itemView.findViewById(R.id.box_item);
            silenceIcon = (ImageView) itemView.findViewById(R.id.silence_icon);
		}
		@Override
		public void onClick(View v) {
            Channel account = items.get(getAdapterPosition());

            // Messages are processed before the full refresh, so the row redraws with its new
            // state before the conversation opens.
            items.get(getAdapterPosition()).processMessages();

            notifyDataSetChanged();

            // Passes the clicked channel and the user id of the adapter's cache (the outer field,
            // not the local named account).
            fragment.openDialogFragment(account, ConversationAdapter.this.account.getUserId());
		}

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            Channel account = items.get(position);
            fragment.showChannelOptions(account, position);

            // Returning true consumes the long press so the click listener does not also fire.
            return true;
        }
    }
    private class LoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout boxMore;
        private Button buttonMore;

        LoadMoreHolder(View itemView) {
            super(itemView);

            boxMore = (RelativeLayout) itemView.findViewById(R.id.box_more);
            buttonMore = (Button) itemView.findViewById(R.id.btn_more);

            buttonMore.setOnClickListener(this);
        }
        public void showLoading() {
            buttonMore.setEnabled(false);
            buttonMore.setText(R.string.loading);
        }

        public void showIdle() {
            buttonMore.setEnabled(true);
            buttonMore.setText(R.string.load_more);
        }

        @Override
        public void onClick(View v) {
            // The next page starts at the current row count. For example, with 20 rows loaded, the
            // request uses offset 20 and the fragment's page size.
            fragment.loadChannels(account, fragment.pageSize, items.size(), false);
        }
    }
}
