package co.oblanix.business.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.sip.phone.account.SipAccount2;

import com.d0pam1n.siplib.SipService;

import org.robolectric.RuntimeEnvironment;

import standin.Services;

/** Test side of the SIP stand-in: the other party's and the server's moves, and what it holds. */
public class SipServer {
    /** Starts an intent at the SIP service, as the stand-in's server side (SIMULATE_*) takes them. */
    public static void send(String action, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SipService.class).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        app.startService(intent);
    }

    public static void send(String action) {
        send(action, null);
    }

    public static Bundle extras(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                bundle.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                bundle.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return bundle;
    }

    /** Whether the SIP service runs (Services runs it as the system would). */
    public static boolean running() {
        return Services.RUNNING.containsKey(SipService.class.getName());
    }

    /** The account of a SIP user that the running service holds, or null. */
    public static SipAccount2 account(String user) {
        for (SipAccount2 account : SipService.getActiveAccounts().values()) {
            if (user.equals(account.data.username)) {
                return account;
            }
        }
        return null;
    }

    public static boolean registered(String user) {
        SipAccount2 account = account(user);
        return running() && account != null && account.isRegistered();
    }
}
