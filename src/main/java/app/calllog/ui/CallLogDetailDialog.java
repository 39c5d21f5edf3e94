/*
 * Shows one call's details in a dialog: caller name, username, country flag and name, an
 * integration icon, call and SMS actions, and a list of related calls. onCreateDialog builds the
 * content through inflateView. If callItem is already set, inflateView binds it with
 * bindCallDetails and refreshAdapter. For a standalone dialog made by newInstance, it shows a
 * loading layout and requests the history with loadHistory instead. The static accessors let the
 * package's listeners and callbacks read and replace callItem and reach the views and event
 * tracker.
 */
package app.calllog.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.notifications.NotificationActivity;

import com.makeramen.RoundedImageView;

import app.contacts.search.ContactSourceListener;
import lib.flags.FlagLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

public class CallLogDetailDialog extends DialogFragment implements ContactSourceListener {

    public static final String TAG = "r";
    public FlagLoader contactInfo;
    public RoundedImageView profilePicture;
    public TextView callerName, usernameText, countryName;
    public ImageView countryFlag, integrationIcon;
    public ImageButton addContactButton;
    public Button closeButton, reportButton;
    /**
     * Holds the call being shown; inflateView picks its path on whether this is null.
     */
    public app.account.AgentByEmail contactModel = null;
    public LinearLayout integrationBox, callBox, smsBox, actionsLayout, listBox;
    public app.call.history.CallHistoryItem callItem = null;

    public ListView callHistoryList;
    public Fragment parentFragment = null;
    /**
     * Only newInstance sets this to true; when it is false and callItem is null, inflateView
     * dismisses the dialog.
     */
    public Boolean standalone = false;
    public RelativeLayout loadingLayout;
    /**
     * Call id placed in the history request path by loadHistory.
     */
    public String callLogId = null;
    public ProgressDialog progressDialog;
    public app.util.FragmentNavigator eventTracker;

