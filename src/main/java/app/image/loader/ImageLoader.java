package app.image.loader;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide: requests are tied to the view's lifecycle.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
