package co.oblanix.business.app.incall.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import co.oblanix.business.app.R;

import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * Status line at the top of the in-call screen: incoming, calling, connecting, connected or ended.
 * An incoming direct call from another agent, or a transferred one, says so.
 */
public class CallHeader extends AppCompatTextView {

    public pjsip_inv_state state;
    public boolean directAgentCall = false;
    public boolean incomingTransferCall = false;

    public CallHeader(Context context) {
        super(context);
    }

    public CallHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDirectAgentCall() {
        directAgentCall = true;
        showState();
    }

    /**
     * An incoming call stays "incoming" while it rings (EARLY after INCOMING).
     */
    public void setCallState(pjsip_inv_state state, boolean incomingTransferCall) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_EARLY && this.state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
            return;
        }
        this.state = state;
        this.incomingTransferCall = incomingTransferCall;
        showState();
    }

    public final void showState() {
        if (state == null || state == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            setText("");
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
            setText(directAgentCall ? R.string.incoming_agent_call
                    : incomingTransferCall ? R.string.incoming_transfer : R.string.incall_incoming);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CALLING || state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
            setText(R.string.calling);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
            setText(R.string.connecting);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            setText(R.string.connected);
        } else {
            setText(R.string.call_ended);
        }
    }
}
