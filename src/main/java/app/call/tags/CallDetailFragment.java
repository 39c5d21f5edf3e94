/*
 * Shows one call's details in a tab: a header with the contact's name, number, country and action
 * buttons, and a lower panel filled from a CallDetail. newInstance supplies the call record, API
 * client, navigator and view-created listener. onCreateView binds the views, wires click
 * listeners, shows a skeleton over the lower panel and then notifies the listener. loadDetails
 * takes the detail from CallDetailCache when present and otherwise requests it from the API.
 * Results and failures come back through showDetails, setSkeletonVisible and setErrorVisible,
 * which post their work to the UI thread, and static pass-through methods let other objects
 * holding the fragment reach its views and state.
 */
package app.call.tags;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.call.detail.CallDetail;
import app.call.history.CallHistoryItem;
import app.prefs.CallDetailCache;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.calldetail.CallAgentActivity;
import co.oblanix.business.app.ui.calldetail.CallAudioView;
import co.oblanix.business.app.ui.calldetail.CallCommonDetail;
import co.oblanix.business.app.ui.calldetail.CallDevicesView;
import co.oblanix.business.app.ui.calldetail.CallInfoView;
import co.oblanix.business.app.ui.calldetail.CallPlayerView;
import co.oblanix.business.app.ui.calldetail.CallTimeDataView;
import co.oblanix.business.app.ui.commons.ErrorScreen;

import com.ethanhua.skeleton.Skeleton;
import app.contacts.search.AddContactDialogFragment;
import app.contacts.search.ContactSourceListener;

import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Fragment to load and show details about a certain call request.
 */
public class CallDetailFragment extends Fragment implements TabPage {
    /**
     * Fired from onCreateView after bindViews has run, so the host can start loading once the
     * fields it touches are set.
     */
    public interface ViewCreatedListener {
        void onViewCreated();
    }

    public static final String TAG = "r";

    /**
     * Context handed in by newInstance and used for the detail cache lookup; it is kept apart from
     * the context the fragment gets on attach.
     */
    public Context context;
    /**
     * Call being shown; updateHeader, loadDetails and editContact dereference it without a null
     * check, so it must be set before any of them runs.
     */
    public CallHistoryItem callRecord;
    public String callerId;
    public FragmentNavigator repository;
    /**
     * Client for the GET requests; replies are handled by MetadataCallback or NotesCallback.
     */
    public ApiClient apiClient;
    public ViewCreatedListener listener;

    public CardView mainInfo;
    public LinearLayout profilePictureBox;
    public LinearLayout moreInfoRoot;
    public CallCommonDetail commonDetail;
    public CallTimeDataView timeData;
    public CallDevicesView devicesView;
    public CallAudioView audioView;
    public CallInfoView infoView;
    public CallAgentActivity agentActivity;
    public CallPlayerView recordingView;
    public CallPlayerView voicemailView;

    public ErrorScreen errorScreen;

    /**
     * Placeholder over moreInfoRoot, created already showing at the end of bindViews and hidden
     * through setSkeletonVisible(false).
     */
    public SkeletonScreen skeletonScreen;

    public ImageView profilePicture;
    public ImageView countryFlag;
    public TextView nameText;
    public TextView phoneNumberText;
    public TextView countryNameText;

    public LinearLayout callBox;
    public LinearLayout smsBox;
    public LinearLayout integrationBox;
    public LinearLayout actionsLayout;
    public ImageButton addEditContactButton;

    public ImageView callButton;
    public ImageView smsButton;
    public ImageView integrationButton;

    /**
     * The fields stay null here; newInstance is what fills them in.
     */
    public CallDetailFragment() {
    }

    /**
     * Static pass-throughs expose the fragment's fields and methods to objects that hold only a
     * fragment reference.
     */
    public static FragmentNavigator getRepository(CallDetailFragment fragment) {
        return fragment.repository;
    }

    public static ImageView getProfilePicture(CallDetailFragment fragment) {
        return fragment.profilePicture;
    }

    public static CallCommonDetail getCommonDetail(CallDetailFragment fragment) {
        return fragment.commonDetail;
    }

    public static CallTimeDataView getTimeData(CallDetailFragment fragment) {
        return fragment.timeData;
    }

