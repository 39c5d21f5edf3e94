/*
 * Shows a searchable list of all TimeZone IDs in a dialog and reports the chosen one to a
 * ProfileGeneralFragment. createView wires the helper listeners, fills timezoneIds and starts a
 * thread running LoadTimezonesRunnable. That runnable builds the adapter and posts
 * ShowListRunnable to attach it, and the helpers reach the views and adapter through the getters
 * here.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.R;

import app.agent.officehours.FilterableStringAdapter;
import app.agent.officehours.ProfileGeneralFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

public class TimezoneDialogFragment extends DialogFragment {

	public static final String TAG = "m";
	public Button closeButton;
	public EditText searchInput;
	public FilterableStringAdapter adapter;
	public ProgressBar progressBar;
	public ArrayList<String> timezoneIds;
	public ListView listView;
	/**
	 * Set only by newInstance and kept in a field rather than in the fragment arguments;
	 * TimezoneItemClickListener does nothing when it is null.
	 */
	public ProfileGeneralFragment listener;

	public static TimezoneDialogFragment newInstance(ProfileGeneralFragment listener) {
		TimezoneDialogFragment instance = new TimezoneDialogFragment();
		instance.listener = listener;
		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The container is null because the view goes into an AlertDialog, not into a parent
		// layout.
		View view = createView(getActivity().getLayoutInflater(), null, savedInstanceState);
		return new AlertDialog.Builder(getActivity())
						.setView(view)
						.setCancelable(true)
						.setTitle(getString(R.string.select_timezone))
						.create();
	}

	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View v = inflater.inflate(R.layout.select_did, container, false);

		listView = (ListView) v.findViewById(R.id.list);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		searchInput = (EditText) v.findViewById(R.id.search);
		closeButton = (Button) v.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new DismissClickListener(this));

		listView.setOnItemClickListener(new TimezoneItemClickListener(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		// The progress bar stays visible until ShowListRunnable hides it.
		progressBar.setVisibility(View.VISIBLE);

		// The IDs must be set before the loader thread starts, since the loader reads them through
		// getTimezoneIds.
		timezoneIds = new ArrayList<>(Arrays.asList(TimeZone.getAvailableIDs()));
		new Thread(new LoadTimezonesRunnable(this)).start();

		// Focuses the search field and asks for the soft keyboard, so typing can start at once.
		searchInput.requestFocus();
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
		return v;
	}

	public ProfileGeneralFragment getListener() {
		return this.listener;
	}

	public static String getLogTag() {
		return TAG;
	}

	public FilterableStringAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Returns the adapter just stored.
	 */
	public FilterableStringAdapter setAdapter(FilterableStringAdapter adapter) {
		return this.adapter = adapter;
	}

	public ArrayList getTimezoneIds() {
		return this.timezoneIds;
	}

	public ProgressBar getProgressBar() {
		return this.progressBar;
	}

	public ListView getListView() {
		return this.listView;
	}

}
