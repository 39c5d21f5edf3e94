/*
 * Builds SIP account data for the signed-in agent. initAccount loads the stored session, takes the
 * agent from AuthInfo and attaches whatever loadSavedProfile returns. createAccount fills a
 * SipAccount from the agent's details plus the server domain and proxy. The proxy uses the agent's
 * preferred VoIP server and falls back to a fixed host.
 */
package app.sip;

import android.content.Context;
import android.util.Log;

import app.account.AgentBase;
import app.account.AgentService;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;

import co.oblanix.business.app.sip.SipProfile;

import com.d0pam1n.siplib.Model.SipAccount;

public class SipAccountLoader {

    public static final String TAG = "c";

    public static AgentService initAccount(final Context context)
            throws Exception {
        // The session must be loaded first, because the agent is read from AuthInfo right after.
        SecurePrefs.loadSession(context);
        AgentService agent = AuthInfo.get().getAgent();

        // Attach the saved profile, if any
        SipProfile account =
                SipAccountLoader.loadSavedProfile(context);
        agent.setSipProfile(account);
        return agent;
    }

    public static SipProfile loadSavedProfile(final Context context) {

        // Only logs and returns null, so initAccount sets a null profile on the agent.
        Log.d(TAG, "Looking for saved profiles... ");
        return null;
    }

    public static final SipAccount createAccount(final Context context) {

        try {
            SipAccount account = new SipAccount();

            // Create account default information
            AgentBase agent = AuthInfo.get().getAgent();
            account.b(agent.getName()); // Display name
            account.c(getServerDomain()); // Domain
            account.e(getServerProxy()); // Proxy
            account.g(agent.getSipUsername()); // Username
            account.d(agent.getSipPassword()); // Password
            account.f("*");
            account.a(String.valueOf(agent.getCompanyId())); // Company id

            Log.i(TAG, "loadFromLocal: visible = " + agent.isVisible());

            account.c(5090L);

            // Visible
            account.a(agent.isVisible());

            return account;
        } catch (Exception e) {}

        return null;
    }

    public static final String getServerProxy() {

        try {
            AgentBase agent = AuthInfo.get().getAgent();
            String voipServer = agent.getPreferredVoipServer();
            Log.i(TAG, "getServerProxy: VOIP = " + voipServer);

            // A null preferred server, or any exception while reading it, falls back to the fixed
            // proxy host.
            if (voipServer != null) {
                Log.i(TAG, "getServerProxy: " + voipServer);
                return voipServer;
            } else {
                Log.i(TAG, "getServerProxy: DEFAULT voip.pbx.example");
                return "voip.pbx.example";
            }
        } catch (Exception e) {}

        Log.i(TAG, "getServerProxy: ERR voip.pbx.example");
        return "voip.pbx.example";
    }

    public static final String getServerDomain() {
        return "app.pbx.example";
    }
}
