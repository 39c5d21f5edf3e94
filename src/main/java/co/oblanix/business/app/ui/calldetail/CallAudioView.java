/*
 * Shows the input and output audio device names of a call, or hides itself when the call has no
 * audio-device data. Construction inflates the layout and finds the two text views, and bind then
 * fills them from a CallDetail.
 */
package co.oblanix.business.app.ui.calldetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.oblanix.business.app.R;

import app.call.detail.CallDetail;

public class CallAudioView extends RelativeLayout {
    public TextView inputDevice;
    public TextView outputDevice;
    public View rootView;

    public CallAudioView(Context context) {
        super(context);
        initView();
    }

    public CallAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){
        inputDevice = rootView.findViewById(R.id.input_device);
        outputDevice = rootView.findViewById(R.id.output_device);
    }

    public final void initView() {
        rootView = inflate(getContext(), R.layout.call_audio, this);
        findViews(rootView);
    }

    /**
     * rootView is this view, because inflation attaches to it, so GONE removes the whole block.
     * When a device is present, both texts are set from the same device object.
     */
    public void bind(CallDetail callDetail){
        if(callDetail.getAudioDevice()!=null) {
            inputDevice.setText(callDetail.getAudioDevice().getInput());
            outputDevice.setText(callDetail.getAudioDevice().getOutput());
        }else{
            rootView.setVisibility(GONE);
        }
    }
}
