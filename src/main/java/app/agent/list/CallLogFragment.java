/*
 * Shows a paged call history list with pull-to-refresh in both directions, an empty state with a
 * call button, and spinner and detail dialogs. loadCallLogs uses the fetching flag to block
 * overlapping loads. It then posts a ListUpdateTask to the UI thread and starts a LogFetchTask on
 * a worker thread; that task merges the fetched page into entries, advances currentPage through
 * LogsLoadedTask and clears fetching. The package's helper tasks reach the fragment's fields
 * through the static accessors, and worker threads send UI work back through runOnUiThread.
 * entries, currentPage and fetching are shared between the UI thread and worker threads.
 */
package app.agent.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.ui.CallLogDetailDialog;
import app.call.history.CallHistoryItem;
import app.call.history.CallLogAdapter;
import app.call.history.LiveCallEntry;

import co.oblanix.business.app.R;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

public class CallLogFragment extends Fragment implements TabPage {
    /**
     * Backing list handed to CallLogAdapter. It is null until loadCallLogs first seeds it from
     * CallHistoryItem.loadCache; after that it is cleared and appended to in place rather than
     * replaced.
     */
    public ArrayList<CallHistoryItem> entries;
    public CallLogAdapter adapter;

    public ProgressDialog progressDialog;
    public CallLogDetailDialog infoDialog;

    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public RelativeLayout emptyLayout;
    public Button callButton;
    public SwipyRefreshLayout swipeRefresh;

    public boolean active = false;

    /**
     * Next page to fetch, starting at 1. LogsLoadedTask adds one after each merged page, and a
     * reset in ListUpdateTask sets it back to 1.
     */
    public Integer currentPage = 1;

    /**
     * True while a load is in progress. loadCallLogs sets it under the fragment's monitor and
     * LogFetchTask clears it under the same monitor, so a second pull during a load is ignored.
     */
    public Boolean fetching = false;

    public static final String TAG = "K";

