/*
 * Renders the rows of a call log detail list from CallHistoryItem objects, reusing recycled row
 * views through a holder kept in each view's tag. Each row gets a direction icon and label and a
 * relative date. It then shows one of three things: a running chronometer for a highlighted call,
 * a formatted duration for a status code from 200 to 299, or the item's status text otherwise.
 */
package app.calllog.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import co.oblanix.business.app.R;

import app.call.history.CallHistoryItem;
import app.util.AppUtils;

import java.util.ArrayList;

public class CallLogAdapter extends ArrayAdapter<CallHistoryItem> {

    public final String TAG = CallLogAdapter.class.getSimpleName();
    /**
     * The same list reference that is passed to the ArrayAdapter superclass.
     */
    public ArrayList<CallHistoryItem> items;
    public Object lock = new Object();

    public CallLogAdapter(Context context, ArrayList<CallHistoryItem> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        CallHistoryItem call = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        CallLogViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.call_log_detail_list_item, parent, false);
            viewHolder = new CallLogViewHolder();

            viewHolder.section = (TextView) convertView.findViewById(R.id.section);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.duration);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.callType = (ImageView) convertView.findViewById(R.id.call_type);
            viewHolder.device = (ImageView) convertView.findViewById(R.id.device);
            viewHolder.browser = (ImageView) convertView.findViewById(R.id.browser);
            viewHolder.timer = (Chronometer) convertView.findViewById(R.id.chronometer);

            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
            convertView.setClickable(false);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (CallLogViewHolder) convertView.getTag();
        }

        // The browser icon is hidden on every bind, so a recycled row never shows it.
        viewHolder.browser.setVisibility(View.GONE);


        // Inbound highlighted calls and inbound calls whose contact is not ok both get this direct
        // agent call label.
        String statusDirectCall = getContext().getString(R.string.direct_agent_call);
        // A highlighted call is labelled by direction alone, before the missed check, so an
        // inbound highlighted call shows the incoming icon even when its contact is not ok.
        if (call.getHighlighted()) {
            Log.d(TAG, "isLIVE!");
            if (call.details.isOutbound())  {
                viewHolder.callType.setImageResource(R.drawable.ic_call_outgoing);
                viewHolder.section.setText(R.string.outgoing_call);
            } else {
                viewHolder.callType.setImageResource(R.drawable.ic_call_incoming);
                viewHolder.section.setText(statusDirectCall);
            }

        } else if (call.details.isOutbound()) {
            viewHolder.callType.setImageResource(R.drawable.ic_call_outgoing);
            viewHolder.section.setText(R.string.outgoing_call);
        } else if (!call.details.contact.isOk()) {
            viewHolder.callType.setImageResource(R.drawable.ic_call_missed);
            viewHolder.section.setText(statusDirectCall);
        } else {
            viewHolder.callType.setImageResource(R.drawable.ic_call_incoming);
            viewHolder.section.setText(R.string.incoming_call);
        }
        viewHolder.date.setText(call.getRelativeTime());
        // The contact code is parsed as an integer. For example, "200" gives 200 and takes the
        // duration branch, while "486" falls to the status text. A non-numeric code throws
        // NumberFormatException out of getView.
        final int statusId = Integer.parseInt(call.details.contact.getCode());
        if (call.getHighlighted()) {
            viewHolder.duration.setVisibility(View.GONE);
            viewHolder.timer.setVisibility(View.VISIBLE);
            // Setting the base to now minus the cached value makes the chronometer count from that
            // value as already elapsed; a value of 65000 starts the display at 01:05.
            viewHolder.timer.setBase(SystemClock.elapsedRealtime() - call.getCachedAt());
            viewHolder.timer.start();
        } else if (statusId >= 200 && statusId <= 299) {
                // Each non-highlighted branch stops and hides the timer, because a recycled row
                // may still carry a running chronometer from a highlighted call.
                viewHolder.timer.stop();
                viewHolder.timer.setVisibility(View.GONE);
                viewHolder.duration.setVisibility(View.VISIBLE);
                viewHolder.duration.setText(AppUtils.formatDuration(call.getExtensionNumber()));
        } else {
            viewHolder.timer.stop();
            viewHolder.timer.setVisibility(View.GONE);
            viewHolder.duration.setVisibility(View.VISIBLE);
            viewHolder.duration.setText(call.getStatusTextRes());
        }
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    private static class CallLogViewHolder {
        public TextView section;
        public TextView date;
        public TextView duration;
        public ImageView callType;
        public ImageView browser;
        public ImageView device;
        public Chronometer timer;
    }
}
