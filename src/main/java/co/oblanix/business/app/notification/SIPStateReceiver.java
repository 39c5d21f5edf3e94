/*
 * Reacts to broadcasts from the SIP layer by showing or clearing notifications. A missed call
 * becomes a notification that names the caller, with US numbers formatted first. SIP text messages
 * go to handleSipMessage, which reads a semicolon-separated command from the body. A "check-call"
 * command either clears this agent's notification 2 or reports that another agent took the call. A
 * "transfer-succeeded" command clears notification 2 and reports the transfer. Every failure is
 * caught and logged, so the receiver never throws back to the system.
 */
package co.oblanix.business.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.oblanix.business.app.R;
import co.oblanix.business.app.sip.SipCallSession;

import app.notify.NotificationHelper;
import app.sip.SipAccountLoader;
import app.account.AgentBase;
import app.account.AgentByEmail;
import app.account.CompanyOption;
import app.util.AppUtils;

import lib.sip.headers.parser.SipUriParser;

public class SIPStateReceiver extends BroadcastReceiver {
    public static final String TAG = SIPStateReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A new helper is built for each broadcast; no notification state is kept between
            // calls.
            NotificationHelper notificationHelper = new NotificationHelper(context);

            String action = intent.getAction();
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>> Action message [" + action + "]");
            if (action.equals("com.latamvoices.tokyapp.business.sip.service.REGISTRATION_CHANGED")) {
                // Registration changes are ignored here
            } else if (action.equals("com.latamvoices.tokyapp.business.sip.phone.action.MISSED_CALL")) {
                // The caller URI is parsed twice: the user part gives the number and the display
                // name gives the label.
                String caller = SipUriParser.parse(intent.getStringExtra("caller_uri")).userName;
                String callerName = SipUriParser.parse(intent.getStringExtra("caller_uri")).displayName;
                // Only numbers recognised as US numbers are reformatted; if parsing gives null,
                // the raw user part is kept as it is.
                if (caller != null && AppUtils.isUsPhoneNumber(caller)){
                    AppUtils.PhoneNumberInfo phoneNumberInfo = AppUtils.PhoneNumberInfo.parsePhoneNumber(caller, null);
                    if(phoneNumberInfo != null){
                        caller = phoneNumberInfo.formattedNumber;
                    }
                }
                notificationHelper.showMissedCallNotification(caller, callerName);
            } else if (action.equals("com.latamvoices.tokyapp.business.sip.phone.action.ONGOING_CALL")) {
                SipCallSession callInfo = intent.getParcelableExtra("call_info");
            } else if (action.equals("com.latamvoices.tokyapp.business.sip.service.MESSAGE_RECEIVED")) {
                String sender = intent.getStringExtra("sender");
                String body = intent.getStringExtra("body");
                handleSipMessage(context, notificationHelper, sender, body);
            } else {
                Log.e(TAG, "Unknown Action [" + action + "]");
            }
        }catch(Exception e){
          Log.e(TAG, e.getMessage(), e);
        }
    }

    public final void handleSipMessage(Context context, NotificationHelper notificationHelper, String sender, String body){
        try{
            AgentBase agent = SipAccountLoader.initAccount(context);
            String[] messageData = body.split(";");
            String messageType = messageData[0];
            if (messageType.equals("check-call")){
                String threadId = messageData[1];
                String agentId = messageData[2];
                String optionData = messageData[3];
                String[] optionSplit = optionData.split("-");

                // When the agent who took the call is this device's own SIP user, the pending
                // notification 2 is cleared and nothing new is shown.
                if (agentId.equals(agent.getSipUsername())){
                    notificationHelper.cancelNotification(2);
                }else {
                    AgentBase otherAgent = new AgentByEmail().loadByEmail(context, agentId.replace("__", "@"));
                    // The option field must hold at least three dash-separated parts, which become
                    // the three lookup keys for the company option.
                    CompanyOption option = CompanyOption.load(context, optionSplit[0], optionSplit[1], optionSplit[2]);
                    String title = context.getString(R.string.call_taken_by).replace("#name#", otherAgent.getName());
                    String body2 = context.getString(R.string.option) + ": " + option.getMoDesc();
                    notificationHelper.showCallTakenNotification(title, body2);
                }
            }else if(messageType.equals("transfer-succeeded")){
                String agentId = messageData[1];
                AgentBase otherAgent = new AgentByEmail().loadByEmail(context, agentId.replace("__", "@"));
                String title = context.getString(R.string.call_transferred);
                String body2 = context.getString(R.string.transferred).replace("#agent#", otherAgent.getName());
                // Notification 2 is cancelled before the transfer notice is shown, so the two do
                // not appear at the same time.
                notificationHelper.cancelNotification(2);
                notificationHelper.showTransferredCallNotification(title, body2);
            }
        }catch(Exception e){
          Log.e(TAG, e.getMessage(), e);
        }
    }

}
