/*
 * Binds OptionItem rows to a ListView, inflating the row layout only when no view is recycled and
 * caching its text and icon views in a holder stored as the view's tag, so later binds skip
 * findViewById. Every row reports itself enabled, so all rows are clickable.
 */
package app.ui.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.oblanix.business.app.R;

import java.util.ArrayList;

public class OptionsAdapter extends ArrayAdapter<OptionItem> {

    public final String className;

    public OptionsAdapter(Context context, ArrayList<OptionItem> contacts) {
        super(context, 0, contacts);
        className = OptionsAdapter.class.getSimpleName();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        OptionItem option = getItem(position);

        ViewHolder holder;

        // A null rowView means nothing to recycle; a new row is inflated and its holder set as the
        // tag, which the else branch depends on.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.button_settings_list_item, parent, false);

            holder = new ViewHolder();
            ViewHolder.setTextView(holder, (TextView) rowView.findViewById(R.id.text));
            ViewHolder.setIconView(holder, (ImageView) rowView.findViewById(R.id.icon));
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        ViewHolder.getTextView(holder).setText(option.getTitle());
        // An icon resource of zero or less counts as none and falls back to a transparent colour,
        // so a recycled row never keeps the previous row's icon.
        ViewHolder.getIconView(holder).setImageResource(option.getIconResource() > 0 ? option.getIconResource() : android.R.color.transparent);
        return rowView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Holds one row's child views; the static accessors only read and write its two fields.
     */
    private static class ViewHolder {
        public TextView textView;

        public ImageView iconView;

        public ViewHolder() {
        }

        public static TextView getTextView(ViewHolder holder) {
            return holder.textView;
        }

        public static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static TextView setTextView(ViewHolder holder, TextView textView) {
            return holder.textView = textView;
        }

        public static ImageView setIconView(ViewHolder holder, ImageView imageView) {
            return holder.iconView = imageView;
        }

    }
}
