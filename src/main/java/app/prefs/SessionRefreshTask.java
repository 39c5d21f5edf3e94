/*
 * Background job started by SecurePrefs.loadAccount that refreshes the agent from the server. It
 * rereads the stored credentials and builds a fresh agent with createAgent. It copies the unread
 * counts, preferred VoIP server and visibility onto the current AuthInfo agent and refreshes the
 * drawer badges when the context is TokyActivity. A new connection country is saved, then the
 * refreshed agent replaces the AuthInfo session and is saved through saveAccount. Any exception is
 * logged and the refresh is dropped.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.account.AgentService;
import app.auth.AuthInfo;
import app.sip.SipAccountLoader;

import co.oblanix.business.app.TokyActivity;

public class SessionRefreshTask implements Runnable {
    public final Context context;
    public final AgentService account;

    public SessionRefreshTask(Context context, AgentService account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public void run() {
        try {
            SharedPreferences prefs = SecurePrefs.getSecurePreferences(context);
            // With no readable store there is nothing to refresh, so the task ends quietly.
            if (prefs == null) return;
            String token = prefs.getString("auth_token", null);
            String apiKey = prefs.getString("toky_api_key", null);
            String channel = prefs.getString("toky_push_channel", null);
            String eventName = prefs.getString("toky_push_notification", null);

            AgentService updated = new AgentService();
            // Fills the fresh agent from the saved email and stored credentials; it does not touch
            // the session agent.
            updated.createAgent(
                    context,
                    account.getEmail(),
                    token,
                    apiKey);
            final String tag = SecurePrefs.getTag();
            // These fields are copied onto the live session agent so that screens holding it see
            // new counts before the session is replaced below.
            AuthInfo.get().getAgent().setVoicemailUnread(updated.getVoicemailUnread());
            AuthInfo.get().getAgent().setNotificationUnread(updated.getNotificationUnread());
            AuthInfo.get().getAgent().setPreferredVoipServer(updated.getPreferredVoipServer());
            AuthInfo.get().getAgent().setVisible(updated.isVisible());
            if (context instanceof TokyActivity) {
                ((TokyActivity) context).updateDrawerBadges();
            }

            // A null country from the server never overwrites the stored one.
            if (AuthInfo.get().getAgent().getCountryCode() != updated.getCountryCode() && updated.getCountryCode() != null) {
                SecurePrefs.saveConnectionCountry(context, updated.getCountryCode());
            }

            Log.d(tag, updated.getLastUpdate() + " != " + account.getLastUpdate() + ". UPDATING");
            account.setTokyToken(token);
            // Attaches the locally saved SIP profile before the refreshed agent becomes the
            // session agent.
            updated.setSipProfile(SipAccountLoader.loadSavedProfile(context));
            // AuthInfo.set returns the new session, and its agent is what gets saved, so the
            // stored profile matches the one in memory.
            SecurePrefs.saveAccount(context, AuthInfo.set(token, apiKey, channel, eventName, updated).getAgent());
        } catch (Exception e) {
            Log.e(SecurePrefs.getTag(), e.getMessage(), e);
        }
    }
};