    public final void updateOnUiThread() {
        // A detached fragment has no activity, so there is no UI thread to post to and the call is
        // skipped.
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new DismissToastRunnable(this));
    }

    public final void refreshAdapter(){
        // With no related calls, the item becomes its own one-element related list and is written
        // back into callItem, so the list always shows at least the current call.
        if(callItem.getRelated() == null || callItem.getRelated().size() == 0) {
            ArrayList<app.call.history.CallHistoryItem> array = new ArrayList<app.call.history.CallHistoryItem>();
            array.add(callItem);
            callItem.setRelated(array);
        }
        CallLogAdapter adapter = new CallLogAdapter(getActivity(),this.callItem.getRelated());
        callHistoryList.setAdapter(adapter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Created before inflating because inflateView may call bindCallDetails, which uses
        // eventTracker.
        eventTracker = app.util.FragmentNavigator.create(this.getActivity(), TAG);
        // A null container is passed because the AlertDialog supplies the parent for this view.
        View v = inflateView(getActivity().getLayoutInflater(),null,savedInstanceState);
        Dialog d = new AlertDialog.Builder(getActivity())
                .setView(v)
                .setCancelable(true)
                .create();
        // The progress dialog is only configured here, not shown; touching outside it cancels it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.retrieving_information));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(true);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defers to the default; the visible content is the view handed to the AlertDialog in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The username and number come from one of three sources. If the party's phone is hidden
     * (an agent), the name is its email and the number key comes from metadata. If the display
     * number is an ".invalid" pseudo-address, its "direct_" prefix and fixed suffix are stripped,
     * so "direct_" + id + suffix shows just the id, and the number key comes from metadata.
     * Otherwise the name is the display number and the key is the number's region.
     */
    public final void bindCallDetails(View v) {
        this.callerName.setText(this.callItem.details.getContact().getName());
        String number = null;
        
        if (this.callItem.details.getContact().isPhoneHidden()) {
            this.usernameText.setText(this.callItem.details.getContact().getEmail());
            number = callItem.metadata.getPhone();
        } else if (this.callItem.details.getContact().getDisplayNumber().contains(".invalid")) {
            String rawUsername = this.callItem.details.getContact().getDisplayNumber();
            this.usernameText.setText(rawUsername.replace("direct_", "").replace("__toky.invalid", ""));
            number = this.callItem.metadata.getPhone();
        } else {
            this.usernameText.setText(this.callItem.details.getContact().getDisplayNumber());
            number = this.callItem.details.getContact().getRawNumber();
        }

        // The screen view is logged with the call id on every bind, whatever number source was
        // chosen above.
        Bundle params = new Bundle();
        params.putString("call_id", callItem.details.getId());
        eventTracker.setFragmentView(params);

        if (number != null) {
            this.countryFlag.setImageBitmap(app.util.AppUtils.getContactIcon(v, number));
            // A country name equal to "<NULL>" is shown as "-"; otherwise the lookup runs a second
            // time to set the name.
            if (app.util.AppUtils.getCountryName(number).equals("<NULL>"))
                this.countryName.setText("-");
            else
                this.countryName.setText( app.util.AppUtils.getCountryName(number));
        } else {
            // With no number from any source, the default app icon and the "unknown" text are
            // shown.
            this.countryFlag.setImageResource(R.drawable.ic_toky_32);
            this.countryName.setText(R.string.unknown);
        }

        if (this.callItem.isUseIntegration()){
            integrationBox.setVisibility(View.VISIBLE);
            integrationIcon.setImageResource(this.callItem.getIntegrationIcon(getContext()));
        } else {
            integrationBox.setVisibility(View.GONE);
        }

        // This test uses getPhone, not the number chosen above for the flag; if AppUtils doesn't
        // treat it as a US number, the call and SMS boxes are hidden.
        if (!app.util.AppUtils.isUsPhoneNumber(this.callItem.details.getContact().getPhone())){
            callBox.setVisibility(View.GONE);
            smsBox.setVisibility(View.GONE);
            if (!this.callItem.isUseIntegration()) {
                actionsLayout.setVisibility(View.GONE);
                // Height 0 with weight 0.79 lets the list box take a weighted share of the space
                // freed by the hidden actions row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.79f);
                listBox.setLayoutParams(layoutParams);
            }
        }

        String url = this.callItem.details.getContact().getAvatarUrl();
        // The avatar URL goes to LoadImageRunnable on a new thread, so that work runs off the UI
        // thread.
        Thread thread = new Thread(new LoadImageRunnable(this, url));
        thread.start();
    }

    public static CallLogDetailDialog newInstance(String callId, Fragment parent) {
        CallLogDetailDialog dialog = new CallLogDetailDialog();
        // Because callItem is null and standalone is true, inflateView takes the loading path and
        // fetches the call by callId.
        dialog.callItem = null;
        dialog.parentFragment = parent;
        dialog.callLogId = callId;
        dialog.standalone = true;
        Log.d(TAG, callId);
        return dialog;
    }

    public final View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.call_log_detail_screen, container, false);
        this.profilePicture = v.findViewById(R.id.profile_picture);
        this.callerName = v.findViewById(R.id.caller_name);
        this.usernameText = v.findViewById(R.id.toky_username);
        this.contactInfo = FlagLoader.getInstance("");
        this.countryFlag = v.findViewById(R.id.country_flag);
        this.countryName = v.findViewById(R.id.country_name);
        this.callHistoryList = v.findViewById(R.id.list);
        this.addContactButton = v.findViewById(R.id.btn_add_edit_contact);
        this.integrationIcon = v.findViewById(R.id.btn_integration);
        this.integrationBox = v.findViewById(R.id.boxIntegration);
        this.closeButton = v.findViewById(R.id.btn_close);
        this.reportButton = v.findViewById(R.id.btn_report);
        this.loadingLayout = v.findViewById(R.id.loading);
        this.callBox = v.findViewById(R.id.boxCall);
        this.smsBox = v.findViewById(R.id.boxSMS);
        this.actionsLayout = v.findViewById(R.id.actionsLayout);
        this.listBox = v.findViewById(R.id.listBox);
        // The name starts empty and the add-contact button hidden; onQueryChanged also keeps the
        // button hidden.
        this.callerName.setText("");
        this.addContactButton.setVisibility(View.GONE);

        if(this.callItem == null) {
            Log.d(TAG, "dismiss");
            // A non-standalone dialog without data has nothing to show, so it dismisses and
            // returns before any click listener is attached.
            if(!standalone) {
                dismiss();
                return v;
            } else {
                // The loading layout stays up while loadHistory's request is outstanding; the
                // listeners below are attached at once, before callItem is filled.
                this.loadingLayout.setVisibility(View.VISIBLE);
                loadHistory(v);
            }
        } else {
            bindCallDetails(v);
            refreshAdapter();
        }

        closeButton.setOnClickListener(new CloseClickListener(this));
        reportButton.setOnClickListener(new RateClickListener(this));
        integrationBox.setOnClickListener(new IntegrationClickListener(this));
        callBox.setOnClickListener(new CallClickListener(this));
        smsBox.setOnClickListener(new SmsClickListener(this));
        addContactButton.setOnClickListener(new AddContactClickListener(this));
        return v;
    }

    /**
     * Asks for the call's history on behalf of the signed-in agent. Any failure here, such as a
     * missing agent, is logged and passed to updateOnUiThread.
     */
    public final void loadHistory(View view) {
        String url = null;
        try {
            String email = app.auth.AuthInfo.get().getAgent().getEmail();
            url = "/calls/history/" + callLogId + "?email=" + URLEncoder.encode(email, "UTF-8");
            Log.i("call-history", url);
            // ResponseCallback is handed this dialog and the root view of the dialog.
            new app.util.ApiClient(app.auth.AuthInfo.get().getApiKey()).get(url, new ResponseCallback(this,view));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            updateOnUiThread();
        }
    }

    /**
     * Static accessors for the listeners and callbacks of this package.
     */
    public static app.call.history.CallHistoryItem getCallItem(CallLogDetailDialog dialog) {
        return dialog.callItem;
    }

    /**
     * This only assigns the field; to show the new item, call bindCallDetailsOf and refreshList
     * afterwards.
     */
    public static void setCallItem(CallLogDetailDialog dialog, app.call.history.CallHistoryItem item) {
        dialog.callItem = item;
    }

    public static app.util.FragmentNavigator getEventTracker(CallLogDetailDialog dialog) {
        return dialog.eventTracker;
    }

    public static RoundedImageView getProfilePicture(CallLogDetailDialog dialog) {
        return dialog.profilePicture;
    }

    public static RelativeLayout getLoadingLayout(CallLogDetailDialog dialog) {
        return dialog.loadingLayout;
    }

    public static void refreshOnUi(CallLogDetailDialog dialog) {
        dialog.updateOnUiThread();
    }

    public static void bindCallDetailsOf(CallLogDetailDialog dialog, View v) {
        dialog.bindCallDetails(v);
    }

    public static void refreshList(CallLogDetailDialog dialog) {
        dialog.refreshAdapter();
    }

    @Override
    public void onQueryChanged(String query) {
        // The contact-search query replaces the displayed caller name, and the add-contact button
        // stays hidden.
        this.callerName.setText(query);
        this.addContactButton.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {

    }
}