    public static CallDevicesView getDevicesView(CallDetailFragment fragment) {
        return fragment.devicesView;
    }

    public static CallAudioView getAudioView(CallDetailFragment fragment) {
        return fragment.audioView;
    }

    public static CallInfoView getInfoView(CallDetailFragment fragment) {
        return fragment.infoView;
    }

    public static CallAgentActivity getAgentActivity(CallDetailFragment fragment) {
        return fragment.agentActivity;
    }

    public static CallPlayerView getRecordingView(CallDetailFragment fragment) {
        return fragment.recordingView;
    }

    public static CallPlayerView getVoicemailView(CallDetailFragment fragment) {
        return fragment.voicemailView;
    }

    public static LinearLayout getProfilePictureBox(CallDetailFragment fragment) {
        return fragment.profilePictureBox;
    }

    public static SkeletonScreen getSkeletonScreen(CallDetailFragment fragment) {
        return fragment.skeletonScreen;
    }

    public static ErrorScreen getErrorScreen(CallDetailFragment fragment) {
        return fragment.errorScreen;
    }

    public static void showErrorStateFrom(CallDetailFragment fragment) {
        fragment.showErrorState();
    }

    public static Context getContextOf(CallDetailFragment fragment) {
        return fragment.context;
    }

    public static LinearLayout getMoreInfoRoot(CallDetailFragment fragment) {
        return fragment.moreInfoRoot;
    }

    public static CardView getMainInfo(CallDetailFragment fragment) {
        return fragment.mainInfo;
    }

    public static void showDetailsFrom(CallDetailFragment fragment, CallDetail detail) {
        fragment.showDetails(detail);
    }

    public static void setSkeletonVisibleFrom(CallDetailFragment fragment, Boolean visible) {
        fragment.setSkeletonVisible(visible);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: START");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.call_detail_tab, container, false);

        // Views are bound before the listener runs, since the listener may start a load that
        // touches these fields.
        bindViews(view);

        if (listener != null) {
            listener.onViewCreated();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases both players; any exception, for example from a view that was never bound, is
        // logged so super.onDestroyView still runs.
        try {
            voicemailView.release();
            recordingView.release();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: "+e.getMessage());
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.details);
    }

    /**
     * Looks up the layout's views, attaches click handlers, then shows the skeleton, so the lower
     * panel starts in its loading state. bindPrimaryViews must run before setClickListeners, which
     * dereferences the action boxes.
     */
    public final void bindViews(View view) {
        mainInfo = view.findViewById(R.id.main_info);
        profilePictureBox = view.findViewById(R.id.profile_picture_box);
        moreInfoRoot = view.findViewById(R.id.more_info_root);
        errorScreen = view.findViewById(R.id.error_screen);

        bindPrimaryViews(view);

        errorScreen.findViewById(R.id.btnEmpty).setOnClickListener(new ReloadClickListener(this));

        setClickListeners();

        moreInfoRoot = view.findViewById(R.id.more_info_root);
        errorScreen = view.findViewById(R.id.error_screen);

        commonDetail = view.findViewById(R.id.call_common_detail);
        timeData = view.findViewById(R.id.call_time_data);
        devicesView = view.findViewById(R.id.call_devices);
        audioView = view.findViewById(R.id.call_audio);
        infoView = view.findViewById(R.id.call_info_view);
        agentActivity = view.findViewById(R.id.call_agent_activity);
        recordingView = view.findViewById(R.id.recording_view);
        voicemailView = view.findViewById(R.id.voicemail_view);
        errorScreen = view.findViewById(R.id.error_screen);

        errorScreen.findViewById(R.id.btnEmpty).setOnClickListener(new RetryClickListener(this));

        // The skeleton overlays moreInfoRoot with the call_detail_skeleton layout at an angle of
        // 5; show() returns the handle that the skeleton toggle later hides.
        ViewSkeletonScreen.Builder builder = Skeleton.bind(moreInfoRoot);
        builder.load(R.layout.call_detail_skeleton);
        builder.color(R.color.toky_skeleton);
        builder.angle(5);
        skeletonScreen = builder.show();
    }

    /**
     * Binds the header: avatar, flag, name, number, country and the call, SMS and integration
     * action views.
     */
    public final void bindPrimaryViews(View view) {
        profilePicture = view.findViewById(R.id.profile_picture);
        countryFlag = view.findViewById(R.id.country_flag);
        nameText = view.findViewById(R.id.name);
        phoneNumberText = view.findViewById(R.id.phone_number);
        countryNameText = view.findViewById(R.id.country_name);

        callBox = view.findViewById(R.id.boxCall);
        smsBox = view.findViewById(R.id.boxSMS);
        integrationBox = view.findViewById(R.id.boxIntegration);
        integrationButton = view.findViewById(R.id.btn_integration);

        callButton = view.findViewById(R.id.btn_call);
        smsButton = view.findViewById(R.id.btn_sms);
        actionsLayout = view.findViewById(R.id.actionsLayout);

        addEditContactButton = view.findViewById(R.id.btn_add_edit_contact);
    }

    /**
     * Hides the empty-state screens on the UI thread, then requests the caller's history, and
     * MetadataCallback handles the reply. If building or sending the request throws, the error
     * screen replaces the skeleton.
     */
    public void loadCallHistory(String callerId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new HideEmptyScreensRunnable(this));
        }

