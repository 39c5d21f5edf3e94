/*
 * Shows the agent's voicemail drops in a dialog and leaves the chosen one on the call it was built
 * with. Opening the view starts loadDrops on a plain thread, which fetches the list and fills the
 * parallel ids and names lists on the UI thread. A click runs dropOnCall on another thread, which
 * posts the drop id for the call's id, then dismisses on success or re-enables the list on
 * failure. Both workers stop early when the fragment has no activity or view left.
 */
package app.bravedex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import co.oblanix.business.app.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import sipheader.SipMessage;

/**
 * Voicemail drop: lists the agent's recorded voicemail messages; picking one leaves it on the
 * current call (the callee's voicemail) through the call's id.
 */
public class BraveDexDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = BraveDexDialogFragment.class.getSimpleName();

    public final SipMessage call;
    /**
     * ids and names are filled together, index for index, so ids.get(position) is the drop behind
     * the clicked name.
     */
    public final List<String> ids = new ArrayList<>();
    public final List<String> names = new ArrayList<>();
    public ListView listView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public ArrayAdapter<String> adapter;

    public BraveDexDialogFragment(SipMessage call) {
        this.call = call;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bravedex_dialog, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        Button closeButton = (Button) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> dismiss());

        // The adapter wraps the names list itself, so loadDrops changes that list in place and
        // calls notifyDataSetChanged.
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The request runs off the UI thread because Ion's get() blocks until the response
        // arrives.
        new Thread(this::loadDrops).start();
        return view;
    }

    /**
     * GET bravedex/by_agent?agent=email: data [{id, name}].
     */
    public final void loadDrops() {
        // Rows are gathered on the worker thread and copied into ids and names only on the UI
        // thread, so the adapter's list changes only there.
        final List<String[]> loaded = new ArrayList<>();
        boolean failed = false;
        try {
            AuthInfo auth = AuthInfo.get();
            Response<JsonObject> response = Ion.with(requireContext())
                    .load("GET", AppUtils.getApiUrl(24) + "?agent=" + URLEncoder.encode(auth.getAgent().getEmail(), "UTF-8"))
                    .setHeader("X-Toky-Key", auth.getApiKey())
                    .asJsonObject()
                    .withResponse()
                    .get();
            JsonArray data = (JsonArray) ApiResponses.extractJsonField(response, "data", true, getContext());
            // A null data field makes this for-each throw, and so does a row without id or name;
            // the catch turns either into failed. Rows read before the throw still show: if the
            // third row lacks name, two rows show and the empty text stays hidden.
            for (JsonElement element : data) {
                JsonObject drop = element.getAsJsonObject();
                loaded.add(new String[] {drop.get("id").getAsString(), drop.get("name").getAsString()});
            }
        } catch (Exception e) {
            Log.e(TAG, "loadDrops: " + e.getMessage(), e);
            failed = true;
        }
        final boolean error = failed;
        // The fragment may be detached by the time the request ends, and then there is no activity
        // to post to.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // A null view means the dialog's views are gone, so the result is dropped.
            if (getView() == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            ids.clear();
            names.clear();
            for (String[] drop : loaded) {
                ids.add(drop[0]);
                names.add(drop[1]);
            }
            adapter.notifyDataSetChanged();
            // The message follows the error flag, but it shows only when no row loaded: zero rows
            // after an error show something_wrong, and zero rows after success show
            // no_voicemail_drops.
            emptyText.setText(error ? R.string.something_wrong : R.string.no_voicemail_drops);
            emptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String dropId = ids.get(position);
        // Disabling the list blocks a second click, and a second drop, until dropOnCall reports.
        listView.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> dropOnCall(dropId)).start();
    }

    /**
     * POST calls/by_callid/{callId}/bravedex {bravedex_id, agent}: success flag.
     */
    public final void dropOnCall(String dropId) {
        boolean dropped = false;
        try {
            AuthInfo auth = AuthInfo.get();
            JsonObject body = new JsonObject();
            body.addProperty("bravedex_id", dropId);
            body.addProperty("agent", auth.getAgent().getEmail());
            Response<JsonObject> response = Ion.with(requireContext())
                    .load("POST", AppUtils.getApiUrl(25) + "/" + call.getCallId() + "/bravedex")
                    .setHeader("X-Toky-Key", auth.getApiKey())
                    .setJsonObjectBody(body)
                    .asJsonObject()
                    .withResponse()
                    .get();
            dropped = ApiResponses.isSuccess(response, getContext());
        } catch (Exception e) {
            Log.e(TAG, "dropOnCall: " + e.getMessage(), e);
        }
        final boolean success = dropped;
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            Toast.makeText(getActivity(), success ? R.string.voicemail_dropped : R.string.something_wrong,
                    Toast.LENGTH_SHORT).show();
            if (success) {
                dismiss();
            } else if (getView() != null) {
                listView.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
