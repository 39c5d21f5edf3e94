/*
 * List adapter for the contact search screen, built on ArrayAdapter over the caller's
 * sourceContacts. The constructor also loads the device's phone contacts into a separate list that
 * only the filter reads. getView binds each row through a cached ViewHolder and attaches a
 * CallButtonListener and a FavoriteClickListener for that row's contact. Typed text goes to
 * ContactFilter, which matches against its own snapshot of sourceContacts plus the phone contacts
 * and then replaces the adapter's items. resetFilter must be called after sourceContacts changes
 * so the snapshot is rebuilt. notifyDataSetChanged sorts sourceContacts before every refresh.
 */
package app.contacts.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contact.Contact;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import co.oblanix.business.app.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends ArrayAdapter<Contact> {

    public final String tag = ContactsAdapter.class.getSimpleName();
    /**
     * Replaced in the constructor by the device's phone contacts; only performFiltering reads it,
     * adding its matches after those from the snapshot.
     */
    public ArrayList<Contact> contacts = new ArrayList<>();
    public FragmentNavigator tracker;

    /**
     * Created lazily by getFilter and replaced by resetFilter.
     */
    public ContactsAdapter.ContactFilter<Contact> filter;

    /**
     * Set through setListener; FavoriteClickListener reports the contact's current position and
     * its new saved state.
     */
    public interface OnFavoriteChangedListener {
        void onFavoriteChanged(int position, boolean isFavorite);
    }

    /**
     * When 1, the call button is hidden on every row.
     */
    public int listType;

    public ArrayList<Contact> sourceContacts;
    /**
     * Stays null until the first getView call, which sets it from the list's parent, so
     * getAdapterContext returns null before then.
     */
    public Context context;
    public OnFavoriteChangedListener listener;

    /**
     * context must be an Activity, because the cast for the tracker throws otherwise; the phone
     * contacts are loaded here, on the calling thread.
     */
    public ContactsAdapter(@NonNull Context context, @NonNull ArrayList<Contact> sourceContacts, int listType) {
        super(context, 0, sourceContacts);

        this.sourceContacts = sourceContacts;
        this.listType = listType;

        tracker = FragmentNavigator.create((Activity) context, this.tag);

        contacts = ContactSearchFragment.loadPhoneContacts(context, context.getContentResolver());
    }

    // Accessors used by the row click listeners
    public static FragmentNavigator getTracker(ContactsAdapter adapter) {
        return adapter.tracker;
    }

    public static Context getAdapterContext(ContactsAdapter adapter) {
        return adapter.context;
    }

    public static String getTag(ContactsAdapter adapter) {
        return adapter.tag;
    }

    public static OnFavoriteChangedListener getListener(ContactsAdapter adapter) {
        return adapter.listener;
    }

    /**
     * The first call snapshots sourceContacts as they are at that moment; later changes reach the
     * filter only through resetFilter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactsAdapter.ContactFilter<>(sourceContacts);
        }

        return filter;
    }

    /**
     * Every row stays clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Get the data item for this position
        final Contact contact = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder holder;

        // Refreshed on each bind, so the listeners created below read the context the list is
        // shown in.
        context = parent.getContext();

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_list_item, parent, false);

            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.txt_name);
            holder.phoneView = convertView.findViewById(R.id.txt_phone_number);
            holder.flagView = convertView.findViewById(R.id.iv_country);
            holder.transferButton = convertView.findViewById(R.id.btn_transfer);
            holder.favoriteView = convertView.findViewById(R.id.favorite);
            holder.typeIconView = convertView.findViewById(R.id.int_icon);
            holder.typeNameView = convertView.findViewById(R.id.int_name);

            // Checked only when a row is inflated; listType is fixed per adapter, so recycled rows
            // already carry the hidden state.
            if (listType == 1) {
                holder.transferButton.setVisibility(View.GONE);
            }

            holder.position = position;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }

        // New listeners are attached on every bind, because a recycled row view may have held a
        // different contact.
        holder.transferButton.setOnClickListener(new CallButtonListener(this, contact));
        // A focusable button inside a ListView row would stop the row itself from receiving item
        // clicks, so the button is made non-focusable.
        holder.transferButton.setFocusableInTouchMode(false);
        holder.transferButton.setFocusable(false);
        // Populate the data into the template view using the data object
        holder.nameView.setText(contact.getName());

        if (holder.position == position) {
            // Rows without a country code hide the flag; the others show the icon for that code
            // and pad the phone text 8 pixels from the left.
            if (contact.getCountryCode() == null || contact.getCountryCode().isEmpty()) {
                holder.flagView.setVisibility(View.GONE);
            } else {
                holder.flagView.setVisibility(View.VISIBLE);
                holder.flagView.setImageBitmap(AppUtils.getContactIcon(convertView, contact.getCountryCode()));
                holder.phoneView.setPadding(8, 0, 0, 0);
            }
        }

        // A filled star marks a saved contact and an outlined star an unsaved one.
        final int favoriteIcon = contact.isSaved() ? R.drawable.ic_star : R.drawable.ic_star_outline;
        holder.favoriteView.setImageResource(favoriteIcon);
        holder.favoriteView.setOnClickListener(new FavoriteClickListener(this, contact, holder, position));

        holder.phoneView.setText(contact.getFormattedPhone());

        // A contact without a type is shown as "local_phone"; the type is lowercased only for the
        // icon lookup.
        if (contact.getType() != null) {
            holder.typeNameView.setText(AppUtils.getCrmDisplayName(contact.getType()));
            holder.typeIconView.setImageResource(AppUtils.getIntegrationIconId(context, contact.getType().toLowerCase()));
        } else {
            holder.typeNameView.setText(AppUtils.getCrmDisplayName("local_phone"));
            holder.typeIconView.setImageResource(AppUtils.getIntegrationIconId(context, "local_phone"));
        }

        // The list takes focus only when none of its children want it.
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Every refresh, including the one publishResults triggers, first sorts sourceContacts in
     * place with Contact.sortContacts.
     */
    @Override
    public void notifyDataSetChanged() {

        Contact.sortContacts(sourceContacts);

        super.notifyDataSetChanged();
    }

    public void setListener(OnFavoriteChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Cached on each inflated row view with setTag, so findViewById runs once per row view rather
     * than once per bind.
     */
    static class ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public ImageView flagView;
        public TextView typeNameView;
        public ImageView typeIconView;
        public ImageButton transferButton;
        public ImageView favoriteView;
        public int position;
    }

    /**
     * Rebuilds the snapshot only when a filter already exists; if none exists, getFilter snapshots
     * the current list on first use anyway.
     */
    public void resetFilter() {
        if (filter != null)
            filter = new ContactsAdapter.ContactFilter<>(sourceContacts);
    }

    /**
     * <T> is the class of the item in the list to be filtered
     */
    private class ContactFilter<T> extends Filter {

        /**
         * The filter's own copy of the list it was built from, so clearing the adapter does not
         * empty it.
         */
        public ArrayList<T> items = new ArrayList<>();

        public ContactFilter(@NonNull List<T> objects) {
            synchronized (this) {
                // Adds the items in the list to filter
                items.addAll(objects);
            }
        }

        /**
         * Runs on the Filter's worker thread. Matching is a case-insensitive substring test on
         * name or phone, first over the snapshot and then over the phone contacts. Example: the
         * query "Ann" becomes "ann" and matches a contact named "Joanna", while "555" matches any
         * phone containing 555. An empty query returns the whole snapshot.
         */
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            String lowerCasePrefix = prefix.toString().toLowerCase();

            FilterResults results = new FilterResults();

            if (lowerCasePrefix != null && lowerCasePrefix.length() > 0) {
                ArrayList<T> filterItems = new ArrayList<>();

                // The source should be the master list
                for (T item : items) {
                    Contact contact = (Contact) item;

                    if (contact.getName().toLowerCase().contains(lowerCasePrefix) || contact.getPhone().toLowerCase().contains(lowerCasePrefix))
                        filterItems.add(item);
                }

                for (Contact c : contacts) {
                    if (c.getName().toLowerCase().contains(lowerCasePrefix) || c.getPhone().toLowerCase().contains(lowerCasePrefix))
                        filterItems.add((T) c);
                }

                results.count = filterItems.size();
                results.values = filterItems;
            } else {
                synchronized (this) {
                    results.values = items;
                    results.count = items.size();
                }
            }

            return results;
        }

        /**
         * Inserts the results from {@link #performFiltering(CharSequence)} into the array
         * notifying the list view adapter itself of the changes.
         *
         * @param constraint the search query
         * @param results    the filtered results
         */
        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread with the list from performFiltering. The adapter is first
            // sorted and notified, then cleared and refilled with the results, and finally
            // invalidated so the list redraws.
            ArrayList<Contact> list = (ArrayList<Contact>) results.values;

            // When has filter, data need to refresh

            notifyDataSetChanged();
            clear();
            int count = list.size();
            for (int i = 0; i < count; i++) {

                Contact item = list.get(i);

                add(item);

            }
            notifyDataSetInvalidated();
        }
    }
}
