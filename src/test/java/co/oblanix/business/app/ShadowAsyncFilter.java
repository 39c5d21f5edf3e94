package co.oblanix.business.app;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test side: list filters work as on a device, on the filter's own thread with the results handed
 * to the main thread later (Robolectric's own shadow filters at once, before the text watchers'
 * afterTextChanged).
 */
@Implements(Filter.class)
public class ShadowAsyncFilter {
    @RealObject Filter realObject;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        reflector(FilterReflector.class, realObject).filter(constraint, listener);
    }

    @ForType(Filter.class)
    interface FilterReflector {
        @Direct
        void filter(CharSequence constraint, Filter.FilterListener listener);
    }
}