        try {
            // The agent token from AuthInfo goes into the email query parameter; callerId is
            // appended to the path as given, without encoding.
            String url = "/calls/history/"
                    +callerId+
                    "?email="+ AuthInfo.get().getAgent().getToken();
            Log.i("call-history", "/calls/history/" + callerId);
            apiClient.get(url, new MetadataCallback(this));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);

            showErrorState();
        }
    }

    /**
     * Both changes are posted to the UI thread, so this can be called from any thread.
     */
    public final void showErrorState() {
        setSkeletonVisible(false);
        setErrorVisible(true);
    }

    /**
     * Requires bindPrimaryViews to have run, since each box and the contact button are
     * dereferenced here.
     */
    public final void setClickListeners() {
        callBox.setOnClickListener(new ReturnCallIdListener(this));

        smsBox.setOnClickListener(new SmsClickListener(this));

        integrationBox.setOnClickListener(new IntegrationClickListener(this));

        addEditContactButton.setOnClickListener(new EditContactClickListener(this));
    }

    /**
     * Redraws only the header from callRecord and makes no request.
     */
    public void refresh() {
        updateHeader();
    }

    /**
     * Opens the contact form: the caller's directory entry, or a new contact for its number. The
     * host activity hears of the change.
     */
    public void editContact() {
        // The cast throws ClassCastException unless the host activity implements
        // ContactSourceListener. A directory contact opens for editing from its extras, and any
        // other call opens a new-contact form with the caller's number.
        AddContactDialogFragment form = callRecord.isPhoneDirectory()
                ? AddContactDialogFragment.newInstanceForContact(callRecord.getExtras(), (ContactSourceListener) getActivity())
                : AddContactDialogFragment.newInstanceForNumber(callRecord.details.getCaller().getNumber(),
                        (ContactSourceListener) getActivity());
        form.show(getParentFragmentManager(), "edit number");
    }

    /**
     * Clears the error screen first, so a retry starts without it. Any exception is reported to
     * Crashlytics and logged, and ends in the error state.
     */
    public void loadDetails() {
        try {
            setErrorVisible(false);

            // With a null default, a cache miss yields null, which selects the network branch; a
            // hit is shown at once and the skeleton is hidden.
            CallDetail fromCache = CallDetailCache.getCallDetail(context, callRecord.getCallId(), null);
            Log.i(TAG, "loadMoreDetails: fromCache "+fromCache);

            if (fromCache != null) {
                showDetails(fromCache);
                setSkeletonVisible(false);
            } else {
                String url = "/calls/by_callid/"
                        + callRecord.getCallId()
                        + "?extra_data=external-user,agent,ivr,option,pstn,contact&email="
                        + AuthInfo.get().getAgent().getToken();
                // NotesCallback receives the reply and is expected to show the detail or the error
                // state.
                apiClient.get(url, new NotesCallback(this));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            Log.e(TAG, e.getMessage(), e);

            showErrorState();
        }
    }

    /**
     * Fills the header from callRecord and hides the actions that do not apply. It sets views
     * directly, so it must run on the UI thread.
     */
    public final void updateHeader() {
        nameText.setText(callRecord.details.getContact().getName());

        // Phone number and country name
        String phoneNumber = null;
        // Three cases choose both the shown number and the one used for the country. A hidden
        // number shows nothing and uses the metadata phone. A display number containing ".invalid"
        // is shown with "direct_" and "__toky.invalid" removed, so "direct_123__toky.invalid"
        // shows as "123", and the metadata phone is used. Otherwise the display number is shown
        // and the raw number is used.
        if (callRecord.details.getContact().isPhoneHidden()) {
            phoneNumberText.setVisibility(View.GONE);
            phoneNumber = callRecord.metadata.getPhone();
        } else if (callRecord.details.getContact().getDisplayNumber().contains(".invalid")) {
            phoneNumberText.setText(callRecord.details.getContact().getDisplayNumber().replace("direct_", "").replace("__toky.invalid", ""));
            phoneNumber = callRecord.metadata.getPhone();
        } else {
            phoneNumberText.setText(callRecord.details.getContact().getDisplayNumber());
            phoneNumber = callRecord.details.getContact().getRawNumber();
        }

        // When the name text equals the number text, the number line is hidden so the same value
        // is not shown twice.
        if (nameText.getText().equals(phoneNumberText.getText())) {
            phoneNumberText.setVisibility(View.GONE);
        }

        Bundle extras = new Bundle();
        extras.putString("call_id", callRecord.details.getId());

        // Without a number, the generic app icon and the "unknown" string take the place of the
        // flag and the country.
        if (phoneNumber != null) {
            countryFlag.setImageBitmap(AppUtils.getContactIcon(countryFlag, phoneNumber));

            // A "<NULL>" result from getCountryName is shown as "-".
            if (AppUtils.getCountryName(phoneNumber).equals("<NULL>")) {
                countryNameText.setText("-");
            } else {
                countryNameText.setText(AppUtils.getCountryName(phoneNumber));
            }
        } else {
            countryFlag.setImageResource(R.drawable.ic_toky_32);
            countryNameText.setText(R.string.unknown);
        }

        if (callRecord.isUseIntegration()) {
            integrationBox.setVisibility(View.VISIBLE);
            integrationButton.setImageResource(callRecord.getIntegrationIcon(getContext()));
        } else {
            integrationBox.setVisibility(View.GONE);
        }

        // The call and SMS boxes are hidden when the number is not a US number. The whole actions
        // row is hidden only when the integration box is hidden as well.
        if (!AppUtils.isUsPhoneNumber(callRecord.details.getContact().getPhone())) {
            callBox.setVisibility(View.GONE);
            smsBox.setVisibility(View.GONE);
            if (!callRecord.isUseIntegration()) {
                actionsLayout.setVisibility(View.GONE);
            }
        }

        String profileUrl = callRecord.details.getContact().getAvatarUrl();
        // The avatar is loaded on a new thread so the load does not block the UI thread.
        new Thread(new LoadAvatarRunnable(this, profileUrl)).start();
    }

    /**
     * Return new instance for this fragment.
     */
    public static CallDetailFragment newInstance(
            Context context,
            CallHistoryItem call,
            ApiClient client,
            FragmentNavigator repository,
            ViewCreatedListener listener
    ) {
        // Dependencies live in plain fields, not in fragment arguments, so a fragment built
        // through the empty constructor has them all null.
        CallDetailFragment instance = new CallDetailFragment();

        instance.context = context;
        instance.callRecord = call;
        instance.apiClient = client;
        instance.repository = repository;
        instance.listener = listener;

        return instance;
    }

    /**
     * Null details are ignored. Otherwise binding is posted to the UI thread, and nothing happens
     * if the fragment is no longer attached to an activity.
     */
    public final void showDetails(CallDetail detail) {
        if (detail == null) {
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new BindCallDetailsRunnable(this, detail));
        }
    }

    /**
     * Interface to show or hide skeleton screen.
     *
     * @param visible boolean
     */
    public final void setSkeletonVisible(Boolean visible) {
        // Posting lets callers on any thread toggle the skeleton; when getActivity() is null the
        // change is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SkeletonToggleRunnable(this, visible));
        }
    }

    /**
     * Interface to show or hide error screen.
     *
     * @param visible boolean
     */
    public final void setErrorVisible(Boolean visible) {
        // Same posting rule as setSkeletonVisible.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ToggleLoadingRunnable(this, visible));
        }
    }
}
