/*
 * Shows an alert dialog for choosing which number to call through. createView wires the close
 * button, row taps and search box listeners to this dialog, shows a progress bar, and starts a
 * background LoadDidsRunnable. That runnable creates the adapter and later attaches it on the UI
 * thread. The public fields are the state these helper classes read and write.
 */
package app.ui.did.select;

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

import co.oblanix.business.app.R;

import app.dialer.DialerFragment;
import app.util.FragmentNavigator;
import androidx.fragment.app.DialogFragment;

public class DidSelectDialog extends DialogFragment {
    public static final String TAG = "i";

    public ListView didList;
    /**
     * Assigned by LoadDidsRunnable on a worker thread and null until the load finishes, so text
     * typed earlier is not filtered.
     */
    public DidListAdapter adapter;
    /**
     * Receiver of the chosen number, set only by newInstance; while it is null, row taps do
     * nothing.
     */
    public DialerFragment listener;
    public ProgressBar progress;
    public EditText searchBox;
    public Button closeButton;
    public FragmentNavigator tracker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content is inflated with a null parent and given to the builder as the dialog's
        // view.
        View v = createView(getActivity().getLayoutInflater(), null, savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(v)
                .setCancelable(true)
                .setTitle(getString(R.string.via_number));

        return builder.create();
    }

    public static DidSelectDialog newInstance(DialerFragment dialerFragment) {
        DidSelectDialog dialog = new DidSelectDialog();
        dialog.listener = dialerFragment;
        return dialog;
    }

    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The tracker is created before the row click listener is attached, since that listener
        // writes to it.
        tracker = FragmentNavigator.create(getActivity(), TAG);

        View v = inflater.inflate(R.layout.select_did, container, false);
        didList = (ListView) v.findViewById(R.id.list);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        searchBox = (EditText) v.findViewById(R.id.search);
        closeButton = (Button) v.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new DismissClickListener(this));

        didList.setOnItemClickListener(new DidItemClickListener(this));
        searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));

        progress.setVisibility(View.VISIBLE);
        // Loading runs off the UI thread; the progress bar stays visible until UpdateListRunnable
        // hides it.
        new Thread(new LoadDidsRunnable(this)).start();
        searchBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested on the search box right away, so typing can start while
            // numbers load.
            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
        tracker.setFragmentView(TAG);
        return v;
    }
}
