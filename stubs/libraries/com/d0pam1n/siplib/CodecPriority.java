/* Stand-in for the SIP library com.d0pam1n.siplib, which no registry here serves: a plain
   stand-in for a SIP stack and server. */
package com.d0pam1n.siplib;

import android.os.Parcel;
import android.os.Parcelable;

/** A codec of the SIP stack and its priority (0 turns the codec off). */
public class CodecPriority implements Parcelable {
    public static final Parcelable.Creator<CodecPriority> CREATOR = new Parcelable.Creator<CodecPriority>() {
        @Override
        public CodecPriority createFromParcel(Parcel in) {
            return new CodecPriority(in);
        }

        @Override
        public CodecPriority[] newArray(int size) {
            return new CodecPriority[size];
        }
    };

    public String codecId;
    public int priority;

    public CodecPriority(Parcel in) {
        codecId = in.readString();
        priority = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(codecId);
        out.writeInt(priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
