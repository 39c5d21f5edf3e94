package co.oblanix.business.app.incall;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.notify.NotificationHelper;

import co.oblanix.business.app.R;

import sipheader.SipMessage;

/**
 * The ongoing-call notification (id 3) of the in-call screen, with a hang-up action. The action
 * broadcasts ACTION_HANGUP with the call's SIP call ids, which the screen answers by hanging up.
 */
public class CallNotification {
    public static final String ACTION_HANGUP = "com.latamvoices.tokyapp.business.sip.phone.action.HANGUP";
    public static final int NOTIFICATION_ID = 3;

    public final Context context;
    public final NotificationHelper helper;
    public final int callId;
    public final SipMessage message;

    public CallNotification(Context context, int callId, SipMessage message) {
        this.context = context.getApplicationContext();
        this.helper = new NotificationHelper(this.context);
        this.callId = callId;
        this.message = message;
    }

    public void show() {
        helper.showOngoingCallNotification(callId, message);
    }

    /**
     * Posts the notification again with its hang-up action carrying callIds (comma separated);
     * reason tells which event asked for the update.
     */
    public void updateAction(String reason, String callIds) {
        if (helper.ongoingBuilder == null) {
            show();
        }
        Intent intent = new Intent(ACTION_HANGUP);
        intent.setPackage(context.getPackageName());
        intent.putExtra("call_ids", callIds);
        intent.putExtra("reason", reason);
        PendingIntent hangUp = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        helper.ongoingBuilder.clearActions();
        helper.ongoingBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
                context.getString(R.string.hang_up), hangUp);
        Notification notification = helper.ongoingBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        helper.notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancel() {
        helper.cancelNotification(NOTIFICATION_ID);
    }
}
