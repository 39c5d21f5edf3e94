/*
 * Shows when a call happened: its date, start time, end time and duration. Construction inflates
 * the layout and finds the four text views. bind fills them from the times object of a CallDetail,
 * which must not be null since it is read without a check.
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

public class CallTimeDataView extends RelativeLayout {
    public TextView dateView;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView durationView;

    public CallTimeDataView(Context context) {
        super(context);
        initView();
    }

    public CallTimeDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallTimeDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CallTimeDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void findViews(View rootView){
        dateView = rootView.findViewById(R.id.call_date);
        startTimeView = rootView.findViewById(R.id.start_time);
        endTimeView = rootView.findViewById(R.id.end_time);
        durationView = rootView.findViewById(R.id.duration);

    }

    /**
     * Called from every constructor. The root view is kept only in a local variable because bind
     * never changes this view's visibility.
     */
    public final void initView() {
        View rootView = inflate(getContext(), R.layout.call_time_data, this);
        findViews(rootView);
    }

    public void bind(CallDetail callDetail){
        dateView.setText(callDetail.getTimes().getDate());
        startTimeView.setText(callDetail.getTimes().getStartTime());

        // Date and start time are set in every case. End time and duration are set only when
        // hasEnded is true; otherwise both read not defined.
        if(callDetail.getTimes().hasEnded()){
            // The duration text comes already formatted from the times object.
            durationView.setText(callDetail.getTimes().formatDuration());
            endTimeView.setText(callDetail.getTimes().getEndTime());
        }else{
            durationView.setText(getResources().getString(R.string.not_defined));
            endTimeView.setText(getResources().getString(R.string.not_defined));
        }
    }
}
