/*
 * Parcelable record of a call's media flags: mute, speaker, hold, send and receive direction,
 * video, and a numeric media status. The constructor that takes a Parcel reads the seven ints in
 * the same order that writeToParcel writes them.
 */
package co.oblanix.business.app.sip;

import android.os.Parcel;
import android.os.Parcelable;

import app.sip.MediaStateCreator;

public class MediaState implements Parcelable {

	public static final Parcelable.Creator<MediaState> CREATOR = new MediaStateCreator();

	public boolean micMuted = false;
	public boolean speakerOn = false;
	public boolean hold = false;
	/**
	 * The value -1 means no status has been set yet. This field is parcelled but left out of
	 * equals and hashCode.
	 */
	public int mediaStatus = -1;
	public boolean sendEnabled = true, receiveEnabled = true;
	public boolean videoOn = false;

	public MediaState() {
	};

	public MediaState(Parcel in) {
		mediaStatus = in.readInt();
		micMuted = (in.readInt() == 1);
		speakerOn = (in.readInt() == 1);
		hold = (in.readInt() == 1);
		sendEnabled = (in.readInt() == 1);
		receiveEnabled = (in.readInt() == 1);
		videoOn = (in.readInt() == 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Any object that is not exactly a MediaState, including null, falls back to the identity
		// equals inherited from Object.
		if (o == null || o.getClass() != MediaState.class) {
			return super.equals(o);
		}

		MediaState m = (MediaState) o;
		return ((m.hold == hold) && (m.micMuted == micMuted) && (m.speakerOn == speakerOn) && (m.videoOn == videoOn)
				&& (m.receiveEnabled == receiveEnabled) && (m.sendEnabled == sendEnabled));
	}

	/**
	 * A default instance hashes to 32: the four false flags leave h at 0, receiveEnabled makes it
	 * 1, and sendEnabled makes it 31 * 1 + 1 = 32.
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals, so mediaStatus is left out here as well.
		int h = hold ? 1 : 0;
		h = 31 * h + (micMuted ? 1 : 0);
		h = 31 * h + (speakerOn ? 1 : 0);
		h = 31 * h + (videoOn ? 1 : 0);
		h = 31 * h + (receiveEnabled ? 1 : 0);
		h = 31 * h + (sendEnabled ? 1 : 0);
		return h;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mediaStatus);
		dest.writeInt(micMuted ? 1 : 0);
		dest.writeInt(speakerOn ? 1 : 0);
		dest.writeInt(hold ? 1 : 0);
		dest.writeInt(sendEnabled ? 1 : 0);
		dest.writeInt(receiveEnabled ? 1 : 0);
		dest.writeInt(videoOn ? 1 : 0);
	}
}
