package app.ui.options;

import android.content.Context;

/**
 * One row of the options screen: a title and an icon, both given as resources.
 */
public class OptionItem {

    public final Context context;
    public final int titleRes;
    public final int iconResource;

    public OptionItem(Context context, int titleRes, int iconResource) {
        this.context = context;
        this.titleRes = titleRes;
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return context.getString(titleRes);
    }

    public int getIconResource() {
        return iconResource;
    }
}
