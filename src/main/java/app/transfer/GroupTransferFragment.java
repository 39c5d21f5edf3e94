/*
 * Drives the groups tab of the transfer dialog: a searchable list of agent groups, each of which
 * can be chosen after a confirmation. Groups are fetched by GroupLoader on a new thread into a
 * static list shared by all instances. Small runnables posted to the UI thread switch the progress
 * and error views around each fetch. A confirmed group reaches onGroupSelected, which transfers
 * the call by group id with the warm or cold choice read from the dialog.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.agent.list.TabPage;
import app.agent.list.search.AgentGroup;
import app.prefs.SecurePrefs;
import app.util.AppUtils;
import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.ui.commons.ErrorScreen;
import sipheader.SipMessage;

import java.util.ArrayList;

public class GroupTransferFragment extends Fragment implements TabPage, GroupTransferAdapter.GroupSelectListener
{

    private EditText searchEdit;
    private ProgressBar progressBar;
    private ErrorScreen errorScreen;
    private ListView listView;
    /**
     * Uses AgentsFragment's name, so this class logs under that tag.
     */
    private final static String TAG = AgentsFragment.class.getSimpleName();
    /**
     * Static, so groups fetched earlier are shown at once by new instances; GroupLoader replaces
     * it, and filtering through the adapter edits it in place.
     */
    private static ArrayList<AgentGroup> groups = new ArrayList<>();
    private GroupTransferAdapter adapter;
    private SipMessage callback;
    private boolean warmTransfer;
    /**
     * Read for the warm choice at selection time and dismissed after warm transfers; stays null
     * with the no-argument constructor.
     */
    private TransferDialogFragment dialog;

    /**
     * Used when the framework re-creates the fragment; dialog is then null, and onGroupSelected's
     * catch turns the resulting exception into the error toast.
     */
    public GroupTransferFragment(){
    }

    public GroupTransferFragment(SipMessage callback, boolean isWarmTransfer, TransferDialogFragment dialog){
        this.callback = callback;
        this.warmTransfer = isWarmTransfer;
        this.dialog = dialog;
    }

    /**
     * Hides the error screen and shows the spinner on the UI thread, then fetches on a new thread;
     * does nothing while detached. RetryClickListener calls this again after a failure.
     */
    private void loadGroups() {

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new ShowProgressRunnable(this));
        new Thread(new GroupLoader(this)).start();
    }

    /**
     * Builds a new adapter on each call, so its filter's copy is taken from the list just loaded;
     * a failure is logged and shown as a long toast.
     */
    private void attachAdapter()
    {
        try{
            adapter = new GroupTransferAdapter(getActivity(), groups);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(getActivity(), R.string.error_unexpected_error_short, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_transfer_groups, container, false);
        progressBar = view.findViewById(R.id.progress);
        // Stays visible until groups exist; hidden at once below when cached groups are present.
        progressBar.setVisibility(View.VISIBLE);
        listView = view.findViewById(R.id.list);

        // Groups from an earlier load are shown right away while a fresh load still starts below.
        if (groups!= null && !groups.isEmpty()){
            progressBar.setVisibility(View.GONE);
            attachAdapter();
        }

        errorScreen = view.findViewById(R.id.error_screen);
        Button retryButton = errorScreen.findViewById(R.id.btnEmpty);
        retryButton.setOnClickListener(new RetryClickListener(this));

        // searchEdit is looked up after this call, but ResetGroupSearchRunnable is posted to the
        // UI thread, which is busy running this method, so searchEdit is set before it runs.
        loadGroups();

        searchEdit = view.findViewById(R.id.search);
        // Search text is capped at 15 characters and passed through the app's own input filter.
        searchEdit.setFilters(new InputFilter[] { AppUtils.createInputFilter(), new InputFilter.LengthFilter(15) });
        searchEdit.setOnEditorActionListener(new GroupSearchActionListener(this));
        searchEdit.addTextChangedListener(new GroupSearchWatcher(this));

        return view;
    }

    /**
     * These static package-level accessors let the listener and runnable classes in this package
     * reach a given fragment's private members.
     */
    static void refreshGroups(GroupTransferFragment groupTransferFragment)
    {
        groupTransferFragment.loadGroups();
    }

    static GroupTransferAdapter getAdapter(GroupTransferFragment groupTransferFragment)
    {
        return groupTransferFragment.adapter;
    }

    static ErrorScreen getErrorScreen(GroupTransferFragment groupTransferFragment)
    {
        return groupTransferFragment.errorScreen;
    }

    static ProgressBar getProgressBar(GroupTransferFragment groupTransferFragment)
    {
        return groupTransferFragment.progressBar;
    }

    static EditText getSearchEdit(GroupTransferFragment groupTransferFragment)
    {
        return groupTransferFragment.searchEdit;
    }

    static void setupAdapter(GroupTransferFragment groupTransferFragment)
    {
        groupTransferFragment.attachAdapter();
    }


    static String getLogTag()
    {
        return TAG;
    }

    static ArrayList getGroups()
    {
        return groups;
    }

    /**
     * Replaces the shared list and returns its argument; the adapter keeps showing the old list
     * until attachAdapter runs again.
     */
    static ArrayList setGroups(ArrayList arrayList)
    {
        GroupTransferFragment.groups = arrayList;
        return arrayList;
    }

    @Override
    public String getTitle(Context context)
    {
        try {
            // Falls back to a literal title when the resource cannot be read.
            return context.getResources().getString(R.string.groups);
        } catch (Exception e) {
            return "Groups";
        }
    }

    /**
     * The context must be an InCallActivity and dialog must be set, or the catch shows a short
     * toast. The warm choice is saved under "last_transfer_is_warm", and the dialog is dismissed
     * here only for warm transfers.
     */
    @Override
    public void onGroupSelected(AgentGroup group)
    {
        if (getContext() != null){
            try {
                boolean isWarm = dialog.isWarmSelected();
                ((InCallActivity) getContext()).transferCall(group.getId(), isWarm);
                SecurePrefs.setBooleanPref(getContext(), "last_transfer_is_warm", isWarm);

                if (isWarm){
                    ((InCallActivity) getContext()).callInfo.showConnectingName(group.getName());
                    dialog.dismiss();
                }

            }catch (Exception e){
                Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
