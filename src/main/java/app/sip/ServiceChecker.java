/*
 * Checks whether SIP is running for the given service, asks CallLogger to recover the service when
 * it is not, and then posts the service's checkRunnable on its handler after checkIntervalMs to
 * queue the next check.
 */
package app.sip;

import android.util.Log;

import app.sip.phone.CallLogger;

import co.oblanix.business.app.sip.CheckTokyService;

public class ServiceChecker implements Runnable {

    public final CheckTokyService service;

    public ServiceChecker(CheckTokyService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Boolean sipIsRunning = CheckTokyService.checkSipRunning(service);
        Log.d(CheckTokyService.TAG, "CheckTokyService run() -- " + sipIsRunning);

        if (!sipIsRunning) {
            CallLogger.recoverService(
                    service.getApplicationContext()
            );
        }

        // Rescheduling happens whether or not recovery was attempted.
        service.handler.postDelayed(
                service.checkRunnable,
                service.checkIntervalMs
        );
    }
}
