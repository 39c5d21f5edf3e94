/*
 * A container for the parts of the call detail that every call gets: origin and destination users,
 * the route the call came through, and option settings. Construction inflates the layout and finds
 * the four child views, and bind then hands each child its own slice of one CallDetail. The
 * children decide their own visibility; for instance, the option-settings view hides itself when
 * the detail has no call info.
 */
package co.oblanix.business.app.ui.calldetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import co.oblanix.business.app.R;

import app.call.history.CallHistoryItem;
import app.call.detail.CallDetail;

public class CallCommonDetail extends RelativeLayout {
    // Origin Info
    public CallUserInfoView originInfo;
    //Destination Info
    public CallUserInfoView destinationInfo;
    //Via Info
    public CallViaView viaInfo;
    //Option Settings
    public CallOptionSettingsView optionSettings;

    public CallCommonDetail(Context context) {
        super(context);
        initView();
    }

    public CallCommonDetail(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallCommonDetail(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallCommonDetail(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){

        originInfo = rootView.findViewById(R.id.origin_info);
        destinationInfo = rootView.findViewById(R.id.destination_info);
        viaInfo = rootView.findViewById(R.id.via_info);
        optionSettings = rootView.findViewById(R.id.call_option_settings);

    }

    public final void initView() {
        View rootView = inflate(getContext(), R.layout.call_detail_common, this);
        findViews(rootView);
    }

    /**
     * Origin and destination are passed straight on with no null check here, so any handling of a
     * missing user is left to CallUserInfoView.
     */
    public void bind(CallDetail callDetail,CallHistoryItem callRecord){
        originInfo.showUserInfo(callDetail.getFrom());
        destinationInfo.showUserInfo(callDetail.getTo());
        viaInfo.showCallVia(callDetail.getCallInfo());
        optionSettings.showOption(callDetail);
    }
}
