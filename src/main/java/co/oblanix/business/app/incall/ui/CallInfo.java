/*
 * Builds the caller-info card for a call screen and fills it from SIP call data: caller name,
 * country flag, a referrer or transferrer line, IVR details and a transfer box. setCallInfo splits
 * on call direction. Outgoing targets go to loadPstnOutgoing or loadSipContact. Incoming PSTN or
 * US numbers go to loadIncomingPhoneNumber; other incoming calls show the display name and flag.
 * Each lookup runs a task runnable on a new Thread and passes it this view. initViews runs in
 * every constructor and assigns the view fields that all later methods use. The listener, when
 * set, hears when the transfer box is shown or hidden.
 */
package co.oblanix.business.app.incall.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import co.oblanix.business.app.R;
import co.oblanix.business.app.sip.SipCallSession;

import com.makeramen.RoundedImageView;

import app.incall.callbacks.ui.CallImageLoader;
import app.incall.callbacks.ui.LoadCallDetailsTask;
import app.incall.callbacks.ui.LoadCallInfoTask;
import app.incall.callbacks.ui.LoadAgentInfoTask;
import app.incall.callbacks.ui.LoadAgentByNumberTask;
import app.incall.callbacks.ui.LoadTransferAgentTask;
import app.incall.callbacks.ui.LoadContactPhotoTask;
import app.incall.callbacks.ui.HideCallInfoTask;
import app.prefs.TransferEvent;
import app.util.ApiResponses;
import app.util.AppUtils;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;

import sipheader.SipMessage;
import lib.sip.headers.parser.SipUriParser;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pjsip.pjsua2.pjsip_inv_state;

public class CallInfo extends RelativeLayout {

    public static final String TAG = CallInfo.class.getSimpleName();
    public FlagLoader imageLoader;
    public DeviceInfo deviceInfo;
    /**
     * Not assigned in this class. setExtras and loadSipContact read it, so it has to be set from
     * outside first; while it is null, setExtras throws inside its try and only logs.
     */
    public SipCallSession callSession;
    public TextView callerName, callReferrer, callOrigin, ivrName, ivrOptionPressed;
    public LinearLayout ivrBox;
    public CardView transferStatusView, holdView;
    public TextView transferStatusText;
    public ImageView originFlag;
    public View rootView;
    public RoundedImageView profilePicture, transferProfilePicture;
    public RelativeLayout mainLayout;
    public RelativeLayout transferBox;
    /**
     * May be null. Both listener calls are guarded.
     */
    public CallInfoListener listener;
    public Bundle extras;
    public TextView transferCallerName;

    public CallInfo(Context context) {
        super(context);
        initViews();
    }

    public CallInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CallInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Static accessors that only return the given instance's field, with no checks, so a null
     * argument throws.
     */
    public static LinearLayout getIvrBox(CallInfo mainLayout) {
        return mainLayout.ivrBox;
    }

    public static TextView getIvrName(CallInfo mainLayout) {
        return mainLayout.ivrName;
    }

    public static RoundedImageView getProfilePicture(CallInfo mainLayout) {
        return mainLayout.profilePicture;
    }

    public static TextView getIvrOptionPressed(CallInfo mainLayout) {
        return mainLayout.ivrOptionPressed;
    }

    public static Bundle getExtras(CallInfo mainLayout) {
        return mainLayout.extras;
    }

    public static TextView getCallOrigin(CallInfo mainLayout) {
        return mainLayout.callOrigin;
    }

