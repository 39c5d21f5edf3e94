/*
 * Turns the OptionItem list into ListView rows. Header rows get a title, a description and an
 * action button that reports to the ActionListener. Boolean rows get a switch and a tappable box
 * that save the item's value. The adapter also enables or disables the provider component for the
 * provider toggle, and the list it wraps is shared with the fragment that fills it.
 */
package settings.options;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import co.oblanix.business.app.R;

import java.util.ArrayList;

public class OptionsAdapter extends ArrayAdapter<OptionItem> {
    public final String tag = OptionsAdapter.class.getSimpleName();
    /**
     * ArrayAdapter keeps its own context too; this copy is used for the package manager calls in
     * toggleProvider.
     */
    public Context context;
    /**
     * Set by setListener and null until then, which ActionClickListener checks for.
     */
    public ActionListener listener;

    public OptionsAdapter(Context context, ArrayList<OptionItem> items) {
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        OptionItem item = getItem(position);
        View view;
        ViewHolder viewHolder;

        // A fresh row is inflated on every call and convertView is not reused, so each row's
        // holder and listeners are tied to exactly this item.
        if (item.isHeader) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.title_option_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = view.findViewById(R.id.setting);
            viewHolder.descriptionView = view.findViewById(R.id.setting_desc);
            viewHolder.actionButton = view.findViewById(R.id.btnAction);
            viewHolder.titleView.setText(item.getTitleRes());
            viewHolder.descriptionView.setText(item.getDescriptionRes());
            viewHolder.actionButton.setOnClickListener(new ActionClickListener(this, item));
            view.setTag(viewHolder);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.boolean_option_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = view.findViewById(R.id.setting);
            viewHolder.descriptionView = view.findViewById(R.id.setting_desc);
            viewHolder.switchView = view.findViewById(R.id.check);
            viewHolder.optionBox = view.findViewById(R.id.optionBox);

            view.setTag(viewHolder);

            // Populate the data into the template view using the data object
            viewHolder.titleView.setText(item.getTitleRes());
            viewHolder.descriptionView.setText(item.getDescriptionRes());
            // The checked state is set before the change listener is attached, so filling the row
            // does not trigger a save.
            viewHolder.switchView.setChecked(item.isValue());

            //Listeners

            viewHolder.switchView.setOnCheckedChangeListener(new CheckedChangeListener(this, item));
            // Tapping anywhere on the box flips the switch as well.
            viewHolder.optionBox.setOnClickListener(new ToggleClickListener(this, viewHolder, item));
        }

        // Return the completed view to render on screen
        return view;
    }


    /**
     * Sets the provider component's enabled state to match value. DONT_KILL_APP keeps the app
     * process running through the change.
     */
    public final void toggleProvider(boolean value) {
        Log.d(tag, "toggleProvider");
        Log.d(tag, String.valueOf(value));
        ComponentName componentName = new ComponentName(context.getPackageName(), "co.oblanix.business.app.TokyAsProvider");

        if (value) {
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public enum ActionType {
        SMS,
        RINGTONE
    }

    public interface ActionListener {
        void onActionSelected(ActionType actionType);
    }


    /**
     * Header rows fill titleView, descriptionView and actionButton, and boolean rows fill
     * titleView, descriptionView, switchView and optionBox. The remaining fields stay null.
     */
    static class ViewHolder {
        public SwitchCompat switchView;
        public TextView titleView;
        public TextView descriptionView;
        public ImageButton actionButton;
        public LinearLayout optionBox;
    }
}
