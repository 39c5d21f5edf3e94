/* Stand-in for the SIP library com.d0pam1n.siplib, which no registry here serves: a plain
   stand-in for a SIP stack and server. */
package com.d0pam1n.siplib;

import android.os.Bundle;

import app.sip.phone.call.CallInfo2;

import org.pjsip.pjsua2.pjsip_inv_state;

/** A call as the stand-in keeps it in memory. */
public class SipCall extends CallInfo2 {
    public final int id;
    public final String accountId;
    public final boolean incoming;
    /** What was dialed (outgoing) or the caller's user part (incoming). */
    public final String number;
    public String remoteUri;
    /** The SIP message of the call: the caller's INVITE, or the one of the dialog that replaced it. */
    public String wholeMsg;
    public Bundle headers;
    public pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    public int lastStatusCode;
    public long connectTimestamp;
    public boolean hold;
    public boolean mute;
    public boolean transfer;
    /** The DTMF digits the other side received. */
    public final StringBuilder dtmf = new StringBuilder();
    /** Where the call was transferred to, null if it wasn't. */
    public String transferredTo;

    public SipCall(int id, String uuid, String accountId, boolean incoming, String number) {
        super(uuid);
        this.id = id;
        this.accountId = accountId;
        this.incoming = incoming;
        this.number = number;
    }

    public boolean isConfirmed() {
        return state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
    }

    public boolean isRinging() {
        return state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING
                || state == pjsip_inv_state.PJSIP_INV_STATE_CALLING
                || state == pjsip_inv_state.PJSIP_INV_STATE_EARLY;
    }
}
