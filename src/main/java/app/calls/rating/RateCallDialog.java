/*
 * Builds the call-quality dialog: a star rating, a spinner of issue types and a free-text comment,
 * with close and rate buttons wired to CloseClickListener and SubmitClickListener. The call id is
 * kept both in a field and in the arguments bundle, so it survives the fragment being recreated.
 * onCreateDialog inflates the view, sets up the API client from the stored API key and attaches
 * DismissListener for cancellation. The submit handler reads the spinner position as an index into
 * issueOptions, so the spinner and issueOptions must list the same options in the same order.
 */
package app.calls.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.R;

import java.util.ArrayList;
import java.util.List;

import app.auth.AuthInfo;
import app.util.ApiClient;

@SuppressWarnings("WeakerAccess")
public class RateCallDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Set directly by newInstance and, when still null, restored from the arguments in
     * onCreateDialog.
     */
    public String callId;
    public RatingBar ratingBar;
    public Button rateButton;
    public Button closeButton;
    /**
     * Null when AuthInfo could not provide a key; in that case the submit handler returns without
     * sending anything or closing the dialog.
     */
    public ApiClient sessionHelper;
    public RateListener listener;
    public Spinner issueSpinner;
    public EditText commentField;
    /**
     * Holds the options in spinner order, so index i here is the entry shown at spinner position
     * i.
     */
    public ArrayList<IssueOption> issueOptions = new ArrayList<>();
    public static final String TAG = IssueOption.class.getSimpleName();

    /**
     * These static accessors let the listener classes in this package read the dialog's views and
     * state.
     */
    public static RateListener listenerOf(RateCallDialog dialog) {
        return dialog.listener;
    }

    public static Spinner spinnerOf(RateCallDialog dialog) {
        return dialog.issueSpinner;
    }

    public static ArrayList optionsOf(RateCallDialog dialog) {
        return dialog.issueOptions;
    }

    public static EditText commentOf(RateCallDialog dialog) {
        return dialog.commentField;
    }

    public static RatingBar ratingOf(RateCallDialog dialog) {
        return dialog.ratingBar;
    }

    public static String logTag() {
        return TAG;
    }

    public interface RateListener {
        void onCancelled();
        void onRated();
    }

    /**
     * Pairs the code sent to the server with the string resource shown in the spinner.
     */
    class IssueOption {
        public String code;
        public int labelRes;

        public IssueOption(
            String code,
            int labelRes
        ) {
            this.code = code;
            this.labelRes = labelRes;
        }
    }

    /**
     * Appends the options without clearing the list first. The order set here is the order shown
     * in the spinner and the index used on submit, with no_issue at position 0 as the default
     * selection.
     */
    public final void loadIssueOptions() {
        IssueOption option = new IssueOption(
                "no_issue",
                R.string.rate_option_no_issue
        );
        issueOptions.add(option);
        option = new IssueOption(
                "silent",
                R.string.rate_option_silent
        );
        issueOptions.add(option);
        option = new IssueOption(
                "noise",
                R.string.rate_option_noise
        );
        issueOptions.add(option);
        option = new IssueOption(
                "call_echo",
                R.string.rate_option_call_echo
        );
        issueOptions.add(option);
        option = new IssueOption(
                "dropped_call",
                R.string.rate_option_dropped_call
        );
        issueOptions.add(option);
        option = new IssueOption(
                "delay",
                R.string.rate_option_delay
        );
        issueOptions.add(option);
        option = new IssueOption(
                "crosstalk",
                R.string.rate_option_crosstalk
        );
        issueOptions.add(option);
        option = new IssueOption(
                "one_way_audio",
                R.string.rate_option_one_way_audio
        );
        issueOptions.add(option);
        option = new IssueOption(
                "volume_distrotion",
                R.string.rate_option_volume_distrotion
        );
        issueOptions.add(option);
        option = new IssueOption(
                "failed_to_connect",
                R.string.rate_option_failed_to_connect
        );
        issueOptions.add(option);
        option = new IssueOption(
                "other",
                R.string.rate_option_other
        );
        issueOptions.add(option);
    }

    /**
     * Must run after loadIssueOptions and after issueSpinner has been found, since it reads both;
     * labels are resolved from resources, so the fragment must be attached.
     */
    public final void setupSpinner() {
        // implement the Spinner
        issueSpinner.setOnItemSelectedListener(this);
        // Spinner drop-down elements
        List<String> categories = new ArrayList<>();
        for (IssueOption option : issueOptions) {
            categories.add(getResources().getString(option.labelRes));
        }
        // Create ArrayAdapter using the categories list and a default spinner layout
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
            getContext(),
            android.R.layout.simple_spinner_item,
            categories
        );
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        issueSpinner.setAdapter(dataAdapter);
    }


    @Override
    public Dialog onCreateDialog(Bundle state) {
        // A field set by newInstance takes priority; after recreation the field is null and the id
        // comes back from the arguments.
        if (callId == null && getArguments() != null) {
            callId = getArguments().getString("callId");
        }
        LayoutInflater li = getActivity().getLayoutInflater();
        // Inflates with no parent because the AlertDialog takes the view through setView.
        View view = createView(li, null, state);
        // A failure to read the key is only logged, which leaves sessionHelper null.
        try {
            AuthInfo info = AuthInfo.get();
            sessionHelper = new ApiClient(info.getApiKey());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        AlertDialog dlg = new AlertDialog
            .Builder(getActivity())
            .setView(view)
            .setCancelable(true)
            .create();
        // A back press or a touch outside cancels the dialog and reaches the listener's
        // onCancelled.
        dlg.setOnCancelListener(new DismissListener(this));
        // Requests a window without a title bar; this has to happen before the dialog's content is
        // installed, which for an AlertDialog happens when it is first shown.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dlg;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int pos,
                               long id
    ) {
        String item = parent.getItemAtPosition(pos).toString();
    }

    /**
     * Stores the id both ways: the field for immediate use and the bundle so the system can
     * restore it.
     */
    public static RateCallDialog newInstance(String callId) {
        RateCallDialog dialog = new RateCallDialog();
        dialog.callId = callId;
        Bundle args = new Bundle();
        args.putString("callId", callId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: options are loaded before setupSpinner reads them, and the spinner must
     * be found before it is set up.
     */
    public final View createView(LayoutInflater inflater,
                            ViewGroup container,
                            Bundle state
    ) {
        View rootView = inflater.inflate(
            R.layout.rate_call_dialog,
            container,
            false
        );
        loadIssueOptions();
        ratingBar = rootView.findViewById(R.id.rating);
        commentField = rootView.findViewById(R.id.editText);
        issueSpinner = rootView.findViewById(R.id.spinner);
        setupSpinner();
        closeButton = rootView.findViewById(R.id.btn_close);
        rateButton = rootView.findViewById(R.id.btn_rate);
        closeButton.setOnClickListener(new CloseClickListener(this));
        rateButton.setOnClickListener(new SubmitClickListener(this));

        return rootView;
    }
}
