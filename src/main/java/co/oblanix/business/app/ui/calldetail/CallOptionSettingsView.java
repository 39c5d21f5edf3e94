/*
 * Shows which option a call was routed to, as a title and a value, or hides itself when there is
 * nothing to show. Construction inflates the layout and finds both text views. showOption then
 * reads the call info of a CallDetail and picks one target.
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

public class CallOptionSettingsView extends RelativeLayout {
    public TextView titleView;
    public TextView valueView;
    public View rootView;

    public CallOptionSettingsView(Context context) {
        super(context);
        initView();
    }

    public CallOptionSettingsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallOptionSettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallOptionSettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){
        titleView = rootView.findViewById(R.id.option_title);
        valueView = rootView.findViewById(R.id.option_value);

    }

    public final void initView() {
        // Kept because inflation returns this view itself, so hiding it hides the whole component.
        rootView= inflate(getContext(), R.layout.call_option_settings, this);
        findViews(rootView);
    }

    public void showOption(CallDetail callDetail){
        if(callDetail.getCallInfo()!=null){
            // An IVR target takes priority over a web target, and a web target is shown only when
            // its enabled flag is false. Any other case, or no call info at all, hides the whole
            // view.
            if(callDetail.getCallInfo().hasIvrTarget()){
                titleView.setText(callDetail.getCallInfo().ivrTarget.getFormattedAction());
                // With no target data, the title is still set and the value keeps whatever text
                // the layout gave it.
                if(callDetail.getCallInfo().ivrTarget.data!=null){
                    valueView.setText(callDetail.getCallInfo().ivrTarget.data.name);
                }
            } else if(callDetail.getCallInfo().hasWebTarget()&&!callDetail.getCallInfo().webTarget.enabled){
                titleView.setText(callDetail.getCallInfo().webTarget.getFormattedAction());
                if(callDetail.getCallInfo().webTarget.data!=null){
                    valueView.setText(callDetail.getCallInfo().webTarget.data.name);
                }
            }else{
                rootView.setVisibility(GONE);
            }

        }else{
            rootView.setVisibility(GONE);
        }
    }

}
