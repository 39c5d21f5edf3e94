/*
 * Runs on the UI thread to make sure the list view has an adapter over the shared filtered
 * contacts, tells that adapter to redraw, and hides the loading screen once there is at least one
 * contact to show.
 */
package app.contacts.search;

import android.view.View;

public class ContactListRefreshTask implements Runnable {
	public final ContactSearchFragment fragment;
	
	public ContactListRefreshTask(ContactSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		/* Sets the adapter to the list */
		if(ContactSearchFragment.getAdapter(fragment) == null || ContactSearchFragment.getListView(fragment).getAdapter() == null) {
			ContactSearchFragment.setAdapter(fragment, new ContactsAdapter(fragment.getActivity(), ContactSearchFragment.getFilteredContacts(), ContactSearchFragment.getFromSmsFlag(fragment)));
			ContactSearchFragment.getListView(fragment).setAdapter(ContactSearchFragment.getAdapter(fragment));
		}
		
		/* Update the adapter in the UI thread */
		ContactSearchFragment.getAdapter(fragment).notifyDataSetChanged();
		
		/* Hide the loading screen */
		if (ContactSearchFragment.getFilteredContacts().isEmpty() == false)
			ContactSearchFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
	}
}
