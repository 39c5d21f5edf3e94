/*
 * Flips the row's switch when its surrounding box is tapped and saves the new value through the
 * item.
 */
package settings.options;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final OptionsAdapter.ViewHolder holder;
    public final OptionsAdapter adapter;
    public final OptionItem item;

    public ToggleClickListener(OptionsAdapter adapter, OptionsAdapter.ViewHolder holder, OptionItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // setChecked first fires CheckedChangeListener, which saves, shows the toast and toggles
        // the provider; apply here then writes the same value again.
        if (holder.switchView.isChecked()) {
            holder.switchView.setChecked(false);
            item.setValue(false).apply();
        } else {
            holder.switchView.setChecked(true);
            item.setValue(true).apply();
        }
    }
}
