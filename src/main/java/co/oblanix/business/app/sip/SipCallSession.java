package co.oblanix.business.app.sip;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.sip.SipCallSessionCreator;

/**
 * Parcelable object that represents the state of a call.
 */
public class SipCallSession implements Parcelable {

    /**
     * Account id the call is through.
     */
    public int accountId = -1;

    /**
     * CallId of the call.
     */
    public int callId = -1;

    /**
     * State of the call.
     */
    public int state = -1;

    /**
     * Last time status
     */
    public int lastStatus;

    /**
     * The uri that is being called.
     */
    public String remoteUri;

    /**
     * Is this call incoming.
     */
    public boolean incoming;

    /**
     * Direction of the call.
     */
    public int direction = -1;

    /**
     * Duration of current call state.
     */
    public long duration = 1;

    /**
     * Start connection time of the call.
     */
    public long startTime = 0;

    /** 
     * Whether video is enabled for the call.
     */
    public boolean videoEnabled;

    /**
     * Connection time of the call.
     */
    public long connectTime = 0;

    /** 
     * Status code of the call. 
     */
    public int statusCode = 0;

    /** 
     * Audio status of the call. 
     */
    public int audioStatus = 0;

    /**
     * Is call on hold
     */
    public boolean onHold = false;

    /**
     * Display name of remote contact if any.
     */
    public String displayName = "";

    /** 
     * When call is terminated, the reason for termination. 
     */
    public int reason = 0;

    /**
     * Remote party number
     */
    public String remoteNumber = "";

    /**
     * Is call muted
     */
    public boolean muted = false;

    /**
     * Is speaker on
     */
    public boolean speakerOn = false;
    
    /**
     * Is recording
     */
    public boolean recording = false;

    /**
     * Is remote party froze the call
     */
    public boolean remoteHeld = false;

    /**
     * extras and extraData are the last two fields on the parcel.
     */
    public Bundle extras = null;
    public String extraData = null;

    /**
     * Return connected state of call.
     * @return true if this call is in connected state.
     */
    public boolean isConnected() {
        // Only state 5 counts as connected.
        return state == 5;
    }

    /**
     * Return on hold state of call.
     * @return true if this call is on hold state.
     */
    public boolean isOnHold() {
        return onHold;
    }
    
    /**
     * Get the call Id.
     * @return The call ID.
     */
    public int getCallId() {
        return callId;
    }

    /**
     * Get the call state.
     * @return The call state.
     */
    public int getState() {
        return state;
    }

    /**
     * Get the status code of the call.
     * It is the code of the latest response sent or received for the call
     * @return the latest status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Get the remote party displayed name.
     * @return Display name if any.
     */
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // This field order is the parcel layout. readFromParcel must read the same types in the
        // same order.
        out.writeInt(accountId);
        out.writeInt(callId);
        out.writeInt(state);
        out.writeInt(lastStatus);
        out.writeString(remoteUri);
        // Booleans are written as 1 or 0 ints.
        out.writeInt(isIncoming() ? 1 : 0);
        out.writeInt(direction);
        out.writeInt((int)duration);
        out.writeInt(statusCode);
        out.writeString(remoteNumber);
        out.writeLong(connectTime);
        out.writeInt(videoEnabled ? 1 : 0);
        out.writeString(getDisplayName());
        out.writeInt(isOnHold() ? 1 : 0);
        out.writeInt(muted ? 1 : 0);
        out.writeInt(speakerOn ? 1 : 0);
        out.writeInt(remoteHeld ? 1 : 0);
        out.writeInt(recording ? 1 : 0);
        out.writeInt(audioStatus);
        out.writeInt(reason);
        out.writeBundle(extras);
        out.writeString(extraData);
    }

    public static final Parcelable.Creator<SipCallSession> CREATOR = new SipCallSessionCreator();

    public SipCallSession(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Mirrors writeToParcel field for field. Reordering either side shifts every later value.
     */
    public final void readFromParcel(Parcel in) {
        accountId = in.readInt();
        callId = in.readInt();
        state = in.readInt();
        lastStatus = in.readInt();
        remoteUri = in.readString();
        incoming = (in.readInt() == 1);
        direction = in.readInt();
        duration = in.readInt();
        statusCode = in.readInt();
        remoteNumber = in.readString();
        connectTime = in.readLong();
        videoEnabled = (in.readInt() == 1);
        displayName = in.readString();
        onHold = (in.readInt() == 1);
        muted = (in.readInt() == 1);
        speakerOn = (in.readInt() == 1);
        remoteHeld = (in.readInt() == 1);
        recording = (in.readInt() == 1);
        audioStatus = in.readInt();
        reason = in.readInt();
        extras = in.readBundle();
        extraData = in.readString();
    }

    /**
     * Returns null when no extras bundle is set or the key is absent.
     */
    public String getExtra(String key) {
	if (extras != null) return extras.getString(key);
	return null;
    }

    /**
     * Sessions are equal when their callIds match, whatever their other fields hold.
     */
    public boolean equals(Object o){
        if(o == this){
            return true;
        }
        if(!(o instanceof SipCallSession)){
            return false;
        }
        return ((SipCallSession)o).getCallId() == callId;
    }

    /**
     * Whether the call is in a terminated or undefined state.
     *
     * @return true if the call is terminated
     */
    public boolean isTerminated() {
        // -1 is also the default state, so a freshly constructed session reports as terminated.
        return state == 6
                || state == -1
                || state == 0;
    }

    /**
     * This returns the initial remote uri the call has been made against.
     *
     * @return The remote URI
     */
    public String getRemoteUri() {
        return remoteUri;
    }


    /**
     * Whether the call is incoming or not
     * @return true is the call is inbound
     */
    public boolean isIncoming() {
        return incoming;
    }

    public SipCallSession() {
    }
    
}
