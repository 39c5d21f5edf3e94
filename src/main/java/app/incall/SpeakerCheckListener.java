/*
 * Checked-change listener that starts the activity's recording controller when the button becomes
 * checked and stops it when unchecked; nothing else here reacts to the toggle.
 */
package app.incall;

import android.widget.CompoundButton;

import co.oblanix.business.app.incall.InCallActivity;

public class SpeakerCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InCallActivity activity;

    public SpeakerCheckListener(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            InCallActivity.getRecordingController(activity).start();
        } else {
            InCallActivity.getRecordingController(activity).stop();
        }
    }
}
