/*
 * A RelativeLayout that inflates the answer and reject buttons and shows them only for incoming
 * calls in some states. The buttons start disabled. setCallState keeps the session, shows or hides
 * the view from the session's state and direction, and enables both buttons when it shows them.
 * The button listeners are built with this view and read the handler and session back through the
 * static accessors, so setCallControlHandler and setCallState should be called before the user can
 * tap.
 */
package co.oblanix.business.app.incall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import co.oblanix.business.app.R;
import co.oblanix.business.app.sip.SipCallSession;

import app.incall.callbacks.ui.AnswerAcceptClickListener;
import app.incall.callbacks.ui.AnswerDeclineClickListener;
import app.incall.callbacks.ui.CallActionListener;

public class AnswerCallControls extends RelativeLayout {

    public static final String TAG = AnswerCallControls.class.getSimpleName();

    public CallActionListener callControlHandler;
    public SipCallSession callSession;

    public Button answerButton;
    public ImageButton rejectButton;

    public AnswerCallControls(Context context) {
        super(context);
        initViews();
    }

    public AnswerCallControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnswerCallControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * These static accessors let AnswerAcceptClickListener and AnswerDeclineClickListener read the
     * handler and session that are current when a button is tapped.
     */
    public static CallActionListener getCallControlHandler(AnswerCallControls controls) {
        return controls.callControlHandler;
    }

    public static SipCallSession getCallSession(AnswerCallControls controls) {
        return controls.callSession;
    }

    public final void initViews() {
        // The layout is inflated into this view and attached to it, so the buttons become children
        // of the control itself.
        View view = RelativeLayout.inflate(getContext(), R.layout.answer_call_section, this);

        answerButton = view.findViewById(R.id.btn_answer);
        answerButton.setOnClickListener(new AnswerAcceptClickListener(this));

        rejectButton = view.findViewById(R.id.btn_reject);
        rejectButton.setOnClickListener(new AnswerDeclineClickListener(this));

        // Both buttons stay disabled until setCallState sees an incoming call in a state that
        // shows the controls.
        this.answerButton.setEnabled(false);
        this.rejectButton.setEnabled(false);
    }

    public void setCallControlHandler(CallActionListener callControlHandler) {
        this.callControlHandler = callControlHandler;
    }

    public void setCallState(SipCallSession call) {
        this.callSession = call;

        // A null session is still stored before the view is hidden, so the static accessor returns
        // null afterwards.
        if (callSession == null) {
            Log.d(TAG, "calInfo is NULL");
            setVisibility(GONE);
            return;
        }

        int status = callSession.getState();
        // States 0, 1, 4, 5 and 6 hide the controls; any other state shows them for an incoming call
        if (status != 0 && status != 1 && status != 4 && status != 5 && status != 6) {
            // An outgoing call in a state that would show the controls returns early, leaving the
            // visibility and the buttons as they were. For example, an incoming call in state 2
            // makes the view visible with both buttons enabled, while any call in state 4 hides
            // the view.
            if (!callSession.isIncoming()) {
                return;
            }
            this.setVisibility(VISIBLE);

            this.answerButton.setEnabled(true);
            this.rejectButton.setEnabled(true);
        } else {
            // Hiding does not disable the buttons again, so once enabled they stay enabled until
            // this view is inflated anew.
            this.setVisibility(GONE);
        }
    }
}
