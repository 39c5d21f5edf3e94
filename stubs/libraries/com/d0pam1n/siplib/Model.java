package com.d0pam1n.siplib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the SIP library's models (the library is not served by any registry here; a plain
 * stand-in for a SIP stack and server): the account the app registers, with the setters the app
 * calls. It travels to the library's service as a Parcelable.
 */
public class Model {

    public static class SipAccount implements Parcelable {
        public static final Parcelable.Creator<SipAccount> CREATOR = new Parcelable.Creator<SipAccount>() {
            @Override
            public SipAccount createFromParcel(Parcel in) {
                return new SipAccount(in);
            }

            @Override
            public SipAccount[] newArray(int size) {
                return new SipAccount[size];
            }
        };

        public String companyId;
        public String displayName;
        public String domain;
        public long port;
        public String password;
        public String proxy;
        public String realm;
        public String username;
        public boolean visible;

        public SipAccount() {
        }

        public SipAccount(Parcel in) {
            companyId = in.readString();
            displayName = in.readString();
            domain = in.readString();
            port = in.readLong();
            password = in.readString();
            proxy = in.readString();
            realm = in.readString();
            username = in.readString();
            visible = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(companyId);
            out.writeString(displayName);
            out.writeString(domain);
            out.writeLong(port);
            out.writeString(password);
            out.writeString(proxy);
            out.writeString(realm);
            out.writeString(username);
            out.writeInt(visible ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
