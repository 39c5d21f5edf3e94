/*
 * Builds the timezone list adapter on a background thread, then hands display to ShowListRunnable
 * on the UI thread.
 */
package app.util;

import android.util.Log;

import app.agent.officehours.FilterableStringAdapter;

/**
 * Background Runnable for loading the list
 */
 public class LoadTimezonesRunnable implements Runnable {
	public final TimezoneDialogFragment dialog;

	public LoadTimezonesRunnable(final TimezoneDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			// Stops if the dialog is no longer attached to an activity.
			if (!dialog.isAdded()) return;

			dialog.setAdapter(new FilterableStringAdapter(dialog.getActivity(),
					android.R.layout.simple_list_item_1,
					dialog.getTimezoneIds()
			));

			// The activity can go away while the adapter is built, so it is checked again before
			// posting.
			if (dialog.getActivity() == null)
				return;

			dialog.getActivity().runOnUiThread(new ShowListRunnable(this));
		} catch (Exception e) {
			Log.e(TimezoneDialogFragment.getLogTag(), e.getMessage(), e);
		}

	}
}
