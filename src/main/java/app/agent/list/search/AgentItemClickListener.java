/*
 * Handles a tap on an agent row in the search list. It looks up the agent at that position in the
 * fragment's adapter, builds a confirmation message and shows a yes/no dialog. The yes button
 * starts the call through CallConfirmListener, and no closes the dialog without doing anything.
 */
package app.agent.list.search;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.account.Agent;
import co.oblanix.business.app.R;

public class AgentItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchCallAgentFragment fragment;

    public AgentItemClickListener(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Agent agent = SearchCallAgentFragment.getAdapter(fragment).getItem(position);
        // The *name* placeholder in call_user is replaced with the agent's full name. When the row
        // is the signed-in agent, the move-devices message is used instead.
        String message = fragment.getActivity().getString(R.string.call_user).replace("*name*", agent.getFullName());

        if (agent.isSelf()) {
            message = fragment.getActivity().getString(R.string.move_devices_confirm);
        }

        new AlertDialog.Builder(fragment.getActivity(), R.style.AlertDialogCustom)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new CallConfirmListener(this, agent))
                .setNegativeButton(R.string.no, null)
                .show();
    }

}
