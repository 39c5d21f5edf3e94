/*
 * Routes broadcasts sent to the hosting activity into UI actions by intent action: call-state
 * updates, SIP reply statuses shown as error dialogs, drawer and notification badge updates, test
 * calls, and showing or hiding the in-call screen. Each action has its own if rather than an else
 * chain, so one intent can run more than one block; INCALL, for example, both logs and resets the
 * battery state. A CALL_CHANGED broadcast stores whether the call is incoming through
 * setReloading, and later REPLY_STATUS broadcasts are dropped while that flag is true. Any
 * exception from a block is logged and ends handling of that broadcast.
 */
package app.oblanix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;
import co.oblanix.business.app.sip.SipCallSession;

public class ActivityEventReceiver extends BroadcastReceiver {
    public final TokyActivity activity;

    public ActivityEventReceiver(TokyActivity act) {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            SipCallSession callSession;
            if (action.equals("com.latamvoices.tokyapp.business.sip.phone.action.INCALL")) {
                Log.d(TokyActivity.getTag(this.activity), "ACTION_SIP_CALL_UI");
            }

            if (action.equals("com.latamvoices.tokyapp.business.sip.phone.action.INCALL") || action.equals("com.latamvoices.tokyapp.business.sip.service.CALL_CHANGED")) {
                TokyActivity.setBatteryState(this.activity, 0);
            }

            if (action.equals("com.latamvoices.tokyapp.business.sip.service.CALL_CHANGED")) {
                // A missing call_info extra leaves callSession null, so isIncoming throws and the
                // catch at the bottom logs it.
                callSession = (SipCallSession) intent.getParcelableExtra("call_info");
                TokyActivity.setReloading(this.activity, callSession.isIncoming());
                // runOnUiThread runs CallStateUpdater at once if this is already the UI thread and
                // posts it otherwise.
                this.activity.runOnUiThread(new CallStateUpdater(this, callSession));
            }

            if (action.equals("com.latamvoices.tokyapp.business.sip.service.REPLY_STATUS")) {
                // While the last CALL_CHANGED reported an incoming call, reply statuses produce no
                // dialog or toast.
                if (TokyActivity.isReloading(this.activity)) {
                    return;
                }

                // A missing status_code extra gives -1, which falls to the default case and
                // returns.
                int statusCode = intent.getIntExtra("status_code", -1);
                String statusMessage = intent.getStringExtra("status_message");
                Log.d(TokyActivity.getTag(this.activity), "lastCallStatus = " + statusCode);
                String message = null;
                // Maps SIP response codes to user messages; for example 480 shares the no-answer
                // text with 408, and 503 shares the server-error text with 500.
                switch (statusCode) {
                    case 402:
                        message = this.activity.getString(R.string.error_no_credit_left);
                        break;
                    case 403:
                        // For 403 the reason phrase picks the text: one containing blacklisted
                        // gives the blacklist message, one containing busy gives the
                        // already-in-use message, and anything else, including a null phrase,
                        // gives the generic 403 message.
                        if (statusMessage != null && statusMessage.toLowerCase(Locale.ROOT).contains("blacklisted")) {
                            message = this.activity.getString(R.string.error_destination_blacklisted);
                        } else if (statusMessage != null && statusMessage.toLowerCase().contains("busy")) {
                            message = this.activity.getString(R.string.error_already_being_used);
                        } else {
                            message = this.activity.getString(R.string.status_403);
                        }
                        break;
                    case 404:
                        message = this.activity.getString(R.string.error_callee_not_found);
                        break;
                    case 408:
                    case 480:
                        message = this.activity.getString(R.string.error_callee_no_answer);
                        break;
                    case 484:
                        message = this.activity.getString(R.string.address_incomplete);
                        break;
                    case 486:
                        message = this.activity.getString(R.string.error_callee_busy);
                        break;
                    case 487:
                        break;
                    case 500:
                    case 503:
                        message = this.activity.getString(R.string.status_500);
                        break;
                    default:
                        // Other status codes are not reported to the user.
                        return;
                }

                // 487 passes this check but skips the dialog, so a 487 reply shows nothing; every
                // other mapped code shows its message.
                if (statusCode == 487 || message != null) {
                    if (statusCode != 487) {
                        // The message is parsed as HTML, so the string resources may carry markup;
                        // the OK button has no listener and only dismisses.
                        Dialog errorDialog = (new AlertDialog.Builder(this.activity, R.style.AlertDialogCustom)).setMessage(Html.fromHtml(message)).setCancelable(true).setPositiveButton("OK", null).create();
                        errorDialog.requestWindowFeature(1);
                        errorDialog.show();
                    }
                } else {
                    Toast.makeText(this.activity.getApplicationContext(), R.string.error_unexpected_error_short, Toast.LENGTH_LONG).show();
                }
            }

            if (action.equals("permission-update")) {
                this.activity.refreshMainFragment();
            }

            if (action.equals("observer-update-drawer")) {
                String actionName = intent.getStringExtra("actionName");
                // Only the discount action name is handled; a missing actionName extra makes
                // equals throw, and the catch logs it.
                if (actionName.equals("discount")) {
                    int position = intent.getIntExtra("position", -1);
                    final int discounts = intent.getIntExtra("discount", 0);
                    // A missing position extra yields -1 and skips the badge update.
                    if (position != -1) {
                        this.activity.updateDiscountBadge(position, discounts);
                    }
                }
            }

            if (action.equals("observer-notification-badge")) {
                int badgeCount = intent.getIntExtra("actionData", -1);
                // -1 marks a missing actionData extra, and no badge is set then; a count of 0 is
                // still passed on.
                if (badgeCount != -1) {
                    this.activity.setNotificationBadge2(badgeCount);
                }
            }

            if (action.equals("observer-test-call")) {
                String actionName = intent.getStringExtra("actionName");
                String actionData = intent.getStringExtra("actionData");
                // Both extras are passed on unchecked and are null when absent.
                this.activity.makeCall(actionName, actionData );
            }

            if (action.equals("call-in-progress")) {
                Log.d("CallActive", "CALL IN PROGRESS ====>");
                // call-id defaults to 0 when the extra is missing.
                int callId = intent.getIntExtra("call-id", 0);
                this.activity.showCallScreen(callId);
            }

            if (action.equals("call-ended")) {
                Log.d("CallActive", "CALL IN ENDED ====>");
                this.activity.hideCallScreen();
            }
        } catch (Exception ex) {
            // Catches every exception from the blocks above, so a failing broadcast never
            // propagates out of onReceive.
            Log.e(TokyActivity.getTag(this.activity), ex.getMessage(), ex);
        }

    }
}
