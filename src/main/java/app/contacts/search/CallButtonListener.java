/*
 * Call button on a contact row: it records an "action_call" event with the adapter's tracker and
 * opens the activity's dialer with the contact's phone number. A null contact does nothing, and
 * any exception, including a failed cast of the adapter's context, is only logged.
 */
package app.contacts.search;

import android.util.Log;
import android.view.View;

import app.contact.Contact;

import co.oblanix.business.app.TokyActivity;

public class CallButtonListener implements View.OnClickListener {

    public final Contact contact;
    public final ContactsAdapter adapter;

    public CallButtonListener(ContactsAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        try {
            if (contact != null) {
                ContactsAdapter.getTracker(adapter).setAction("action_call", contact.getPhone());
                ((TokyActivity) ContactsAdapter.getAdapterContext(adapter)).showDialer(contact.getPhone());
            }
        } catch (Exception e) {
            Log.e(ContactsAdapter.getTag(adapter), e.getMessage(), e);
        }
    }

}