    public static SipCallSession getCallSession(CallInfo mainLayout) {
        return mainLayout.callSession;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * A blank or null value clears the text and returns early. Otherwise the visible name has
     * everything from the first "__" onward removed, while the background transfer-agent task
     * receives the unmodified value.
     */
    public void showTransferredBy(String transferredBy) {
        TextView callReferrer = (TextView) rootView.findViewById(R.id.call_referrer);

        if (transferredBy == null || transferredBy.trim().length() == 0) {
            callReferrer.setText("");
            return;
        }

        // ".+" needs at least one character after "__". So "ann__42" becomes "ann" and "a__b__c"
        // becomes "a", but "ann__" stays unchanged.
        String transferrer = transferredBy.replaceAll("__.+$", "");

        try {
            String transferText = getResources().getString(R.string.transferred_by) + " <strong> " + transferrer + " </strong>";
            // Converting the Spanned back to a String drops the bold styling, so only the plain
            // words reach the TextView.
            String text = Html.fromHtml(transferText).toString();

            callReferrer.setText(text);
            new Thread(new LoadTransferAgentTask(this, transferredBy, callReferrer)).start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            callReferrer.setText("");
        }
    }

    /**
     * Undoes showConnecting: it hides the transfer box and hold view, puts the caller name back
     * from 18sp to 24sp, and then notifies the listener.
     */
    public void hideTransfer() {
        transferBox.setVisibility(GONE);
        callerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        holdView.setVisibility(GONE);

        if (listener != null) {
            listener.onTransferHidden();
        }
    }

    /**
     * Casts the context to Activity, so a context that is not an Activity throws
     * ClassCastException. The work itself is posted to the UI thread.
     */
    public void refreshCallInfo() {
        ((Activity) getContext()).runOnUiThread(new HideCallInfoTask(this));
    }

    public final void initViews() {
        // Inflating with this view as root attaches the layout and returns that root, so rootView
        // is this view itself, and findViewById on either one finds the same children.
        View layout = RelativeLayout.inflate(getContext(), R.layout.caller_info, this);
        rootView = layout;

        deviceInfo = (DeviceInfo) layout.findViewById(R.id.device_info);
        imageLoader = FlagLoader.create("");

        callReferrer = (TextView) layout.findViewById(R.id.call_referrer);
        // The device-info child starts hidden here, and nothing in this class shows it again.
        deviceInfo.setVisibility(GONE);

        originFlag = (ImageView) layout.findViewById(R.id.origin_flag);
        callOrigin = (TextView) layout.findViewById(R.id.call_origin);
        ivrBox = (LinearLayout) layout.findViewById(R.id.boxIVR);
        ivrName = (TextView) layout.findViewById(R.id.ivr_name);
        ivrOptionPressed = (TextView) layout.findViewById(R.id.ivr_option_pressed);
        mainLayout = (RelativeLayout) layout.findViewById(R.id.relativeLayout);

        transferBox = (RelativeLayout) layout.findViewById(R.id.transferBox);
        transferCallerName = (TextView) layout.findViewById(R.id.transfer_caller_name);
        holdView = (CardView) layout.findViewById(R.id.holdView);
        profilePicture = (RoundedImageView) layout.findViewById(R.id.profile_picture);
        transferStatusView = (CardView) layout.findViewById(R.id.transferStatusView);
        transferStatusText = (TextView) layout.findViewById(R.id.txtTranferStatus);
        transferProfilePicture = (RoundedImageView) layout.findViewById(R.id.transfer_profile_picture);
        callerName = (TextView) findViewById(R.id.caller_name);


        // The origin, referrer and IVR areas start hidden; showCountryFlag, showReferrerText and
        // the tasks reveal them once there is data.
        callOrigin.setVisibility(GONE);
        callReferrer.setVisibility(GONE);
        ivrBox.setVisibility(GONE);
    }

    /**
     * A null connectionState makes this method return before anything changes, but callInfo is
     * dereferenced without a check. The caller name is first set from the From display name. On
     * the incoming PSTN path it is then overwritten with the user part, for example the digits of
     * a number.
     */
    public void setCallInfo(pjsip_inv_state connectionState, SipMessage callInfo) {
        if (connectionState == null) {
            Log.d(TAG, "extra call-info is null");
            return;
        }

        setVisibility(View.GONE);
        SipUriParser.ParsedUri parsedSipEndPoint = SipUriParser.parse(callInfo.getFrom());
        String countryIsoCode = callInfo.getConnectionCountry();

        showCallerName(SipUriParser.parse(callInfo.getFrom()).displayName);

        setVisibility(View.VISIBLE);

        // If call is outgoing
        if (!callInfo.getFlag()) {
            if (AppUtils.isUsPhoneNumber(callInfo.getMessage())) {
                loadPstnOutgoing(callInfo.getMessage());

            } else
                loadSipContact(callInfo.getMessage());

        } else {

            // A call counts as a phone call when the PSTN header contains "yes" or when the From
            // user part passes the US-number test. Either one is enough.
            if (isPstn(callInfo.getPstn()) || AppUtils.isUsPhoneNumber(parsedSipEndPoint.userName)) {
                Log.i(TAG, "setCallInfo: isFrom PSNT || isPhoneNumber");
                showCallerName(SipUriParser.parse(callInfo.getFrom()).userName);
                loadIncomingPhoneNumber(parsedSipEndPoint.userName, countryIsoCode, callInfo);
            } else {
                Log.d(TAG, "parseSipContact = " + SipUriParser.parse(callInfo.getFrom()).displayName);

                showCallerName(SipUriParser.parse(callInfo.getFrom()).displayName);
                showCountryFlag(countryIsoCode);
            }
            // A Transferred value takes priority, and the plain Referer line is shown only when
            // Transferred is null.
            if (callInfo.getTransferred() != null) {
                showTransferredBy(callInfo.getTransferred());
            } else
                showReferrerText(callInfo.getReferer());
            loadIvrOptions(callInfo);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Only outgoing calls are resolved from the remote URI; incoming calls just store the extras.
     * The order matters: the agent match wins over the dnis match, and the dnis match wins over
     * the bare user name.
     */
    public void setExtras(Bundle extras) {
        try {

            this.extras = extras;
            SipUriParser.ParsedUri parsedSUri = SipUriParser.parse(callSession.getRemoteUri());

            if (!callSession.isIncoming()) {
                // The greedy group runs from the first "agent=" up to the trailing ">". For
                // "…;agent=a;dnis=5>" it captures "a;dnis=5", so the dnis branch is never tried in
                // that case.
                Pattern agentPattern = Pattern.compile("agent=(.+)>$");
                Matcher agentMatcher = agentPattern.matcher(parsedSUri.toString());

                if (agentMatcher.find()) {
                    loadSipContact(agentMatcher.toMatchResult().group(1));

                } else {
                    Pattern dnisPattern = Pattern.compile("dnis=(.+)>$");
                    Matcher dnisMatcher = dnisPattern.matcher(parsedSUri.toString());

                    if (dnisMatcher.find()) {
                        showCallerName(SipUriParser.parse(callSession.getRemoteUri()).displayName);
                        setVisibility(View.VISIBLE);
                        loadPstnOutgoing(dnisMatcher.toMatchResult().group(1));
                    } else
                        loadSipContact(parsedSUri.userName);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void setListener(CallInfoListener listener) {
        this.listener = listener;
    }

    public static void applyCallerName(CallInfo mainLayout, String name) {
        mainLayout.showCallerName(name);
    }

    public static void applyCountryFlag(CallInfo mainLayout, String countryIsoCode) {
        mainLayout.showCountryFlag(countryIsoCode);
    }

    public static void applyCallReferrer(CallInfo mainLayout, String referer) {

        mainLayout.showReferrerText(referer);
    }

    /**
     * Passes no bitmap, so showConnecting falls back to the empty-profile placeholder.
     */
    public void showConnectingName(String name) {
        showConnecting(name, null);
    }

    /**
     * Only a two-character code is accepted: "US" is lowercased to "us" for the flag lookup, while
     * the country name uses the original case. Any other length hides the flag and returns before
     * the visibility lines. An exception instead falls through, so both views still become visible
     * with the fallback icon and empty text.
     */
    public final void showCountryFlag(String countryIsoCode) {
        try {
            Log.i(TAG, "countryIsoCode = " + countryIsoCode);
            if (countryIsoCode != null && countryIsoCode.length() == 2) {
                FlagImage flagImage = imageLoader.getFlag(rootView, countryIsoCode.toLowerCase());
                originFlag.setImageBitmap(flagImage.getBitmap());
                callOrigin.setText(AppUtils.getCountryName(countryIsoCode));

            } else {
                Log.e(TAG, "Invalid country ISO code: [" + countryIsoCode + "]");
                originFlag.setImageResource(R.drawable.ic_toky_32);
                originFlag.setVisibility(GONE);
                callOrigin.setText("");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            originFlag.setImageResource(R.drawable.ic_toky_32);
            callOrigin.setText("");

        }

        originFlag.setVisibility(VISIBLE);
        callOrigin.setVisibility(VISIBLE);
    }

    /**
     * A blank value clears the text but leaves the visibility unchanged. A non-blank value is made
     * visible. The bold tags are stripped again by toString.
     */
    public final void showReferrerText(String referer) {

        if (referer == null || referer.trim().length() == 0) {
            callReferrer.setText("");
            return;
        }

        try {
            String text = Html.fromHtml("<strong> " + referer + " </strong>").toString();

            callReferrer.setText(text);
            callReferrer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            callReferrer.setText("");
        }
    }

    /**
     * A null or empty name is ignored, so the name already shown stays in place.
     */
    public final void showCallerName(String callerNameText) {
        if (callerNameText != null && !callerNameText.isEmpty()) {
            String strippedName = AppUtils.stripBracketPrefix(callerNameText);
            callerName.setText(strippedName);
        }
    }

    /**
     * Shows an orange "connecting" status, the transfer target's name and picture or placeholder,
     * and the hold view. It shrinks the main caller name to 18sp, and hideTransfer restores it.
     */
    public void showConnecting(String callerName, Bitmap callerPicture) {
        transferStatusView.setCardBackgroundColor(getResources().getColor(R.color.toky_orange));
        transferStatusText.setText(getResources().getString(R.string.connecting));
        transferBox.setVisibility(VISIBLE);
        transferCallerName.setText(callerName);
        if (callerPicture == null)
            transferProfilePicture.setImageResource(R.drawable.profile_empty);
        else transferProfilePicture.setImageBitmap(callerPicture);
        this.callerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        holdView.setVisibility(VISIBLE);
        if (listener != null)
            listener.onTransferStarted();
    }

    /**
     * A case-sensitive substring test: "yes" and "no,yes" return true, while "YES" and null return
     * false.
     */
    public final boolean isPstn(String pstnHeader) {
        return (pstnHeader != null && pstnHeader.contains("yes"));
    }

    /**
     * A null user throws inside the try and is only logged. The lookup is skipped when the
     * session's X-PSTN header says yes, but it goes ahead when there is no session.
     */
    public final void loadSipContact(String sipUser) {
        try {
            if (sipUser == null)
                throw new InvalidParameterException("Invalid SIP username");

            String pstn = (callSession == null) ? null : callSession.getExtra("X-PSTN");

            if (isPstn(pstn))
                return;

            new Thread(new LoadAgentByNumberTask(this, sipUser)).start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Sets the referrer line to the outgoing-telephone label before the agent lookup starts, so
     * the label shows while the lookup is still running.
     */
    public final void loadPstnOutgoing(String number) {

        try {
            if (number == null)
                throw new InvalidParameterException("Invalid Number");

            showReferrerText(getContext().getString(R.string.to_telephone_number));
            Log.i(TAG, "loadForPSTNOutgoing Thread: START");
            new Thread(new LoadAgentInfoTask(this, number)).start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * UPDATE turns the status card green with the "connected" text. FAILURE tears the box down
     * through hideTransfer. Any other type leaves the view unchanged.
     */
    public void updateTransferStatus(TransferEvent event) {
        Log.i(TAG, "updateCallTransferInfo: " + event.type);
        switch (event.type) {
            case UPDATE:
                transferStatusView.setCardBackgroundColor(getResources().getColor(R.color.toky_green));
                transferStatusText.setText(getResources().getString(R.string.connected));
                break;

            case FAILURE:
                hideTransfer();
                break;
        }
    }

    /**
     * A background lookup starts only when the IVR header is present; without it the IVR box stays
     * hidden.
     */
    public final void loadIvrOptions(SipMessage callInfo) {
        if (callInfo.getIvr() != null) {
            Log.i(TAG, "setCallInfo: HAS IVR = " + callInfo.getIvr());
            Log.i(TAG, "setCallInfo: HAS IVROption = " + callInfo.getIvrOptionPressed());
            Log.i(TAG, "loadIVROption: Thread START");
            new Thread(new LoadCallDetailsTask(this, callInfo)).start();
        }
    }

    /**
     * Sets the referrer line to the incoming-telephone label first, then resolves the number
     * together with the country code in the background.
     */
    public final void loadIncomingPhoneNumber(String phoneNumber, String countryIsoCode, SipMessage callInfo) {
        showReferrerText(getContext().getString(R.string.from_telephone_number));
        Log.i(TAG, "loadForIncomingPhoneNumber:  Thread START");
        new Thread(new LoadCallInfoTask(this, phoneNumber, countryIsoCode, callInfo)).start();
    }


    public void showContactPicture(Context context, String contact) {
        Log.i(TAG, "showContactPicture: Thread START");
        new Thread(new LoadContactPhotoTask(this, context, contact)).start();
    }

    /**
     * A caller id containing ".invalid", any PSTN header, or a true pstn flag shows the empty
     * placeholder at once and then tries a contact photo. Otherwise the image loader task runs. A
     * null callerId throws and is logged. A NotFoundException is swallowed without logging.
     */
    public void showProfilePicture(String callerId, boolean pstn, SipMessage callInfo, boolean local, boolean external) {

        try {

            if (callerId.contains(".invalid") || callInfo.getPstn() != null || pstn) {
                profilePicture.setImageResource(R.drawable.profile_empty);
                showContactPicture(getContext(), callerId);
                return;
            } else {
                Log.i(TAG, "showProfilePicture: Thread START()");
                new Thread(new CallImageLoader(this, callInfo, local, callerId, external)).start();
            }

        } catch (Exception e) {
            if (!(e instanceof ApiResponses.NotFoundException))
                Log.e(TAG, e.getMessage(), e);
        }
    }



    /**
     * onTransferStarted is fired by showConnecting. onTransferHidden is fired by hideTransfer,
     * which also runs on a FAILURE transfer event.
     */
    public interface CallInfoListener {
        void onTransferStarted();
        void onTransferHidden();
    }
}
