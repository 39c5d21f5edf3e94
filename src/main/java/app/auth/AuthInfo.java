/*
 * Holds the logged-in session as one process-wide instance. set builds a new AuthInfo from the
 * login result and replaces current under lock. get returns it or throws before any set, and
 * getInstance returns it or null. Callers read the token, API key, push settings and agent through
 * the instance getters. getToken and getAuthToken return the same field, as do getAgent and
 * getUser.
 */
package app.auth;

import app.account.AgentService;

public class AuthInfo {
    public static AuthInfo current;
    public static Object lock = new Object();

    public String token;
    public String apiKey;
    public String pushChannel;
    public String pushNotification;
    public AgentService agent;

    public AuthInfo(String token, String apiKey,
                    String pushChannel, String pushNotification, AgentService agent) {
        this.token = token;
        this.apiKey = apiKey;
        this.pushChannel = pushChannel;
        this.agent = agent;
        this.pushNotification = pushNotification;
    }

    public static AuthInfo set(String token, String apiKey,
                               String pushChannel, String pushNotification, AgentService agent) throws Exception {
        synchronized (lock) {
            current = new AuthInfo(token, apiKey, pushChannel, pushNotification, agent);
        }
        return current;
    }

    /**
     * Throws instead of returning null, so request code such as the live-call fetch fails with a
     * clear message when no login has happened yet.
     */
    public static AuthInfo get() throws Exception {
        if (current == null) {
            throw new Exception("AuthenticationInformation not initialized");
        }

        return current;
    }

    /**
     * The current session, or null before login.
     */
    public static AuthInfo getInstance() {
        return current;
    }

    public String getAuthToken() {
        return this.token;
    }

    public AgentService getUser() {
        return this.agent;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getPushNotification() {
        return this.pushNotification;
    }

    public String getToken() {
        return this.token;
    }

    public String getPushChannel() {
        return this.pushChannel;
    }

    public AgentService getAgent() {
        return this.agent;
    }
}
