/*
 * Holds the tone generator, timer and vibrator for one screen, which refresh creates or releases
 * according to the DTMF tone preference for incoming or outgoing use. refresh must run before
 * vibrate. Until then vibrator is null and ringerMode is 0, which equals RINGER_MODE_SILENT, so
 * vibrate does nothing rather than failing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import app.prefs.config.PreferencesWrapper;

import java.util.Timer;

public class DialtonePlayer {
	// Streams needed for playing
	public ToneGenerator toneGenerator = null;
	/**
	 * Guards toneGenerator and timer so that stop and refresh do not create and release them at
	 * the same time.
	 */
	public Object lock = new Object();
	public int ringerMode, streamType;
	public Vibrator vibrator = null;
	public Timer timer = null;
	public boolean dialtoneEnabled = false;
	public boolean vibrateEnabled = true;
	public boolean isIncoming = false;
	public Activity activity;
	public PreferencesWrapper dialtonePolicy;

	public DialtonePlayer(Activity activity, boolean isIncoming) {
		this.activity = activity;
		this.isIncoming = isIncoming;
		// Incoming use plays on the voice-call stream, outgoing use on the music stream.
		this.streamType = isIncoming? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
		dialtonePolicy = new PreferencesWrapper(activity);
	}

	public void vibrate() {
		if (vibrateEnabled && ringerMode != AudioManager.RINGER_MODE_SILENT) {
			vibrator.vibrate(50);
		}
	}

	public void stop() {
		synchronized (lock) {
			if (toneGenerator != null) {
				toneGenerator.stopTone();
				toneGenerator.release();
				toneGenerator = null;
			}
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}
	}

	public void refresh() {
		dialtoneEnabled = dialtonePolicy.isDtmfToneEnabled(isIncoming);
		vibrateEnabled = true; // always allow vibrate

		// We want dialtone : create stuff needed
		if (dialtoneEnabled) {
			synchronized (lock) {
				if (timer == null) {
					timer = new Timer("Dialtone-timer");
				}
				if (toneGenerator == null) {
					try {
						// Volume is 80 on ToneGenerator's 0 to 100 scale. The constructor can
						// throw RuntimeException, which leaves toneGenerator null so no tone is
						// played.
						toneGenerator = new ToneGenerator(streamType, 80);

						if (!isIncoming) {
							// Only for outgoing use do the hardware volume keys control this
							// stream.
							activity.setVolumeControlStream(streamType);
						}
					} catch (RuntimeException e) {
						toneGenerator = null;
					}
				}
			}
		} else {
			stop();
		}

		// We want vibrator
		if (vibrateEnabled) {
			if (vibrator == null) {
				vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			}
		} else {
			vibrator = null;
		}

		// Get initial ringer mode
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The ringer mode is read once per refresh and gates vibrate until the next refresh.
		ringerMode = audioManager.getRingerMode();
	}
}
