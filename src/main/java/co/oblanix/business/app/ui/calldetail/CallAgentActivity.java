/*
 * A compound view, not an activity, that shows up to three people linked to a call: who answered
 * it, who it was transferred to and who it was forwarded to. Each constructor runs initView, which
 * inflates the layout into this view and then finds the three boxes and their user-info rows, so
 * every field is set before bind can run. bind reads the three getters of a CallDetail and hides
 * whatever has no data.
 */
package co.oblanix.business.app.ui.calldetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import co.oblanix.business.app.R;

import app.call.detail.CallDetail;

public class CallAgentActivity extends RelativeLayout{
    /**
     * Inflating with this as the parent attaches the layout and returns this view itself, so
     * hiding rootView hides the whole component.
     */
    public View rootView;

    public RelativeLayout pickedBox;
    public CallUserInfoView pickupInfo;

    public RelativeLayout transferredBox;
    public CallUserInfoView transferInfo;

    public LinearLayout forwardedBox;
    public CallUserInfoView forwardedInfo;

    public CallAgentActivity(Context context) {
        super(context);
        initView();
    }

    public CallAgentActivity(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallAgentActivity(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallAgentActivity(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){
        pickedBox = rootView.findViewById(R.id.picked_box);
        transferredBox = rootView.findViewById(R.id.transferred_box);
        forwardedBox = rootView.findViewById(R.id.forwarded_box);

        pickupInfo =  rootView.findViewById(R.id.pickup_info);
        transferInfo = rootView.findViewById(R.id.transfered_info);
        forwardedInfo = rootView.findViewById(R.id.forwarded_info);
    }

    public final void initView() {
        rootView = inflate(getContext(), R.layout.call_agent_activity, this);
        findViews(rootView);
    }

    public void bind(CallDetail callDetail){
        // When none of the three people is known, the whole component is hidden. Otherwise each
        // section is filled or hidden on its own. For example, if the call was answered and
        // forwarded but not transferred, only the transferred box goes.
        if(callDetail.getAnsweredBy()==null&&callDetail.getTransferredTo()==null&&callDetail.getForwarded()==null){
            rootView.setVisibility(GONE);
        }else{
            if(callDetail.getAnsweredBy()!=null){
                pickupInfo.showUserInfo(callDetail.getAnsweredBy());
            }else{
                pickedBox.setVisibility(GONE);
            }

            if(callDetail.getTransferredTo()!=null){
                transferInfo.showUserInfo(callDetail.getTransferredTo());
            }else{
                transferredBox.setVisibility(GONE);
            }

            if(callDetail.getForwarded()!=null){
                forwardedInfo.showUserInfo(callDetail.getForwarded());
            }else{
                forwardedBox.setVisibility(GONE);
            }
        }
    }
}
