/*
 * Callback that receives an integer action code and the call session it targets.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.sip.SipCallSession;

public interface CallActionListener {
    void onCallAction(int action, SipCallSession call);
}
