package com.d0pam1n.siplib;

/**
 * Stand-in for the SIP library's models (the library is not served by any registry here): the
 * account the app registers, with the setters the app calls.
 */
public class Model {

    public static class SipAccount {
        public String companyId;
        public String displayName;
        public String domain;
        public long port;
        public String password;
        public String proxy;
        public String realm;
        public String username;
        public boolean visible;

        public void a(String companyId) {
            this.companyId = companyId;
        }

        public void b(String displayName) {
            this.displayName = displayName;
        }

        public void c(String domain) {
            this.domain = domain;
        }

        public void c(long port) {
            this.port = port;
        }

        public void d(String password) {
            this.password = password;
        }

        public void e(String proxy) {
            this.proxy = proxy;
        }

        public void f(String realm) {
            this.realm = realm;
        }

        public void g(String username) {
            this.username = username;
        }

        public void a(boolean visible) {
            this.visible = visible;
        }
    }
}