    // Accessors used by the helper tasks of this fragment
    public static SwipyRefreshLayout getSwipeRefresh(CallLogFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static CallLogAdapter getAdapter(CallLogFragment fragment) {
        return fragment.adapter;
    }

    public static RecyclerView getRecyclerView(CallLogFragment fragment) {
        return fragment.recyclerView;
    }

    public static RelativeLayout getEmptyLayout(CallLogFragment fragment) {
        return fragment.emptyLayout;
    }

    public static Integer getCurrentPage(CallLogFragment fragment) {
        return fragment.currentPage;
    }

    public static RelativeLayout getLoadingLayout(CallLogFragment fragment) {
        return fragment.loadingLayout;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static ProgressDialog getProgressDialog(CallLogFragment fragment) {
        return fragment.progressDialog;
    }

    public static CallLogDetailDialog getInfoDialog(CallLogFragment fragment) {
        return fragment.infoDialog;
    }

    /**
     * Returns the stored value so a caller can use it in the same expression; setFetching and
     * setInfoDialog follow the same pattern.
     */
    public static Integer setCurrentPage(CallLogFragment fragment, Integer page) {
        fragment.currentPage = page;
        return page;
    }

    public static Boolean getFetching(CallLogFragment fragment) {
        return fragment.fetching;
    }

    public static Boolean setFetching(CallLogFragment fragment, Boolean fetching) {
        fragment.fetching = fetching;
        return fetching;
    }

    public static CallLogDetailDialog setInfoDialog(CallLogFragment fragment, CallLogDetailDialog dialog) {
        fragment.infoDialog = dialog;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance and reused by showMoreInfo. Touching outside it does
        // not close it; InfoDialogTask dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.retrieving_information));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Without this call the fragment would not receive onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides the save, add-contact and refresh items while this page supplies the menu.
        MenuItem itemSave = menu.findItem(R.id.action_save);
        itemSave.setVisible(false);

        MenuItem itemAdd = menu.findItem(R.id.action_add_contact);
        itemAdd.setVisible(false);

        MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
        itemRefresh.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_screen, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.no_call_history);
        swipeRefresh = (SwipyRefreshLayout) view.findViewById(R.id.swiperefresh);

        // The empty state starts hidden; updateEmptyState shows it only when a load leaves entries
        // null or empty.
        emptyLayout.setVisibility(View.GONE);
        callButton = (Button) view.findViewById(R.id.btn_make_call);

        // A top pull restarts from page 1 and a bottom pull loads the next page; see
        // RefreshListener.
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        callButton.setOnClickListener(new EmptyButtonListener(this));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_refresh:
                // A menu refresh stops the swipe spinner and reloads from page 1; ListUpdateTask
                // shows the loading layout in its place.
                swipeRefresh.setRefreshing(false);
                loadCallLogs(true);
                return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The loading layout stays visible until LogsLoadedTask hides it after a page is merged.
        new Thread(new HeaderRefreshTask(this)).start();
    }

    @Override
    public String getTitle(Context ctx) {
        return "H";
    }

    /*
    Loads the next page of call logs in the background;
    a reset starts again from the first page
     */
    public void loadCallLogs(boolean reset) {

        try {

            Log.d(TAG, "mFetching = " + fetching);

            // Check-and-set under the fragment's monitor, so two callers cannot both start a
            // fetch. For example, a bottom pull during a top-pull load returns here and does
            // nothing.
            synchronized (this) {
                if (fetching) {
                    return;
                }
                fetching = true;
            }
            try {
                // A failure here is only logged, and entries keeps its previous value, which may
                // still be null.
                if (entries == null) {
                    entries = CallHistoryItem.loadCache(getContext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            // The fragment is detached, so no LogFetchTask will run to clear the flag; it is
            // released here instead.
            if (getActivity() == null) {
                fetching = false;
                return;
            }
            // On the UI thread this creates the adapter if needed. On reset it also returns to
            // page 1 and clears entries.
            getActivity().runOnUiThread(new ListUpdateTask(this, reset));

            // Fetches the page named by currentPage off the UI thread; that task clears fetching
            // when it finishes.
            new Thread(new LogFetchTask(this)).start();

        } catch (Exception ex) {
            // Any failure before the worker starts releases the flag, so later loads are not
            // blocked.
            Log.e(TAG, ex.getMessage(), ex);
            fetching = false;
        }
    }

    /**
     * Shows the spinner at once, then hands the message to MoreInfoTask on a worker thread. That
     * task posts InfoDialogTask back to the UI thread, which dismisses the spinner and shows the
     * detail dialog.
     */
    public void showMoreInfo(String message) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        new Thread(new MoreInfoTask(this, message)).start();
    }

    /**
     * Runs on the UI thread from ListUpdateTask and LogsLoadedTask. With no entries it shows the
     * empty layout and leaves the loading layout as it is; otherwise it refreshes the adapter and
     * hides both layouts.
     */
    public void updateEmptyState() {

        try {
            if (getActivity() == null) {
                Log.e(TAG, "Activity is NULL");
                return;
            }


            if (entries == null || entries.isEmpty()) {
                Log.d(TAG, "No Call Logs");
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }

            adapter.refresh();

            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Called from LogsLoadedTask on the UI thread. For each live call that has not ended, it
     * highlights the matching list entries with that call's duration; any exception is printed and
     * ignored.
     */
    public void loadLiveCalls() {
        try {
            ArrayList<LiveCallEntry> lives = LiveCallEntry.fetchLiveCalls(getContext());

            Log.d(TAG, "lives size = " + lives.size());

            if (lives.size() == 0) {
                return;
            }

            for (LiveCallEntry live : lives) {

                // Ended calls are skipped, so their entries keep whatever highlight they already
                // had.
                if (live.hasEnded()) {
                    continue;
                }

                updateLiveCall(live.getId(), true, live.getDuration());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter over the shared entries list, with a vertical LinearLayoutManager and
     * default item animations. ListUpdateTask calls this whenever the fragment or the RecyclerView
     * lacks an adapter.
     */
    public void setupAdapter() {
        adapter = new CallLogAdapter(getActivity(), entries, this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the highlight and duration on every entry whose call id matches, duplicates included,
     * then posts a single adapter refresh. Example: two rows sharing the id both become
     * highlighted, followed by one refresh.
     */
    public void updateLiveCall(String callId, Boolean value, long duration) {

        for (CallHistoryItem entry : entries) {

            if (entry.getCallId().equals(callId)) {
                Log.d(TAG, "New Lives found = " + callId);

                entry.setHighlighted(value, duration);
            }
        }
        getActivity().runOnUiThread(new AdapterRefreshTask(this));
    }

    /**
     * The worker thread only posts DetailLaunchTask back to the UI thread, which starts the detail
     * activity with this entry.
     */
    public void showCallDetail(CallHistoryItem entry) {

        new Thread(new DetailPostTask(this, entry))
                .start();
    }

}
