/*
 * Rebuilds SipAccount objects from a Parcel by handing the Parcel to SipAccount's Parcel
 * constructor, and allocates SipAccount arrays of the requested size.
 */
package app.sip.phone.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.d0pam1n.siplib.Model.SipAccount;

public class SipAccountCreator implements Parcelable.Creator<SipAccount> {
    @Override
    public SipAccount createFromParcel(Parcel parcel) {
        return new SipAccount(parcel);
    }

    @Override
    public SipAccount[] newArray(int i) {
        return new SipAccount[i];
    }
}
