/*
 * Screen that lists the agents a user can call and filters them with a search box. The agents live
 * in one static list, cachedAgents, which is shared with the adapter and the helper runnables.
 * fetchAgents starts FetchAgentsTask on a background thread; that task fills the list from the
 * cache and then from the API, and calls loadAgentsList on the UI thread to bind the adapter. The
 * static accessors let this package's listeners and tasks reach the fragment's views and state.
 * onDestroyView drops the list and the adapter, and the next view fetches again.
 */
package app.agent.list.search;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.Agent;
import app.agent.list.TabPage;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.commons.ErrorScreen;

import java.util.ArrayList;

/**
 * Fragment that contains the list of agents that can be called by the user, side
 * by side with a search bar that filters the list.
 */
public class SearchCallAgentFragment extends Fragment implements TabPage, app.agent.list.search.AgentListAdapter.OnAgentActionListener{

    public static final String TAG = "p"; // The TAG for this instance

    /**
     * Static, so it outlives fragment instances. The adapter is given this same object, so helpers
     * refill it in place instead of replacing it while an adapter holds it. It is null after
     * onDestroyView.
     */
    public static ArrayList<Agent> cachedAgents = new ArrayList<>();

    /**
     * Null until loadAgentsList first runs, and again after onDestroyView; callers such as
     * SearchTextWatcher check for null.
     */
    public app.agent.list.search.AgentListAdapter adapter;
    public FragmentNavigator analytics;

    // Init views
    public ProgressBar progressBar;
    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public EditText searchInput;
    public RelativeLayout emptyAgentsLayout;
    public ErrorScreen errorScreen;
    public Button emptyButton;

    // Accessors used by the listeners and background tasks of this screen.
    public static AgentListAdapter getAdapter(SearchCallAgentFragment fragment) {
        return fragment.adapter;
    }

    public static FragmentNavigator getAnalytics(SearchCallAgentFragment fragment) {
        return fragment.analytics;
    }

    public static ErrorScreen getErrorScreen(SearchCallAgentFragment fragment) {
        return fragment.errorScreen;
    }

    /**
     * Runs fetchAgents, which reloads only when the shared list is null or empty.
     */
    public static void refreshAgents(SearchCallAgentFragment fragment) {
        fragment.fetchAgents();
    }

    public static ProgressBar getProgressBar(SearchCallAgentFragment fragment) {
        return fragment.progressBar;
    }

    public static SwipeRefreshLayout getSwipeRefresh(SearchCallAgentFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static ArrayList getCachedAgents() {
        return cachedAgents;
    }

    public static void displayError(SearchCallAgentFragment fragment) {
        fragment.showErrorScreen();
    }

    /**
     * Replaces the shared list object and returns it; FetchAgentsTask calls this when the list has
     * been set to null.
     */
    public static ArrayList setCachedAgents(ArrayList agents) {
        cachedAgents = agents;
        return agents;
    }

    public static void loadAgentsList(SearchCallAgentFragment fragment) {
        fragment.loadAgentsList();
    }

    public static EditText getSearchInput(SearchCallAgentFragment fragment) {
        return fragment.searchInput;
    }

    @Override
    public String getTitle(Context context) {
        return "H";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The analytics helper is built once per fragment, from its activity and TAG, and records
        // the favorite and call actions.
        analytics = FragmentNavigator.create(getActivity(), TAG);

        // Required so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_add_contact).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_call_agent, container, false);
        Log.d(TAG, "onCreateView");

        this.progressBar = view.findViewById(R.id.progress);
        this.listView = view.findViewById(R.id.list);
        this.emptyAgentsLayout = view.findViewById(R.id.empty_agents);
        this.emptyButton = view.findViewById(R.id.btnEmpty);
        this.errorScreen = view.findViewById(R.id.error_screen);
        this.swipeRefresh = view.findViewById(R.id.swiperefresh);

        // Each listener keeps a reference to this fragment and reaches its state through the
        // static accessors.
        this.listView.setOnItemClickListener(new AgentItemClickListener(this));
        this.swipeRefresh.setOnRefreshListener(new SearchRefreshListener(this));
        this.emptyButton.setOnClickListener(new HelpButtonListener(this));

        this.searchInput = view.findViewById(R.id.search);

        InputFilter inputFilter = AppUtils.createInputFilter();

        // Input passes the app's character filter and is cut to at most 15 characters, whether
        // typed or pasted.
        this.searchInput.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(15)});
        this.searchInput.setOnEditorActionListener(new EditorActionListener(this));
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // A list that already exists is bound at once instead of waiting for the fetch.
        if(cachedAgents != null) {
            loadAgentsList();
        }

