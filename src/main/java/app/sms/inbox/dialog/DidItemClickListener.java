/*
 * On a tap in SelectDidDialog, clears the search, passes the tapped channel to the fragment and
 * closes the dialog.
 */
package app.sms.inbox.dialog;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class DidItemClickListener implements AdapterView.OnItemClickListener {

    private final SelectDidDialog dialog;

    public DidItemClickListener (SelectDidDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {

            if (dialog.getFragment() == null)
                return;

            // Clearing the box starts the filter through SearchTextWatcher, and that filter runs
            // asynchronously, so getItem(i) on the next line still reads the row that was tapped
            // in the filtered list.
            dialog.getSearchBox().setText("");
            dialog.getFragment().selectChannel(dialog.getAdapter().getItem(i));
            dialog.dismiss();
        } catch (Exception e) {
            Log.e(SelectDidDialog.getLogTag(), e.getMessage(), e);
        }
    }

}
