/*
 * Forwards a click on a header row's action button to the adapter's ActionListener, passing that
 * row's ActionType; clicks made while no listener is set are only logged.
 */
package settings.options;

import android.util.Log;
import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final OptionsAdapter adapter;
    public final OptionItem item;

    public ActionClickListener(OptionsAdapter adapter, OptionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Log.i(adapter.tag, "actionOnClickListener");
        if (adapter.listener != null) {
            Log.i(adapter.tag, "actionOnClickListener listener is not null");
            adapter.listener.onActionSelected(item.actionType);
        }
    }
}
