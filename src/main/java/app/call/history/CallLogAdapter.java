/*
 * Feeds the call-history list: each CallHistoryItem in calls is bound to a CallLogViewHolder that
 * shows names, a direction icon, a live timer or relative time, a country flag, and call and
 * integration buttons. Taps on a row go to the fragment's showCallDetail. The call and integration
 * buttons get CallClickListener and ContactClickListener instances created at each bind. As a
 * ContactSourceListener, the adapter reloads logs through the fragment when the query changes and
 * redraws everything on refresh. The static accessors give the listener classes the adapter's
 * list, fragment, tag, navigator and activity.
 */
package app.call.history;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.oblanix.business.app.R;

import app.agent.list.CallLogFragment;
import app.contacts.search.ContactSourceListener;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import java.util.ArrayList;

public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ContactSourceListener {
    public final String tag = CallLogAdapter.class.getSimpleName();

    /**
     * Held by reference from the constructor and read for counts and binding, so changes made by
     * its owner only show after a notify call.
     */
    public ArrayList<CallHistoryItem> calls;
    public CallLogFragment callback;
    public Activity activity;

    public FragmentNavigator directory;

    public CallLogAdapter(Activity activity, ArrayList<CallHistoryItem> calls, CallLogFragment callback) {
        this.activity = activity;
        this.calls = calls;
        this.callback = callback;
        this.directory = FragmentNavigator.create(activity, tag);
    }

    @Override
    public void onQueryChanged(String name) {
        Log.d(tag, "onDirectoryModified(name) = " + name);
        try {
            // Reloading is left to the fragment. An exception is logged, and the rows already
            // shown stay.
            callback.loadCallLogs(false);
        } catch (Exception ex) {
            Log.e(tag, ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single layout type 0, which is the only type onCreateViewHolder
        // inflates.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.call_log_list_item, parent, false);

            return new CallLogViewHolder(itemView);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return this.calls.size();
    }

    /**
     * Fills the name and "to" lines. A highlighted item hides the label and shows the ongoing-call
     * text. Otherwise a non-empty outbound best name is shown after the label; without one, the
     * item's status text is shown alone. Exceptions are logged, so one bad record leaves the row
     * partly filled instead of crashing the list.
     */
    public final void bindCallDetails(final CallHistoryItem item, CallLogViewHolder holder, Context context) {
        try {
            holder.nameText.setText(item.details.inboundLeg.getBestName());

            if (item.getHighlighted()) {
                holder.toLabel.setVisibility(View.GONE);
                holder.toText.setText(R.string.ongoing_call);
            } else if (item.details.outboundLeg.getBestName() != null && !item.details.outboundLeg.getBestName().isEmpty()) {
                holder.toLabel.setVisibility(View.VISIBLE);
                holder.toText.setText(item.details.outboundLeg.getBestName());
            } else {
                holder.toLabel.setVisibility(View.GONE);
                holder.toText.setText(item.getStatusTextRes());
            }

            if (!item.details.getActiveLeg().isTokyUser()) {
                item.setSyncState(null);
            }
            else {
                item.setSyncState(null);
            }

            holder.groupCountText.setVisibility(View.GONE);

        } catch (Exception ex) {
            Log.e(tag, ex.getMessage(), ex);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CallLogViewHolder) {
            CallLogViewHolder itemRowHolder = (CallLogViewHolder) holder;
            final View v = itemRowHolder.itemView;

            final CallHistoryItem item = calls.get(position);
            if (item == null) {
                return;
            }

            bindCallDetails(item, itemRowHolder, activity);

            // Outbound calls get the outgoing icon, inbound calls whose contact status code is not
            // "200" get the missed icon, and the rest get the incoming icon.
            if (item.getHighlighted()) {
                if (item.details.isOutbound())
                    itemRowHolder.callTypeIcon.setImageResource(R.drawable.ic_call_incoming_simple);
                else
                    itemRowHolder.callTypeIcon.setImageResource(R.drawable.ic_call_incoming_simple);

            } else if (item.details.isOutbound()) {
                itemRowHolder.callTypeIcon.setImageResource(R.drawable.ic_call_outgoing_simple);
            } else if (!item.details.contact.isOk()){
                itemRowHolder.callTypeIcon.setImageResource(R.drawable.ic_call_missed_simple);
            } else {
                itemRowHolder.callTypeIcon.setImageResource(R.drawable.ic_call_incoming_simple);
            }

            itemRowHolder.liveText.setVisibility(item.getHighlighted() ? View.VISIBLE : View.GONE);

            // The chronometer base is set back by the item's cached elapsed time, so the display
            // continues from it: with cachedAt 90000 ms the timer starts at 01:30 and counts up.
            // Rows that are not highlighted stop and hide it, since a recycled holder may still be
            // running one from a live row.
            if (item.getHighlighted()) {
                itemRowHolder.chronometer.setVisibility(View.VISIBLE);
                itemRowHolder.chronometer.setBase(SystemClock.elapsedRealtime() - item.getCachedAt());
                itemRowHolder.chronometer.start();
                itemRowHolder.whenText.setVisibility(View.GONE);
            } else {
                itemRowHolder.whenText.setVisibility(View.VISIBLE);
                itemRowHolder.whenText.setText(item.getRelativeTime());

                itemRowHolder.chronometer.stop();
                itemRowHolder.chronometer.setVisibility(View.GONE);
            }

            // Answered calls never show the call button; unanswered ones show it only when
            // needsCallback holds. Both branches set visibility because holders are reused.
            if (item.details.isAnswered()) {
                itemRowHolder.callButton.setVisibility(View.GONE);
            }
            else {
                if (!item.details.needsCallback())
                    itemRowHolder.callButton.setVisibility(View.GONE);
                else
                    itemRowHolder.callButton.setVisibility(View.VISIBLE);
            }

            // For an unanswered call whose active leg fails the isTokyUser check, the flag and
            // country text come from the leg's integration name. Every other call uses the item's
            // metadata value. A null key hides the flag and shows the unknown text.
            if (!item.details.getActiveLeg().isTokyUser() && !item.details.isAnswered()) {
                if (item.details.getActiveLeg().getIntegrationName() != null) {
                    itemRowHolder.countryFlag.setVisibility(View.VISIBLE);
                    itemRowHolder.countryFlag.setImageBitmap(AppUtils.getContactIcon(v, item.details.getActiveLeg().getIntegrationName()));
                    itemRowHolder.countryText.setText(AppUtils.getCountryName(item.details.getActiveLeg().getIntegrationName()));
                } else {
                    itemRowHolder.countryFlag.setVisibility(View.GONE);
                    itemRowHolder.countryText.setText(this.activity.getString(R.string.unknown));
                }
            }
            else {
                String countryName = item.metadata.getValue();
                if (countryName != null) {
                    itemRowHolder.countryFlag.setVisibility(View.VISIBLE);
                    itemRowHolder.countryFlag.setImageBitmap(AppUtils.getContactIcon(v, countryName));
                    itemRowHolder.countryText.setText(AppUtils.getCountryName(countryName));
                } else {
                    itemRowHolder.countryFlag.setVisibility(View.GONE);
                    itemRowHolder.countryText.setText(this.activity.getString(R.string.unknown));
                }
            }

            // The integration button shows the integration icon for integration or phone-directory
            // items and an add icon for items where isMine holds. Otherwise it is INVISIBLE, which
            // keeps its space in the row so the layout does not shift.
            if (item.isUseIntegration() || item.isPhoneDirectory()) {
                itemRowHolder.integrationButton.setVisibility(View.VISIBLE);
                itemRowHolder.integrationButton.setImageResource(item.getIntegrationIcon(this.activity));
            } else {
                if (item.isMine()) {
                    Log.d(tag, "Item can be Added to contact" + item.details.getActiveLeg().getNumber());
                    itemRowHolder.integrationButton.setVisibility(View.VISIBLE);
                    itemRowHolder.integrationButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_add_circle_blue));
                }
                else {
                    itemRowHolder.integrationButton.setVisibility(View.INVISIBLE);
                }
            }

            // New listeners are attached on every bind, so a reused holder's buttons act on the
            // item now bound and not on an earlier one.
            itemRowHolder.callButton.setOnClickListener(new CallClickListener(this, item));

            itemRowHolder.integrationButton.setOnClickListener(new ContactClickListener(this, item));
        }
    }



    @Override
    public void refresh() {
        Log.d(tag, "onDirectoryModified()");
        // Rebinds all rows without reloading; whatever calls holds now is what gets redrawn.
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once at creation and routes taps on the whole row to the fragment's
     * detail screen.
     */
    public class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageButton integrationButton;
        public ImageView callTypeIcon;
        public ImageButton callButton;
        public TextView nameText;
        public TextView toLabel;
        public TextView toText;
        public TextView groupCountText;
        public TextView countryText;
        public TextView whenText;
        public TextView liveText;
        public ImageView countryFlag;
        public Chronometer chronometer;

        public CallLogViewHolder(View itemView) {
            super(itemView);

            // The holder itself is the row click listener. The position is looked up at click time
            // because it can change after binding.
            itemView.setOnClickListener(this);

            this.integrationButton = itemView.findViewById(R.id.iv_integration);
            this.countryFlag = itemView.findViewById(R.id.iv_country);
            this.nameText = itemView.findViewById(R.id.txt_name);
            this.toLabel = itemView.findViewById(R.id.txt_to_label);
            this.toText = itemView.findViewById(R.id.txt_to);
            this.countryText = itemView.findViewById(R.id.txt_country);
            this.whenText = itemView.findViewById(R.id.txt_when);
            this.callTypeIcon = itemView.findViewById(R.id.call_type);
            this.groupCountText = itemView.findViewById(R.id.txt_group_count);
            this.callButton = itemView.findViewById(R.id.call);
            this.liveText = itemView.findViewById(R.id.liveText);
            this.chronometer = itemView.findViewById(R.id.chronometer);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs while the row is being removed or the data awaits a new layout,
            // so the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CallHistoryItem item = (CallHistoryItem) getCalls(CallLogAdapter.this).get(position);
            if (item == null) {
                return;
            }
            // keep the elapsed time of a live call for the next screen
            if (item.getHighlighted()) {
                // Reverses the bind-time arithmetic: elapsedRealtime minus the base is the time
                // shown, e.g. 95000 ms if the timer read 01:35.
                item.setCachedAt(SystemClock.elapsedRealtime() - this.chronometer.getBase());
            }


            getCallback(CallLogAdapter.this).showCallDetail(item);
        }
    }



    /**
     * Static accessors for the listener classes. getCalls returns the raw list, so callers cast
     * elements, as the row click does.
     */
    public static ArrayList getCalls(CallLogAdapter adapter) {
        return adapter.calls;
    }

    public static CallLogFragment getCallback(CallLogAdapter adapter) {
        return adapter.callback;
    }

    public static String getTag(CallLogAdapter adapter) {
        return adapter.tag;
    }

    public static FragmentNavigator getDirectory(CallLogAdapter adapter) {
        return adapter.directory;
    }

    public static Activity getActivity(CallLogAdapter adapter) {
        return adapter.activity;
    }
}
