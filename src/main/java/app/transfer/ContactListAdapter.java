/*
 * Renders contacts in the transfer dialog as rows with name, formatted phone, an optional country
 * flag and a transfer button, and filters them by name or number. Each getView call inflates a new
 * row and gives the button a ContactTransferClickListener for that contact, which asks for
 * confirmation before the selection listener is called. Filtering uses a ContactFilter built on
 * the first getFilter call with its own copy of the contacts. It publishes by clearing and
 * refilling the adapter.
 */
package app.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.contact.Contact;
import app.util.AppUtils;

import co.oblanix.business.app.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter<Contact> {
    public final String TAG = ContactListAdapter.class.getSimpleName();
    public ContactFilter<Contact> filter;
    public Context context;
    public OnContactSelectedListener listener;
    /**
     * Same list object given to ArrayAdapter; filtering changes it in place through clear() and
     * add().
     */
    public ArrayList<Contact> contacts;

    public ContactListAdapter(Context context, ArrayList<Contact> data) {
        super(context, 0, data);
        this.contacts = data;
    }

    public static String getTag(ContactListAdapter contactList) {
        return contactList.TAG;
    }

    public static OnContactSelectedListener getListener(ContactListAdapter holder) {
        return holder.listener;
    }

    @Override
    public Filter getFilter() {
        // Created once; the copy it holds reflects the contacts as they were at this first call.
        if (filter == null) {
            filter = new ContactFilter<Contact>(contacts);
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        Contact contact = getItem(position);
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // convertView is ignored and a new row is inflated each time, so each row carries its own
        // holder and click listener.
        convertView = inflater.inflate(R.layout.contact_transfer_list_item, parent, false);

        final ViewHolder holder = new ViewHolder();

        holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
        holder.phoneView = (TextView) convertView.findViewById(R.id.phone_number);
        holder.flagView = (ImageView) convertView.findViewById(R.id.country_flag);
        holder.transferButton = (ImageButton) convertView.findViewById(R.id.btn_transfer);
        holder.transferButton.setOnClickListener(new ContactTransferClickListener(this, contact));
        // Unfocusable so the row, not just the button, can still be tapped and focused in the
        // list.
        holder.transferButton.setFocusableInTouchMode(false);
        holder.transferButton.setFocusable(false);

        holder.nameView.setText(contact.getName());
        holder.phoneView.setText(contact.getFormattedPhone());

        // A flag is shown only for a non-empty country code, and null or empty hides the view. The
        // 8 pixel left padding separates the flag from the neighbouring text.
        if (contact.getCountryCode() != null && !contact.getCountryCode().isEmpty()) {
            holder.flagView.setImageBitmap(AppUtils.getContactIcon(convertView, contact.getCountryCode()));
            holder.flagView.setPadding(8, 0, 0, 0);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }

        convertView.setTag(holder);

        // Lets the ListView take focus only when no row child claims it.
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return convertView;
    }


    public void setListener(OnContactSelectedListener listener) {
        this.listener = listener;
    }

    private static class ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public ImageView flagView;
        public ImageButton transferButton;
    }

    private class ContactFilter<T> extends Filter {
        /**
         * Private snapshot taken at construction; clearing the adapter leaves it intact, so an
         * empty query restores all contacts.
         */
        public ArrayList<T> items = new ArrayList<>();

        public ContactFilter(List<T> items) {
            synchronized (this) {
                this.items.addAll(items);
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence filter) {
            filter = filter.toString().toLowerCase();

            FilterResults result = new FilterResults();
            // A non-empty query keeps contacts whose lower-cased name or raw phone contains it;
            // "555" keeps a contact whose phone is "+15551234". The raw getPhone is matched, not
            // the formatted number shown in the row.
            if (filter != null && filter.length() > 0) {
                ArrayList<T> filtered = new ArrayList<T>();
                for (T item : this.items) {
                    if (((Contact) item).getName().toLowerCase().contains(filter)
                            ||
                            ((Contact) item).getPhone().toLowerCase().contains(filter)) {
                        filtered.add(item);
                    }
                }
                result.count = filtered.size();
                result.values = filtered;
            } else {
                // Empty query: the snapshot itself is returned, not a copy.
                synchronized (this) {
                    result.values = this.items;
                    result.count = this.items.size();
                }
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // On the UI thread, the adapter content is replaced with the filtered list, and
            // notifyDataSetInvalidated at the end makes the ListView redraw from the new content.
            ArrayList<T> filtered = (ArrayList<T>) results.values;
            notifyDataSetChanged();
            clear();
            for (int contact = 0, l = filtered.size(); contact < l; contact++) {
                add((Contact) filtered.get(contact));
            }
            notifyDataSetInvalidated();
        }
    }

    public interface OnContactSelectedListener {
        void onContactSelected(Contact contact);
    }
}
