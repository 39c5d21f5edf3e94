package co.oblanix.business.app.incall;

import app.incall.CallRecorder;

/**
 * Turns the call's recording on (start) or off (stop) from the in-call screen. The request blocks,
 * so it runs on its own thread; the recorder's listener reports the outcome.
 */
public class RecordingController {
    public final CallRecorder recorder;
    /**
     * Set when a failed request is reverted on the toggle, so that the revert sends no request.
     */
    public boolean skipNext = false;

    public RecordingController(CallRecorder recorder) {
        this.recorder = recorder;
    }

    public void start() {
        if (skip()) {
            return;
        }
        new Thread(recorder::resumeRecording).start();
    }

    public void stop() {
        if (skip()) {
            return;
        }
        new Thread(recorder::pauseRecording).start();
    }

    public final synchronized boolean skip() {
        boolean skip = skipNext;
        skipNext = false;
        return skip;
    }
}
