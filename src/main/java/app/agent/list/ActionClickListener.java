/*
 * Click handler that makes the adapter's context, which must be a TokyActivity because it is cast
 * to one, display view 4 with no extra data.
 */
package app.agent.list;

import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class ActionClickListener implements View.OnClickListener {

    public final AgentAdapter adapter;

    public ActionClickListener(AgentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((TokyActivity) AgentAdapter.contextOf(adapter)).displayView(4, null);
    }
}
