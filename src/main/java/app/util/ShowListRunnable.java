/*
 * Runs on the UI thread once the adapter is built, hiding the progress bar and attaching the
 * adapter to the list. Failures are logged, not thrown.
 */
package app.util;

import android.util.Log;
import android.view.View;

/**
 * Runnable for showing the loaded list on the UI thread
 */
public class ShowListRunnable implements Runnable {
	public final LoadTimezonesRunnable loader;

	public ShowListRunnable(final LoadTimezonesRunnable loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			loader.dialog.getProgressBar().setVisibility(View.GONE);
			loader.dialog.getListView().setAdapter(loader.dialog.getAdapter());
		} catch (Exception e) {
			Log.e(TimezoneDialogFragment.getLogTag(), e.getMessage(), e);
		}
	}
}
