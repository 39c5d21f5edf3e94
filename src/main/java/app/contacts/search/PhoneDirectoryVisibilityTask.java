/*
 * Shows the add-contact button only when the source is exactly "phone_directory" and hides it with
 * GONE for any other source.
 */
package app.contacts.search;

import android.view.View;

public class PhoneDirectoryVisibilityTask implements Runnable {
	public final ContactSearchFragment fragment;
	
	public final String source;
	
	public PhoneDirectoryVisibilityTask(ContactSearchFragment fragment, String source) {
		this.fragment = fragment;
		this.source = source;
	}
	
	@Override
	public void run() {
		ContactSearchFragment.getAddContactButton(fragment).setVisibility(source.equals("phone_directory") ? View.VISIBLE : View.GONE);
	}
}
