package app.main.client.core;

import co.oblanix.business.app.R;

/**
 * Attribute sets of the app's own views.
 */
public final class Styleable {

    /**
     * CallOptionButton: 0 enabled state, 1 icon, 2 label.
     */
    public static final int[] CallButtonOption = R.styleable.CallButtonOption;

    private Styleable() {
    }
}
