/*
 * Parcelable creator that rebuilds a MediaState through its Parcel constructor and allocates
 * MediaState arrays of the requested size.
 */
package app.sip;

import android.os.Parcel;
import android.os.Parcelable;

import co.oblanix.business.app.sip.MediaState;

public class MediaStateCreator implements Parcelable.Creator<MediaState> {
    @Override
    public MediaState createFromParcel(Parcel parcel) {
        return new MediaState(parcel);
    }
    @Override
    public MediaState[] newArray(int i) {
        return new MediaState[i];
    }
}
