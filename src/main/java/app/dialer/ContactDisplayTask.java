/*
 * UI-thread step posted by SearchContactTask when a contact matches the typed number: it writes
 * the contact's name and, for CRM or phone-directory contacts, shows an icon chosen by type.
 */
package app.dialer;

import android.view.View;

import co.oblanix.business.app.R;
import app.contact.Contact;
import app.util.AppUtils;

public class ContactDisplayTask implements Runnable {
    public final SearchContactTask owner;
    public final Contact contact;

    public ContactDisplayTask(SearchContactTask o, Contact c) { owner = o; contact = c; }

    @Override
    public void run() {
        DialerFragment.getContactName(owner.fragment).setText(contact.getName());
        // Other contact types leave the icon's visibility unchanged, so it stays as
        // ResetSearchTask or ShowNotFoundTask last left it.
        if (AppUtils.isCrmName(contact.getType()) || AppUtils.isPhoneDirectory(contact.getType())) {
            // Phone-directory contacts get a fixed drawable; CRM types look up an integration icon
            // from the contact's type.
            if (AppUtils.isPhoneDirectory(contact.getType())) {
                DialerFragment.getInternationalIcon(owner.fragment).setImageResource(R.drawable.ic_toky_32);
            }else{
                DialerFragment.getInternationalIcon(owner.fragment).setImageResource(AppUtils.getIntegrationIconId(owner.fragment.getContext(), contact.getType()));
            }
            DialerFragment.getInternationalIcon(owner.fragment).setVisibility(View.VISIBLE);
        }
    }
}
