/* Stand-in for the chatkit library, which no registry here serves. */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/** Loads an image message's picture into the view the messages list gives it. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
