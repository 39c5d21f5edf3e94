/*
 * Starts an Ion request that loads the avatar URL as a bitmap, logging at error level under the
 * fragment's tag. The result goes to an AvatarLoadCallback, which holds this runnable so it can
 * reach the fragment when the image arrives.
 */
package app.call.tags;

import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

public class LoadAvatarRunnable implements Runnable {
  public final CallDetailFragment fragment;
  public final String url;


  public LoadAvatarRunnable(CallDetailFragment fragment, String url) {
    this.fragment = fragment;
    this.url = url;
  }


  @Override
  public void run() {
    // run only starts the request; the bitmap arrives later on the callback, so this catch covers
    // only errors raised while the request is being built.
    try {
      LoadBuilder<Builders.Any.B> imageLoader = Ion.with(this.fragment.getContext());
      imageLoader.load(this.url);
      RequestBuilder requestBuilder = (Builders.Any.B) imageLoader;
      requestBuilder.setLogging(CallDetailFragment.TAG, Log.ERROR);
      ((Builders.Any.B) requestBuilder).asBitmap().setCallback(new AvatarLoadCallback(this));
    } catch (Exception error) {
      Log.e(CallDetailFragment.TAG, error.getMessage(), error);
    }
  }
}
