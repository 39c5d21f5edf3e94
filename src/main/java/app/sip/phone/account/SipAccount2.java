package app.sip.phone.account;

import com.d0pam1n.siplib.Model.SipAccount;
import com.d0pam1n.siplib.SipService;

/**
 * An account added to the SIP library's service: the data the app sent, its id and the status
 * code of its last registration (-1 before the first answer). create() sends the registration;
 * the answer comes back as the registration event.
 */
public class SipAccount2 {

    public final SipService service;
    public final SipAccount data;
    public final String accountId;
    public int regStatus = -1;

    public SipAccount2(SipService service, SipAccount data, String accountId) {
        this.service = service;
        this.data = data;
        this.accountId = accountId;
    }

    public void create() throws Exception {
        service.register(this);
    }

    public boolean isRegistered() {
        return regStatus == 200;
    }
}
