/*
 * Dialog that lets the user pick one of the fragment's numbers from a searchable, pull-to-refresh
 * list. newInstance stores the fragment and the number list in fields. onCreateDialog builds the
 * view, wires the listeners and starts LoadNumbersRunnable on a new thread. That task builds the
 * DidListAdapter and posts UpdateAdapterRunnable to attach it, and a row tap returns the channel
 * to the fragment.
 */
package app.sms.inbox.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import app.sms.channels.SmsChannelFragment;
import app.sms.numbers.model.ChannelCache;

import co.oblanix.business.app.R;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

public class SelectDidDialog extends DialogFragment {

    private final static String TAG = "k";

    /**
     * Passed to DidListAdapter as its showBubble flag when the adapter is built.
     */
    private boolean firstLoad = true;
    private ListView listView;
    private ProgressBar progress;
    private EditText searchBox;

    private Button closeButton;

    private SwipyRefreshLayout swipeRefresh;

    private SmsChannelFragment fragment;
    /**
     * The same list object is handed to DidListAdapter, whose filtering clears and refills it.
     */
    private ArrayList<ChannelCache> numbers;

    /**
     * Null until LoadNumbersRunnable sets it, so its callers check for null or catch the failure.
     */
    private DidListAdapter adapter;

    public SmsChannelFragment getFragment() {
        return fragment;
    }

    public EditText getSearchBox() {
        return searchBox;
    }

    public DidListAdapter getAdapter() {
        return adapter;
    }

    public ArrayList getNumbers() {
        return numbers;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The container is null because the view goes into an AlertDialog rather than a parent
        // layout.
        View layout = createView(inflater, null, savedInstanceState);


        // Cancelable, so the back key closes it too, besides the close button.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setCancelable(true)
                .setTitle(getString(R.string.via_number))
                .create();

        return dialog;
    }

    public DidListAdapter setAdapter(DidListAdapter adapter) {
        this.adapter = adapter;
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    public static SelectDidDialog newInstance(SmsChannelFragment fragment, ArrayList<ChannelCache> numbers) {
        SelectDidDialog dialog = new SelectDidDialog();
        // Both fields are set here, before the dialog is shown, because createView and the
        // listeners read them.
        dialog.fragment = fragment;
        dialog.numbers = numbers;

        return dialog;
    }

    public void updateNumbers(ArrayList<ChannelCache> numbers) {
        try {
            // Any exception, such as a null adapter before the first load finishes, is logged and
            // the later steps are skipped.
            this.numbers = numbers;
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
        catch (Exception ex) {
            Log.e(TAG, "updateNumbers: " + ex.getMessage(), ex);
        }
    }

    private View createView(LayoutInflater inflater,
                            ViewGroup container,
                            Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.select_did, container, false);

        listView = (ListView) dialogView.findViewById(R.id.list);
        progress = (ProgressBar) dialogView.findViewById(R.id.progress);
        searchBox = (EditText) dialogView.findViewById(R.id.search);
        swipeRefresh = (SwipyRefreshLayout) dialogView.findViewById(R.id.swiperefresh);
        closeButton = (Button) dialogView.findViewById(R.id.btn_close);


        closeButton.setOnClickListener(new DismissClickListener(this));
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemClickListener(new DidItemClickListener(this));
        searchBox.setOnEditorActionListener(new SearchActionListener(this));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));

        // The progress bar stays visible until UpdateAdapterRunnable hides it on the UI thread
        // after the background load.
        progress.setVisibility(View.VISIBLE);
        (new Thread(new LoadNumbersRunnable(this))).start();

        // Focuses the search box and asks for the soft keyboard so typing can start at once.
        searchBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);

        return dialogView;
    }



}
