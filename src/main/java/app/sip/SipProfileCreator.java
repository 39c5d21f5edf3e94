/*
 * Parcelable creator that rebuilds a SipProfile through its Parcel constructor and allocates
 * SipProfile arrays of the requested size.
 */
package app.sip;

import android.os.Parcel;
import android.os.Parcelable;

import co.oblanix.business.app.sip.SipProfile;

public class SipProfileCreator implements Parcelable.Creator<SipProfile> {
    @Override
    public SipProfile createFromParcel(Parcel source) {
        return new SipProfile(source);
    }
    @Override
    public SipProfile[] newArray(int size) {
        return new SipProfile[size];
    }
}
