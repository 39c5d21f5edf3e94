package lib.flags;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.Locale;

/**
 * Loads the flag image of a country from the app's drawables, named by prefix and lowercased ISO
 * code ("flag_us"); an empty prefix is the default set, the flags. A country without an image
 * gives null.
 */
public class FlagLoader {
    public final String prefix;

    public FlagLoader(String prefix) {
        this.prefix = prefix.isEmpty() ? "flag" : prefix.toLowerCase();
    }

    public static FlagLoader getInstance(String type) {
        return new FlagLoader(type);
    }

    public static FlagLoader create(String type) {
        return getInstance(type);
    }

    public static FlagLoader forType(String type) {
        return getInstance(type);
    }

    public FlagImage load(View view, String code) {
        if (view == null || code == null) {
            return null;
        }
        Context context = view.getContext();
        int id = context.getResources().getIdentifier(prefix + "_" + code.toLowerCase(Locale.ROOT), "drawable",
                context.getPackageName());
        Bitmap bitmap = id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
        return bitmap == null ? null : new FlagImage(code, bitmap);
    }

    public FlagImage getFlag(View view, String code) {
        return load(view, code);
    }
}
