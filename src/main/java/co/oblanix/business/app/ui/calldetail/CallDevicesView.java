/*
 * Shows the names of the device at each end of a call, one for the origin and one for the
 * destination. Construction inflates the layout and finds the two text views before anything else
 * runs. bind reads both names from the CallDetail's devices info and sets them as resolved
 * strings. Unlike the sibling views, this one never hides itself, so the block is always shown
 * once inflated.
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

public class CallDevicesView extends RelativeLayout {
    public TextView originName;
    public TextView destinationName;
    public View rootView;

    public CallDevicesView(Context context) {
        super(context);
        initView();
    }

    public CallDevicesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallDevicesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallDevicesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){
        originName = rootView.findViewById(R.id.device_origin_name);
        destinationName = rootView.findViewById(R.id.device_destination_name);
    }
    /**
     * Runs from every constructor, so both text views are found before bind can set them.
     */
    public final void initView(){
        rootView = inflate(getContext(), R.layout.call_devices, this);
        findViews(rootView);
    }

    public void bind(CallDetail callDetail){
        // The names are string resource ids resolved with getString. getDevicesInfo() is not
        // null-checked, so it must be present whenever this runs.
        originName.setText(getContext().getString(callDetail.getDevicesInfo().getOriginDeviceName()));
        destinationName.setText(getContext().getString(callDetail.getDevicesInfo().getEndDeviceName()));
    }
}
