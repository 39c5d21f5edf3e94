/*
 * Registers a SIP account when run. It calls create() first and puts the account into SipService's
 * active-account map under accountId only after that call returns. An exception from any step is
 * logged and not rethrown, so the thread running the task goes on.
 */
package app.sip.phone;

import android.util.Log;

import app.sip.phone.account.SipAccount2;
import com.d0pam1n.siplib.SipService;

public class AddAccountTask implements Runnable {
    public final SipService service;
    public final String accountId;
    public final SipAccount2 account;


    public AddAccountTask(SipService service, SipAccount2 account, String accountId) {
        this.service = service;
        this.account = account;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        try {
            this.account.create();

            Log.d(SipService.getTag(), "AddAcount = "+this.accountId);
            SipService.getActiveAccounts().put(this.accountId, account);
            Log.e(SipService.getTag(), "SIP account "+this.accountId+" successfully added");
        }catch (Exception e){
            Log.e(SipService.getTag(), "run: "+e.getMessage(), e );
        }

    }
}
