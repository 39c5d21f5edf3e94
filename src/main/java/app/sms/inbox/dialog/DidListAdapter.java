/*
 * Turns a list of ChannelCache entries into rows that show a country flag, the phone number, a
 * formatted user id and an optional status bubble. The same list object is handed to ArrayAdapter,
 * so the adapter's contents and the caller's list are one list. Search goes through DidFilter,
 * which matches a private copy of the entries in the background and then rewrites the adapter's
 * contents on the UI thread.
 */
package app.sms.inbox.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.sms.numbers.model.ChannelCache;

import co.oblanix.business.app.R;

import com.makeramen.RoundedImageView;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;

public class DidListAdapter extends ArrayAdapter<ChannelCache> {
    private final String TAG = DidListAdapter.class.getSimpleName();
    private ArrayList<ChannelCache> numbers;
    /**
     * When true, each row shows the bubble, visible for enabled entries and invisible otherwise.
     * When false, the bubble is removed from the layout.
     */
    private boolean showBubble;
    /**
     * Created on the first getFilter call and reused after that, so its copy of the entries is
     * fixed from that moment.
     */
    private DidFilter<ChannelCache> filter;
    private Context context;


    public DidListAdapter(Context context, ArrayList<ChannelCache> numbers, boolean showBubble) {
        super(context, 0, numbers);
        this.showBubble = showBubble;
        this.numbers = numbers;
    }


    @Override
    public Filter getFilter() {
        if (filter == null  )
            filter = new DidFilter<ChannelCache>(numbers);
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        ChannelCache did = getItem(position);
        context = parent.getContext();
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // fresh views and a fresh holder.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.did_list_item, parent, false);

        DidViewHolder holder = new DidViewHolder();

        holder.flagView = (RoundedImageView) row.findViewById(R.id.iv_did_country_flag);
        holder.phoneView = (TextView) row.findViewById(R.id.txt_phone_number);
        holder.nameView = (TextView) row.findViewById(R.id.txt_friendly_name);
        holder.bubbleView = (ImageView) row.findViewById(R.id.bubble);
        FlagLoader flags = FlagLoader.getInstance("Flag");
        // Flags are looked up by the lower-cased country code, and a missing flag falls back to
        // the app drawable below.
        FlagImage phoneFlag = flags.getFlag(row, did.getCountryCode().toLowerCase());

        if (phoneFlag == null)
            holder.flagView.setImageResource(R.drawable.ic_toky_64);
        else
            holder.flagView.setImageBitmap(phoneFlag.getBitmap());
        holder.flagView.setBackgroundColor(0);
        holder.nameView.setText(did.getPhoneNumber());
        AppUtils.PhoneNumberInfo phoneNumberInfo = AppUtils.PhoneNumberInfo.parsePhoneNumber(did.getUserId(), did.getCountryCode());
        // Shows the formatted number when parsing returns one, otherwise the raw user id, so an
        // unparseable id still appears as it is.
        holder.phoneView.setText(phoneNumberInfo != null && phoneNumberInfo.formattedNumber != null ? phoneNumberInfo.formattedNumber : did.getUserId());

        if (showBubble) {

            if (did.isEnabled())
                holder.bubbleView.setVisibility(View.VISIBLE);
            else
                holder.bubbleView.setVisibility(View.INVISIBLE);
        }
        else
            holder.bubbleView.setVisibility(View.GONE);

        row.setTag(holder);

        // The list takes focus only when no row child wants it.
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }


    private static class DidViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private RoundedImageView flagView;
        private ImageView bubbleView;

    }

    private class DidFilter<T> extends Filter {

        private ArrayList<T> items;

        public DidFilter(List<T> items) {
            super();
            // Copies the entries, so the adapter's later clear and add calls, which empty and
            // refill the shared list, leave this source intact.
            this.items = new ArrayList<>();

            synchronized (DidFilter.this) {
                this.items.addAll(items);
            }
        }



        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {

            // The query is lower-cased once and compared with lower-cased names and ids, so
            // matching ignores case.
            String filterString = charSequence.toString().toLowerCase();

            Filter.FilterResults results = new Filter.FilterResults();

            // An empty query returns the whole copy. Otherwise an entry matches when its display
            // name contains the query or, failing that, its user id does. For query 55, an entry
            // named Office with id +15551234 matches by id.
            if (filterString != null && filterString.length() > 0) {
                final List<T> list = items;

                final ArrayList<T> result = new ArrayList<>();
                for (T value : list) {
                    ChannelCache channel = (ChannelCache) value;

                    String nameMatch;
                    String numberMatch;

                    nameMatch = (channel.getDisplayName() != null && channel.getDisplayName().toLowerCase().contains(filterString)) ? channel.getDisplayName() : null;
                    // The id is checked only when the name did not match, and a null display name
                    // just skips the name test.
                    numberMatch = (nameMatch == null && channel.getUserId().toLowerCase().contains(filterString)) ? channel.getUserId() :  null;

                    if (nameMatch != null || numberMatch != null) {
                        result.add(value);
                    }
                }

                results.count = result.size();
                results.values = result;
            } else {
                synchronized (DidFilter.this) {
                    results.values = items;
                    results.count = items.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Runs on the UI thread and replaces the adapter's whole contents with the results,
            // one add per entry, then invalidates the list so it redraws.
            final ArrayList<ChannelCache> result = (ArrayList<ChannelCache>) filterResults.values;

            DidListAdapter.this.notifyDataSetChanged();
            DidListAdapter.this.clear();

            for (int i = 0, l = result.size(); i < l; i++)
                DidListAdapter.this.add(result.get(i));

            DidListAdapter.this.notifyDataSetInvalidated();
        }
    }
}