        // Focuses the search box and asks for the keyboard; the system may ignore a SHOW_IMPLICIT
        // request.
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        // The error screen has its own btnEmpty, separate from the one found above, and it becomes
        // the retry button.
        Button btnRetry = errorScreen.findViewById(R.id.btnEmpty);
        btnRetry.setOnClickListener(new RetryClickListener(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clearing the static list and the adapter makes the next view start fresh:
            // fetchAgents recreates an empty list and loads again, and loadAgentsList builds a new
            // adapter.
            cachedAgents = null;
            adapter = null;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Stops any swipe spinner before the reload; fetchAgents does nothing when agents
                // are already loaded.
                this.swipeRefresh.setRefreshing(false);
                fetchAgents();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view triggers a fetch, which loads only when the shared list is null or empty.
        fetchAgents();
    }

    /**
     * Stores the change in favorite status, re-sorts the agents and refreshes the list.
     */
    @Override
    public void onFavoriteToggled(int position, boolean favorite) {
        String intention = "action_favorite";
        // Records the favorite action with the new value as the string "true" or "false".
        analytics.setAction(intention, String.valueOf(favorite));

        // The favorite flag is stored on the agent at that position in the shared list.
        cachedAgents.get(position).setCached(favorite);

        // sortAgents reorders the same list object, so the adapter still sees it.
        Agent.sortAgents(cachedAgents);
        // notify the adapter that data changed
        adapter.notifyDataSetChanged();
    }

    public final void fetchAgents() {
        Log.d(TAG, "fetchAgents");
        errorScreen.setVisibility(View.GONE);

        // Loads only when nothing is held yet, so a refresh of a filled list must clear it first,
        // as SearchRefreshListener does. A null list is replaced by a new empty one before the
        // task starts.
        if (cachedAgents == null || cachedAgents.isEmpty()) {
            if (cachedAgents == null) {
                cachedAgents = new ArrayList<>();
            }
            // Load the agents in the background
            Thread refresh = new Thread(new FetchAgentsTask(this));
            refresh.start();
        }
    }

    public final void loadAgentsList() {
        Log.d(TAG, "loadAgentsList");
        try {

            if(cachedAgents == null) {
                return;
            }

            // The adapter is created once over the shared list and then reused; after
            // onDestroyView a new one is made.
            if (adapter == null) {
                this.adapter = new AgentListAdapter(getActivity(), cachedAgents);
            }
            adapter.setListener(this);
            if(getActivity() == null) {
                return;
            }
            // With one agent the empty-agents panel is shown, and with two or more it is hidden.
            // With zero agents neither branch runs, so its visibility stays as it was.
            if(cachedAgents.size() == 1 /*just the self agent in the list*/){
                Log.d(TAG, "Only Current agent - Show no more agents");
                emptyAgentsLayout.setVisibility(View.VISIBLE);
            }else if(cachedAgents.size() > 1){
                emptyAgentsLayout.setVisibility(View.GONE);
            }

            // Assigned on every call, so the list view is always bound to the current adapter.
            listView.setAdapter(adapter);

            // runOnUiThread runs the notice at once when already on the UI thread, as when the
            // runnables call this method, and posts it from any other thread.
            getActivity().runOnUiThread(new NotifyDataRunnable(this));

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            try {
                Toast.makeText(getActivity(), R.string.error_unexpected_error_short, Toast.LENGTH_LONG).show();
            } catch (Exception error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }
    }

    /**
     * Displays the error screen.
     */
    public final void showErrorScreen() {

        Log.i(TAG, "showErrorScreen: ");

        // Returns early when the fragment is detached or has no view, because the runnable touches
        // this fragment's views.
        if (getActivity() == null) {
            return;
        }

        if (getView() == null) {
            return;
        }
        // Posted to the UI thread so FetchAgentsTask can call this from its background thread.
        getActivity().runOnUiThread(new ShowErrorRunnable(this));
    }

}
