/*
 * Summarises a call in three rows: its direction, its status and its audio quality, each shown as
 * an icon with a coloured label. It needs two inputs at once: the fetched CallDetail for status
 * and quality, and the CallHistoryItem for direction and the highlighted flag. Construction
 * inflates the layout and finds all six child views, and bind then fills every row in one pass.
 */
package co.oblanix.business.app.ui.calldetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.oblanix.business.app.R;

import app.call.history.CallHistoryItem;
import app.call.detail.CallDetail;

public class CallInfoView extends RelativeLayout {
    public static final String TAG = CallInfoView.class.getSimpleName();
    public ImageView directionIcon;
    public TextView directionName;

    public ImageView statusIcon;
    public TextView statusName;

    public ImageView qualityIcon;
    public TextView qualityName;

    public CallInfoView(Context context) {
        super(context);
        initView();
    }

    public CallInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){
        directionIcon = rootView.findViewById(R.id.call_direction_image);
        statusIcon = rootView.findViewById(R.id.call_status_image);
        qualityIcon = rootView.findViewById(R.id.call_quality_image);

        directionName = rootView.findViewById(R.id.call_direction_name);
        statusName = rootView.findViewById(R.id.call_status_name);
        qualityName = rootView.findViewById(R.id.call_quality_name);
    }

    public final void initView() {
        View rootView = inflate(getContext(), R.layout.call_info_view, this);
        findViews(rootView);
    }

    public void bind(CallDetail callDetail,CallHistoryItem callRecord){
        // Resolved up front but shown only for a highlighted incoming call.
        String direct_agent_call = getContext().getString(R.string.direct_agent_call);

        // Direction
        Log.i(TAG, "updateUI: callDirection = " + callRecord.details.isOutbound());
        // Outgoing calls look the same whether highlighted or not: outgoing icon, outgoing text,
        // green. Only an incoming call changes with the flag. A highlighted incoming call shows
        // the incoming icon in blue with the direct-agent text, while a plain incoming call shows
        // the incoming-call text.
        if(callRecord.getHighlighted()){
            // Llamada directa de agente: si es entrante se muestra el texto de llamada directa
            if(callRecord.details.isOutbound()){
                directionIcon.setImageResource(R.drawable.ic_call_outgoing_simple);
                directionName.setText(R.string.outgoing_call);
                directionName.setTextColor(getResources().getColor(R.color.toky_green));
            }else{
                directionIcon.setImageResource(R.drawable.ic_call_incoming_simple);
                directionName.setText(direct_agent_call);
                directionName.setTextColor(getResources().getColor(R.color.toky_blue));
            }
        }else{
            if(callRecord.details.isOutbound()){
                directionIcon.setImageResource(R.drawable.ic_call_outgoing_simple);
                directionName.setText(R.string.outgoing_call);
                directionName.setTextColor(getResources().getColor(R.color.toky_green));
            }else{
                directionIcon.setImageResource(R.drawable.ic_call_incoming_simple);
                directionName.setText(R.string.incoming_call);
                directionName.setTextColor(getResources().getColor(R.color.toky_blue));
            }
        }


        // Status
        statusName.setText(getContext().getString(callDetail.getStatusText()));
        statusName.setTextColor(getContext().getResources().getColor(callDetail.getStatusColor()));
        // The CallDetail supplies resource ids. The text and colour are resolved here, and the
        // icon is chosen by passing in the call's outbound flag.
        statusIcon.setImageResource(callDetail.getStatusIcon(callRecord.details.isOutbound()));

        // Quality
        if(callDetail.getQuality()!=null){
            // The label, colour and icon all come as resource ids from the same quality object.
            qualityName.setText(getContext().getString(callDetail.getQuality().getLabel()));
            qualityName.setTextColor(getContext().getResources().getColor(callDetail.getQuality().getColor()));
            qualityIcon.setImageResource(callDetail.getQuality().getIcon());
        }else{
            // With no quality, only the icon is hidden. The label stays visible and reads not
            // defined, so the row keeps its place.
            qualityIcon.setVisibility(GONE);
            qualityName.setText(getResources().getString(R.string.not_defined));
        }
    }
}
