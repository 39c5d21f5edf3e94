/*
 * Fills each detail section of the call detail screen from one CallDetail, reaching every section
 * view through the fragment's static accessors. The common and info sections also get the
 * fragment's current callRecord, so callRecord must already be set when this runs. The runnable
 * only binds views; it does not load the detail.
 */
package app.call.tags;

import app.call.detail.CallDetail;

import co.oblanix.business.app.R;

public class BindCallDetailsRunnable implements Runnable {
    public final CallDetailFragment fragment;
    public final CallDetail callDetail;

    public BindCallDetailsRunnable(
            CallDetailFragment fragment, CallDetail callDetail) {
        this.fragment = fragment;
        this.callDetail = callDetail;
    }

    @Override
    public void run() {
        CallDetailFragment.getCommonDetail(this.fragment)
                .bind(this.callDetail, this.fragment.callRecord);
        CallDetailFragment.getTimeData(this.fragment)
                .bind(this.callDetail);
        CallDetailFragment.getDevicesView(this.fragment)
                .bind(this.callDetail);
        CallDetailFragment.getAudioView(this.fragment)
                .bind(this.callDetail);
        CallDetailFragment.getInfoView(this.fragment)
                .bind(this.callDetail, this.fragment.callRecord);
        CallDetailFragment.getAgentActivity(this.fragment)
                .bind(this.callDetail);
        // The recording and voicemail sections are bound the same way: a localized title string
        // plus the matching item taken from the detail.
        CallDetailFragment.getRecordingView(this.fragment)
                .bind(this.fragment.getString(
                        R.string.call_recording), this.callDetail.getRecording());
        CallDetailFragment.getVoicemailView(this.fragment)
                .bind(this.fragment.getString(
                        R.string.voicemail), this.callDetail.getVoicemail());
    }
}
