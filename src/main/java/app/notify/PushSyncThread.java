/*
 * Background thread that syncs the call log for the signed-in agent. It reads the SIP username
 * from the current AuthInfo session and passes it to CallLogger.sync along with the service's
 * application context. Any failure is caught and logged, so the thread just ends.
 */
package app.notify;

import android.util.Log;

import app.auth.AuthInfo;

import app.sip.phone.CallLogger;

import co.oblanix.business.app.notification.PusherMessagingService;

public class PushSyncThread extends Thread {

    public final PusherMessagingService service;

    public PushSyncThread(PusherMessagingService pusherMessagingService) {
        super();

        this.service = pusherMessagingService;
    }

    @Override
    public void run()  {
        try {

            String agentUsername = AuthInfo.get().getAgent().getSipUsername();
            CallLogger.sync(service.getApplicationContext(), agentUsername);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(PusherMessagingService.TAG, e.getMessage());
        }
    }
}
