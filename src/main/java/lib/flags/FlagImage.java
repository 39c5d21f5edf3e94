package lib.flags;

import android.graphics.Bitmap;

/**
 * A loaded flag: the country code and its bitmap.
 */
public class FlagImage {
    public final String code;
    public final Bitmap bitmap;

    public FlagImage(String code, Bitmap bitmap) {
        this.code = code;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
