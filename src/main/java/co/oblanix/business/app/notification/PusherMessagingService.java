/*
 * Handles data messages that arrive through the Pusher push library and turns each one into local
 * work according to its "type" value. An incoming-call push prepares the call logger and starts a
 * sync thread. Permission and wake-up pushes are passed on as app broadcasts. An sms-receive push
 * is only logged.
 */
package co.oblanix.business.app.notification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.pusher.pushnotifications.fcm.MessagingService;

import app.notify.PushSyncThread;

import app.sip.phone.CallLogger;

public class PusherMessagingService extends MessagingService {

      public final static String TAG = PusherMessagingService.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "Got a remote message ");

        try{
          // Messages without a data map carry no type, so they are dropped here without any
          // further work.
          if (remoteMessage.getData().size() > 0) {

              String datatype = remoteMessage.getData().get("type");
              Log.d(TAG, datatype);
              if(datatype.equals("incoming-call")){
                  Log.i(TAG, "Is datatype incoming-call");
                  // The call logger is initialised with this service's context before the sync
                  // thread starts, so the thread finds it ready.
                  CallLogger.init(this.getBaseContext());
                  try{
                      new PushSyncThread(this).start();
                  }catch(Exception e){
                      Log.d(TAG, e.getMessage());
                  }
              }else if(datatype.equals("permission-update")) {
                  Log.i(TAG, "Datatype = permission-update ");
                  Intent intent = new Intent("permission-update");
                  getApplicationContext().sendBroadcast(intent);
              }else if(datatype.equals("wake-up")) {
                  // The wake-up push only asks, by broadcast, for the SIP service to restart;
                  // whichever receiver handles this action does the restart.
                  Intent intent = new Intent("com.latamvoices.tokyapp.business.sip.service.ACTION_SIP_REQUEST_RESTART");
                  getApplicationContext().sendBroadcast(intent);
              }else if(datatype.equals("sms-receive")) {
                  Log.i(TAG, "smsReceive decline");
              }
          }
        }catch(Exception e){
           // The outer catch keeps any failure in parsing or dispatch from leaving the push
           // callback.
           Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The library's own token handling runs first; this override only adds a log line.
        super.onNewToken(token);
        Log.d(TAG, "new token = " + token);
    }

}
