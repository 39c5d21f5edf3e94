/*
 * Parcelable creator that rebuilds a SipCallSession through its Parcel constructor and allocates
 * SipCallSession arrays of the requested size.
 */
package app.sip;

import android.os.Parcel;
import android.os.Parcelable;

import co.oblanix.business.app.sip.SipCallSession;

public class SipCallSessionCreator implements Parcelable.Creator<SipCallSession> {
    @Override
    public SipCallSession createFromParcel(Parcel in) {
        return new SipCallSession(in);
    }
    @Override
    public SipCallSession[] newArray(int size) {
        return new SipCallSession[size];
    }
}
