/*
 * Agents tab of the transfer dialog: it loads the agent list, shows it with search, and transfers
 * the call when an agent is chosen. loadAgents first hides the error screen and shows the progress
 * bar, then starts AgentsLoader on a new thread. The loader writes the static agents list and
 * posts ResetListRunnable, which hides progress, clears the search box and rebuilds the adapter
 * through showAgentList. The search field feeds the adapter's filter through SearchTextWatcher.
 * onAgentSelected reads the warm or immediate mode from the owning TransferDialogFragment and
 * places the call through the hosting InCallActivity.
 */
package app.transfer;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.account.Agent;
import app.agent.list.TabPage;
import app.prefs.SecurePrefs;
import app.util.AppUtils;

import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.ui.commons.ErrorScreen;

import java.util.ArrayList;

public class AgentsFragment extends Fragment implements TabPage, AgentListAdapter.OnAgentSelectedListener {
    public static final String TAG = "o";

    public ProgressBar progressBar;
    public ListView listView;
    public AgentListAdapter adapter;
    public EditText searchField;
    public ErrorScreen errorScreen;
    /**
     * Static, so the last loaded list outlives any one fragment and is shown at once when the view
     * is rebuilt; AgentsLoader sets it to null while a load runs.
     */
    public static ArrayList<Agent> agents = new ArrayList<Agent>();
    public TransferDialogFragment dialog;
    public boolean warm;
    public sipheader.SipMessage call;

    /**
     * Used when the framework recreates the fragment; call, warm and dialog then stay unset.
     */
    public AgentsFragment() {
        super();
    }

    public AgentsFragment(sipheader.SipMessage call, boolean warm, TransferDialogFragment dialog) {
        super();
        this.call = call;
        this.warm = warm;
        this.dialog = dialog;
    }

    public static void refresh(AgentsFragment fragment) {
        fragment.loadAgents();
    }

    public static AgentListAdapter getAdapter(AgentsFragment adapter) {
        return adapter.adapter;
    }

    public static ErrorScreen getErrorScreen(AgentsFragment errorScreen) {
        return errorScreen.errorScreen;
    }

    public static ProgressBar getProgressBar(AgentsFragment progressBar) {
        return progressBar.progressBar;
    }

    public static EditText getSearchField(AgentsFragment searchField) {
        return searchField.searchField;
    }

    public static void showAgents(AgentsFragment agentsFragment) {
        agentsFragment.showAgentList();
    }

    public final void showAgentList() {
        try {
            // agents is null while AgentsLoader is fetching or after a failed fetch; the current
            // adapter then stays in place.
            if (agents == null) { return; }
            // A new adapter per call gives its filter a fresh copy of the current list.
            adapter = new AgentListAdapter(getActivity(), agents);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(getActivity(), R.string.error_unexpected_error_short, Toast.LENGTH_LONG).show();
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    public final void loadAgents() {
        // A detached fragment has no activity to post to, so nothing is loaded.
        if (getActivity() == null) return;
        // When called on the UI thread, as from onCreateView, runOnUiThread runs this at once, so
        // the progress bar is up before the loader thread starts.
        getActivity().runOnUiThread(new ShowListRunnable(this));
        new Thread(new AgentsLoader(this)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_agents_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        // Agents cached from an earlier load hide the spinner and are listed straight away.
        if (agents != null  && !agents.isEmpty()) {
            progressBar.setVisibility(View.GONE);
        }

        listView = (ListView) view.findViewById(R.id.list);
        if (agents != null) {
            showAgentList();
        }

        searchField = (EditText) view.findViewById(R.id.search);
        // Input passes through the app's input filter and is capped at 15 characters.
        searchField.setFilters(new InputFilter[]{
                AppUtils.createInputFilter(),
                new InputFilter.LengthFilter(15)
        });
        searchField.setOnEditorActionListener(new AgentSearchActionListener(this));

        errorScreen = (ErrorScreen) view.findViewById(R.id.error_screen);
        ((Button) errorScreen.findViewById(R.id.btnEmpty)).setOnClickListener(new EmptyButtonClickListener(this));

        loadAgents();

        searchField.addTextChangedListener(new SearchTextWatcher(this));
        return view;
    }

    public static ArrayList setAgents(ArrayList agents) {
        AgentsFragment.agents = agents;
        return agents;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.agents);
    }

    @Override
    public void onAgentSelected(Agent agent) {
        // Returns when detached, since the call is made through the hosting InCallActivity.
        if (getContext() == null) { return; }
        try {
            // Any exception here, including a context that is not an InCallActivity, only shows a
            // short toast.
            boolean warm = dialog.isWarmSelected();
            ((InCallActivity) getContext()).makeCall(agent.getSipUsername(), warm);
            // Saved so TransferDialogFragment.restoreMode preselects the same mode next time.
            SecurePrefs.setBooleanPref(getContext(), "last_transfer_is_warm", warm);
            // Only a warm transfer shows the connecting screen and closes the dialog; an immediate
            // transfer leaves the dialog open as far as this method goes.
            if (warm) {
                ((InCallActivity) getContext()).callInfo.showConnecting(agent.getFullName(), agent.getPicture());
                dialog.dismiss();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
        }
    }

}
