package app.client.core.common;

import co.oblanix.business.app.R;

/**
 * The styleable attribute sets the app's own views read from their XML attributes.
 */
public class Styleable {
    /** 0 emptyAction (button text), 1 emptyImage, 2 emptyMessage. */
    public static final int[] EmptyScreen = R.styleable.EmptyScreen;
}
