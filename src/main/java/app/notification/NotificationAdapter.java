/*
 * Shows notification items in a RecyclerView with a single row layout, filling each row from
 * NotificationItem's display helpers and giving unread rows their own background. A tap on an
 * unread item marks it read in two places: through the fragment's markAsRead with the item's id,
 * and on the item itself. The tap then redraws the list and passes the item to the fragment's
 * onNotificationSelected. The adapter keeps the list reference it was given, so changes to that
 * list show up after notifyDataSetChanged.
 */
package app.notification;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.oblanix.business.app.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "b";
    public ArrayList<NotificationItem> items;
    public NotificationFragment listener;
    public Activity activity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates NotificationViewHolder, so this check passes for
        // every holder it made.
        if (holder instanceof NotificationViewHolder) {
            ((NotificationViewHolder) holder).titleView.setText(this.items.get(position).getTitle(this.activity));
            ((NotificationViewHolder) holder).mainIcon.setImageResource(this.items.get(position).getIconResource());
            ((NotificationViewHolder) holder).descriptionView.setText(this.items.get(position).getDisplayName(this.activity));
            ((NotificationViewHolder) holder).dateView.setText(this.items.get(position).getTimeAgo(this.activity));

            // The small icon shows only when isIncomingCall is true; both branches set visibility,
            // so a recycled row never keeps the previous item's icon.
            if (this.items.get(position).isIncomingCall()) {
                ((NotificationViewHolder) holder).descriptionIcon.setVisibility(View.VISIBLE);
                ((NotificationViewHolder) holder).descriptionIcon.setImageResource(this.items.get(position).getCallIconResourceId(this.activity));
            } else {
                ((NotificationViewHolder) holder).descriptionIcon.setVisibility(View.GONE);
            }

            // Both branches set a color, so a reused row never carries over the last item's read
            // state.
            if (!this.items.get(position).isRead()) {
                ((NotificationViewHolder) holder).itemBox.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_dont_read));
            } else {
                ((NotificationViewHolder) holder).itemBox.setBackgroundColor(this.activity.getResources().getColor(R.color.list_background));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0 because there is a single row type.
        return 0;
    }

    public NotificationAdapter(Activity a, ArrayList<NotificationItem> items, NotificationFragment listener) {
        this.activity = a;
        this.items = items;
        this.listener = listener;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, descriptionView, dateView;
        public ImageView descriptionIcon, mainIcon;
        public LinearLayout itemBox;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.titleView = (TextView) itemView.findViewById(R.id.txt_title);
            this.descriptionView = (TextView) itemView.findViewById(R.id.txt_description);
            this.dateView = (TextView) itemView.findViewById(R.id.txt_date);
            this.descriptionIcon = (ImageView) itemView.findViewById(R.id.img_description);
            this.mainIcon = (ImageView) itemView.findViewById(R.id.img_main);
            this.itemBox = (LinearLayout) itemView.findViewById(R.id.boxItem);
        }

        @Override
        public void onClick(View view) {
            try {
                Log.d(NotificationAdapter.TAG, "--- onclick");
                String position = "AdapterPosition = " + this.getAdapterPosition();
                Log.d(NotificationAdapter.TAG, String.valueOf(position));

                // getAdapterPosition is -1 while a layout is pending; items.get then throws, and
                // the catch below only logs it.
                NotificationItem item = items.get(getAdapterPosition());

                // Only unread items trigger the server request, so tapping an item again doesn't
                // send it twice.
                if (!item.isRead()) {
                    listener.markAsRead(item.getType());
                    item.markAsRead();
                }

                // A full redraw repaints the tapped row with the read background before the
                // fragment handles the selection.
                NotificationAdapter.this.notifyDataSetChanged();
                listener.onNotificationSelected(item);
            } catch (Exception e) {
                Log.e(TAG, "onClick: error", e);
            }
        }
    }
}
