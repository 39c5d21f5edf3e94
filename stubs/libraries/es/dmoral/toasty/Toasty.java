/* Stand-in for the Toasty library, which no registry here serves. */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Plain toasts with the given message; show() them as usual. */
public class Toasty {

    public static Toast success(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
