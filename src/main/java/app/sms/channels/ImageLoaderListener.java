/*
 * Lets the chat list load message images through Glide, and makes each loaded image open its URL
 * when tapped.
 */
package app.sms.channels;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stfalcon.chatkit.commons.ImageLoader;

public class ImageLoaderListener implements ImageLoader {

    public final SmsDialogFragment fragment;

    public ImageLoaderListener(SmsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadImage(ImageView imageView, String url, Object payload) {

        // With no context the fragment is detached, so nothing is loaded and no click handler is
        // set.
        if (fragment.getContext() != null) {
            Glide
                    .with(fragment.getContext())
                    .load(url)
                    .into(imageView);

            imageView.setOnClickListener(new LinkClickListener(this, url));
        }
    }
}
