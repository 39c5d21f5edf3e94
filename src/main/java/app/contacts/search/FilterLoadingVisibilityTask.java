/*
 * Shows or hides the filter progress bar on the UI thread; hiding uses GONE, so the bar takes no
 * space.
 */
package app.contacts.search;

import android.view.View;

public class FilterLoadingVisibilityTask implements Runnable {
	public final ContactSearchFragment fragment;

	public final boolean visible;

	public FilterLoadingVisibilityTask(ContactSearchFragment fragment, boolean visible) {
		this.fragment = fragment;
		this.visible = visible;
	}

	@Override
	public void run() {
		ContactSearchFragment.getFilterProgress(fragment).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
