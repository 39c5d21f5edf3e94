/*
 * Posts and removes the app's call notices through the system NotificationManager. Each show
 * method first registers a silent, low-importance channel on Android O and later. It then fills a
 * builder with icon, ticker, title, text and a tap intent, and posts the result under a fixed id:
 * 4 for transfers, 2 for missed or taken calls, 3 for the ongoing call. Missed-call and call-taken
 * notices share one cached builder and one id, so each replaces the other on screen.
 * cancelNotification takes these same ids.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

import sipheader.SipMessage;

/**
 * This class handles the drawing and canceling of notifications.
 */
public class NotificationHelper {
    /**
     * Used for string resources, channel creation and building pending intents.
     */
    public final Context context;
    public final NotificationManager notificationManager;

    /**
     * Created on the first ongoing notice and reused afterwards, so its icon, ticker, timestamp
     * and ongoing flag keep the values from that first call.
     */
    public NotificationCompat.Builder ongoingBuilder;
    /**
     * Shared by the missed-call and call-taken methods; whichever runs first creates it, and every
     * setting either one makes stays on it for the other.
     */
    public NotificationCompat.Builder missedBuilder;

    public static final String tag = NotificationManager.class.getSimpleName();
    public static boolean isEnabled=false;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a new builder on every call and posts it under id 4, so a second transfer notice
     * replaces the first. The title is the from party and the text is the to party.
     */
    synchronized public void showTransferredCallNotification(String from, String to) {
        CharSequence ticker = context.getText(R.string.call_transferred);

        long now = System.currentTimeMillis();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            // NotificationManager accepts re-creating an existing channel and at most updates its
            // name, so this can run on every notice.
            NotificationChannel channel = new NotificationChannel("toky-transferred-call", "Transferred Call", importance);
            // On O and later the channel, not setDefaults, decides the sound, so notices on this
            // channel play none.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder transferredBuilder = new NotificationCompat.Builder(context, "toky-transferred-call");
        transferredBuilder.setSmallIcon(android.R.drawable.stat_sys_phone_call_forward);
        transferredBuilder.setTicker(ticker);
        transferredBuilder.setWhen(now);
        // When the same id is posted again while still shown, only the first post alerts the user.
        transferredBuilder.setOnlyAlertOnce(true);
        // Tapping the notice dismisses it.
        transferredBuilder.setAutoCancel(true);
        transferredBuilder.setDefaults(Notification.DEFAULT_ALL);
        // Builds the notification and issues it.

        NotificationCompat.Builder builder = transferredBuilder;

        Intent intent = new Intent(context, TokyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 4 keeps this pending intent apart from the other notices' intents for the
        // same activity, so FLAG_CANCEL_CURRENT replaces only an earlier transfer intent.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context,
                        4, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(from);
        builder.setContentText(to);
        builder.setContentIntent(contentIntent);

        // Id 4 is not used by the other notices, so this never replaces a missed or ongoing call
        // notice.
        notificationManager.notify(4, builder.build());


    }

    /**
     * Posts under id 2, the same id as the call-taken notice, so the newer of the two replaces the
     * other. The contact becomes the text and the agent travels in the tap intent.
     */
    synchronized public void showMissedCallNotification(String contact, String agent) {
        CharSequence ticker = context.getText(R.string.missed_call);

        long now = System.currentTimeMillis();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("toky-missed", "Missed Call", importance);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        // The timestamp and ticker are set again on every call, as are title, text and tap
        // target.
        if (missedBuilder == null) {
            missedBuilder = new NotificationCompat.Builder(context, "toky-missed");
            missedBuilder.setSmallIcon(android.R.drawable.stat_notify_missed_call);
            missedBuilder.setOnlyAlertOnce(true);
            missedBuilder.setAutoCancel(true);
            missedBuilder.setDefaults(Notification.DEFAULT_ALL);
        }
        missedBuilder.setTicker(ticker);
        missedBuilder.setWhen(now);
        // Builds the notification and issues it.

        NotificationCompat.Builder builder = missedBuilder;

        Intent intent = new Intent(context, TokyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only this notice's intent carries the agent, as the "username" extra.
        intent.putExtra("username", agent);
        // The call-taken notice also uses request code 0 with the same activity and no action.
        // Extras do not count when matching pending intents, so FLAG_CANCEL_CURRENT here cancels
        // that notice's intent and the reverse.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context,
                        0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(context.getString(R.string.missed_toky_call));
        builder.setContentText(contact);
        builder.setContentIntent(contentIntent);

        notificationManager.notify(2, builder.build());


    }

    /**
     * Shows which agent took a call: agentName as title and newAgentName as text, under id 2,
     * replacing any missed-call notice.
     */
    synchronized public void showCallTakenNotification(String agentName, String newAgentName) {
        long now = System.currentTimeMillis();



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("toky-missed", "Missed Call", importance);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        // Shares missedBuilder with missed calls. The icon set below therefore stays on
        // the builder for later missed-call notices.
        if (missedBuilder == null) {
            missedBuilder = new NotificationCompat.Builder(context, "toky-missed");
            // The timestamp is set only when this method creates the builder; otherwise the time
            // from the last missed-call notice remains.
            missedBuilder.setWhen(now);
            missedBuilder.setOnlyAlertOnce(true);
            missedBuilder.setAutoCancel(true);
            missedBuilder.setDefaults(Notification.DEFAULT_ALL);
        }
        // Builds the notification and issues it.
        missedBuilder.setSmallIcon(android.R.drawable.stat_notify_missed_call);
        // Replaces the missed-call ticker left on the shared builder.
        missedBuilder.setTicker(context.getString(R.string.call_taken));
        missedBuilder.setContentTitle(agentName);
        missedBuilder.setContentText(newAgentName);

        Intent intent = new Intent(context, TokyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent =
                PendingIntent.getActivity(context,
                        0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        missedBuilder.setContentIntent(contentIntent);

        notificationManager.notify(2, missedBuilder.build());


    }

    /**
     * Posts the in-call notice under id 3, with a tap intent aimed at the in-call action that
     * carries callId.
     */
    public void showOngoingCallNotification(int callId, final SipMessage message) {
        CharSequence ticker = context.getText(R.string.ongoing_call);

        long now = System.currentTimeMillis();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("toky-ongoing", "Ongoing Call", importance);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        //Assemble a delivered notification
            if (ongoingBuilder == null) {
                ongoingBuilder = new NotificationCompat.Builder(context, "toky-ongoing");
                ongoingBuilder.setSmallIcon(android.R.drawable.stat_sys_phone_call);
                ongoingBuilder.setTicker(ticker);
                ongoingBuilder.setWhen(now);
                ongoingBuilder.setOngoing(true);
            }
        //Notification Action

        Intent intent = new Intent("com.latamvoices.tokyapp.business.sip.phone.action.INCALL");
        // The call id travels as the "call_info" extra.
        intent.putExtra("call_info", callId);
        // NEW_TASK is required because the context need not be an activity. SINGLE_TOP hands the
        // intent to a matching activity already on top instead of starting another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent =
                PendingIntent.getActivity(context,
                        0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        ongoingBuilder.setContentTitle(context.getString(R.string.ongoing_call));
        ongoingBuilder.setContentText("Call in Progress");
        ongoingBuilder.setContentIntent(contentIntent);
        // Sets the channel on every call, including when the cached builder is reused.
        ongoingBuilder.setChannelId("toky-ongoing");

        final Notification notification = ongoingBuilder.build();
        // FLAG_NO_CLEAR, together with setOngoing, keeps the notice through a user's "clear all"
        // until cancelNotification(3) removes it.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        notificationManager.notify(3, notification);

    }

    /**
     * Takes the ids used above: 2 for missed or taken calls, 3 for the ongoing call, 4 for
     * transfers.
     */
    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * Removes every notice this app has posted, including the ongoing-call one.
     */
    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }
}
