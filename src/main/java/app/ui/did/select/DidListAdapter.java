/*
 * Lists selectable numbers in a dialog, one row per DidNumber with a country flag, a display name
 * and a formatted number, and filters them by typed text. The filter keeps its own copy of the
 * list, taken when getFilter is first called. It searches that copy off the UI thread, then clears
 * the adapter and refills it with the matches.
 */
package app.ui.did.select;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import co.oblanix.business.app.R;

import com.makeramen.RoundedImageView;

import app.did.DidNumber;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DidListAdapter extends ArrayAdapter<DidNumber> {


	public final String TAG = DidListAdapter.class.getSimpleName();

	/**
	 * Created lazily on the first getFilter call; its copy of items is taken at that moment, so
	 * rows added to the adapter afterwards are not searched.
	 */
	public DidFilter<DidNumber> filter;
	/**
	 * The list reference passed to the superclass, from which the filter takes its copy.
	 */
	public ArrayList<DidNumber> items;
	public Context context;
	private static class DidViewHolder {
		public RoundedImageView flag;
		public TextView phoneNumber;
		public TextView friendlyName;
	}

	public DidListAdapter(Context context, ArrayList<DidNumber> items) {
	   super(context, 0, items);
	   this.items = items;
   }

	public Filter getFilter() {
		if (filter == null){
			filter = new DidFilter<DidNumber>(items);
		}
		return filter;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		DidNumber did = getItem(position);
		this.context = parent.getContext();
		// a new row is inflated on every call
		convertView = LayoutInflater.from(getContext()).inflate(R.layout.did_list_item, parent, false);
		DidViewHolder viewHolder = new DidViewHolder(); // view lookup cache stored in tag

		viewHolder.flag = (RoundedImageView) convertView.findViewById(R.id.iv_did_country_flag);
		viewHolder.phoneNumber = (TextView) convertView.findViewById(R.id.txt_phone_number);
		viewHolder.friendlyName = (TextView) convertView.findViewById(R.id.txt_friendly_name);

		// The flag is looked up by the lower-cased country code; when the loader returns null, a
		// default drawable is shown instead.
		lib.flags.FlagImage flag = lib.flags.FlagLoader.getInstance("Flag").load(convertView, did.getCountryCode().toLowerCase());
		if (flag == null) {
			viewHolder.flag.setImageResource(R.drawable.ic_toky_64);
		} else {
			viewHolder.flag.setImageBitmap(flag.getBitmap());
		}
		viewHolder.flag.setBackgroundColor(Color.TRANSPARENT);

		// The friendly name wins, and the city is used only when it is null.
		viewHolder.friendlyName.setText(did.getFriendlyName() != null ? did.getFriendlyName() : did.getCity());
		AppUtils.PhoneNumberInfo info = AppUtils.PhoneNumberInfo.parsePhoneNumber(did.getNumber(), did.getCountryCode());
		// The formatted number is shown when parsing yields one; if parsing returns null or has no
		// formatted form, the raw number is shown unchanged.
		viewHolder.phoneNumber.setText(info != null && info.formattedNumber != null ? info.formattedNumber : did.getNumber());

		convertView.setTag(viewHolder);

		// The list itself takes focus only when no row child wants it.
		parent.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);

		return convertView;
	}

	/**
	 * Matches case-insensitively on friendly name, city or number. An empty query restores every
	 * row from the copy.
	 */
	private class DidFilter<T> extends Filter {

		/**
		 * A snapshot taken at construction that filtering never changes, which is how an empty
		 * query can restore the full set.
		 */
		public ArrayList<T> items = new ArrayList<T>();

		public  DidFilter(List<T> items) {
		   synchronized(this){
		 		this.items.addAll(items);
		   }
		}
	   @SuppressWarnings("unchecked")
		public FilterResults performFiltering(CharSequence seq) {
			// Both sides are lower-cased and compared with contains, so a query "ton" keeps a row
			// whose city is Boston and one named "Tonga Line".
			String filterSeq = seq.toString().toLowerCase();
			FilterResults results = new FilterResults();
		   Log.d(TAG, "filterSeq = " + filterSeq);
			if (filterSeq != null && filterSeq.length() > 0) {
				ArrayList<T> filter = new ArrayList<T>();

				for(T item : items){
					 DidNumber did = (DidNumber)item;
					 // A row is kept if any one of its three fields contains the query; null
					 // fields are skipped rather than matched.
					 if ((did.getFriendlyName() != null && did.getFriendlyName().toLowerCase().contains(filterSeq)) || (did.getCity() != null && did.getCity().toLowerCase().contains(filterSeq)) || (did.getNumber() != null && did.getNumber().toLowerCase().contains(filterSeq) )) {
						filter.add(item);
					 }
				}
				results.count = filter.size();
				results.values = filter;
			} else {
				synchronized(this) {
					// Hands back the snapshot list itself, whose rows publishResults then adds
					// back to the adapter.
					results.values = items;
					results.count = items.size();
				}
			}
			return results;
	   }
	   @SuppressWarnings("unchecked")
		public void publishResults(CharSequence seq, FilterResults results) {

			ArrayList<T> filtered = (ArrayList<T>)results.values;
			
			notifyDataSetChanged();
			clear();
			// A null result leaves the adapter empty.
			if (filtered == null){
				return;
			}
			final int count = filtered.size();
		   for (int i = 0; i < count; i++) {
				add((DidNumber)filtered.get(i));
		   }
			notifyDataSetChanged();
	   }
	
	}
}
