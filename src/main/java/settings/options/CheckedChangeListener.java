/*
 * Saves a switch change into its OptionItem, enables or disables the provider component when the
 * item is flagged for it, and shows a saved toast.
 */
package settings.options;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import co.oblanix.business.app.R;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final OptionsAdapter adapter;
    public final OptionItem item;

    public CheckedChangeListener(OptionsAdapter adapter, OptionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(adapter.tag, "isChecked = " + isChecked + " VAlue = " + item.isValue());
        // Returns early when the item already holds this state, e.g. value true and switch now
        // true, so there is no second write, provider change or toast.
        if (isChecked == item.isValue()) {
            return;
        }

        item.setValue(isChecked)
                .apply();

        // If it is a toggle for Toky being provider, adjust android components
        if (item.toggleProvider) {
            adapter.toggleProvider(isChecked);
        }

        Toast.makeText(adapter.getContext(), R.string.change_saved, Toast.LENGTH_SHORT).show();
    }
}
