/*
 * Rebuilds CodecPriority objects from a Parcel through CodecPriority's Parcel constructor.
 * newArray returns an array of the requested size filled with nulls.
 */
package app.sip.phone;

import android.os.Parcel;
import android.os.Parcelable;

import com.d0pam1n.siplib.CodecPriority;

public class CodecPriorityCreator implements Parcelable.Creator<CodecPriority>
{
    @Override
    public CodecPriority createFromParcel(Parcel source)
    {
        return new CodecPriority(source);
    }

    @Override
    public CodecPriority[] newArray(int size)
    {
        return new CodecPriority[size];
    }
}
