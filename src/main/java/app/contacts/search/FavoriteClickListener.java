package app.contacts.search;

import android.util.Log;
import android.view.View;

import app.contact.Contact;
import app.contact.PhoneDirectoryCache;

import co.oblanix.business.app.R;

public class FavoriteClickListener implements View.OnClickListener {

    public final Contact contact;
    public final ContactsAdapter adapter;
    public final ContactsAdapter.ViewHolder holder;
    public final int position;

    public FavoriteClickListener(ContactsAdapter adapter, Contact contact, ContactsAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // The direction is decided by isSaved() at click time. The star icon changes first,
            // then the cache is updated, then the optional listener is told the contact's current
            // position (a re-sort may have moved it since this row was bound) and new state.
            if (contact.isSaved()) {
                // Unsave
                holder.favoriteView.setImageResource(R.drawable.ic_star_outline);

                PhoneDirectoryCache.Accessor.writeFlag(ContactsAdapter.getAdapterContext(adapter), contact.getContactId(), false);

                if (ContactsAdapter.getListener(adapter) != null)
                    ContactsAdapter.getListener(adapter).onFavoriteChanged(adapter.getPosition(contact), false);
            } else {
                // Save
                holder.favoriteView.setImageResource(R.drawable.ic_star);

                PhoneDirectoryCache.Accessor.writeFlag(ContactsAdapter.getAdapterContext(adapter), contact.getContactId(), true);

                if (ContactsAdapter.getListener(adapter) != null)
                    ContactsAdapter.getListener(adapter).onFavoriteChanged(adapter.getPosition(contact), true);
            }
        } catch (Exception e) {
            Log.e(ContactsAdapter.getTag(adapter), e.getMessage(), e);
        }
    }

}
