/*
 * Click handler that reads the registration status through the adapter's context and reports it
 * with a short toast. When the status does not count as connected, it also restarts the SIP
 * service.
 */
package app.agent.list;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

import sipheader.RegistrationStatus;

public class ConnectionCheckListener implements View.OnClickListener {

    public final AgentAdapter adapter;

    public ConnectionCheckListener(AgentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View arg0) {
        String currentStatus = RegistrationStatus.getStatus(AgentAdapter.contextOf(adapter));
        Log.d(AgentAdapter.tagOf(adapter), "currentStatus = " + currentStatus);

        // Only the exact string "200" counts as connected. Any other value shows trying_to_connect
        // and asks the activity to restart the SIP service with argument 200.
        if (currentStatus.equals("200")) {
            Toast.makeText(AgentAdapter.contextOf(adapter), R.string.you_are_connected, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AgentAdapter.contextOf(adapter), R.string.trying_to_connect, Toast.LENGTH_SHORT).show();
            ((TokyActivity) AgentAdapter.contextOf(adapter)).restartSipService(200);
        }
    }
}
