/*
 * Handles a tap on a contact row in one of two modes chosen by the fragment's SMS flag. In the
 * normal mode (flag 0) a device contact opens in the system contacts app by its id. A
 * phone-directory contact, or one without a profile URL, opens the edit dialog. Any other contact
 * opens its profile URL and is tracked as an integration action. In SMS mode the picker fragment
 * tagged "dialogContactsFragment" is removed and the contact's phone, name and country code go to
 * the activity. Any exception is logged and shown as a generic error toast.
 */
package app.contacts.search;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.contact.Contact;

import androidx.fragment.app.FragmentTransaction;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

public class ContactItemClickListener implements AdapterView.OnItemClickListener {

    public final ContactSearchFragment fragment;

    public ContactItemClickListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final Contact contact = ContactSearchFragment.getAdapter(fragment).getItem(position);

            if (ContactSearchFragment.getFromSmsFlag(fragment) == 0) {
                if (contact.isFromDevice()) {
                    Log.i(ContactSearchFragment.getLogTag(), "onItemClick: " + contact.getContactId());

                    Intent phoneEditIntent = new Intent(Intent.ACTION_VIEW);
                    // The URI is the contacts content URI with the numeric contact id appended as
                    // its last segment.
                    Uri phoneEditUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact.getContactId()));
                    phoneEditIntent.setData(phoneEditUri);
                    fragment.startActivity(phoneEditIntent);
                } else {
                    // The type is tested first, so a phone-directory contact opens the edit dialog
                    // even when it has a profile URL.
                    if (contact.getType().equals("phone_directory") || contact.getProfileUrl().isEmpty()) {
                        AddContactDialogFragment.newInstanceForContact(contact, fragment).show(fragment.getActivity().getSupportFragmentManager(), "edit number");

                    } else {

                        String profileUrl = contact.getProfileUrl();
                        Intent phoneEditIntent = new Intent(Intent.ACTION_VIEW);
                        phoneEditIntent.setData(Uri.parse(profileUrl));

                        ContactSearchFragment.getTracker(fragment).setAction("action_integration", profileUrl);

                        fragment.startActivity(phoneEditIntent);
                    }
                }
            } else {
                Log.d(ContactSearchFragment.getLogTag(), "comeFromSmsFragment");
                Log.d(ContactSearchFragment.getLogTag(), contact.getPhone());
                // The picker is found by its tag and removed in its own transaction before the
                // activity is handed the contact.
                Fragment frag = fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialogContactsFragment");
                FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(frag);
                ft.commit();
                ((TokyActivity) fragment.getActivity()).notifyMainFragment(contact.getPhone(), contact.getName(), contact.getCountryCode());
            }
        } catch (Exception e) {
            Log.e(ContactSearchFragment.getLogTag(), e.getMessage(), e);
            Toast.makeText(fragment.getActivity(), R.string.error_unexpected_error, Toast.LENGTH_LONG).show();
        }
    }
}
