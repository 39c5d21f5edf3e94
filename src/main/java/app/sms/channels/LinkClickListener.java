/*
 * Opens a message image's URL in whichever app handles a view intent for it. ImageLoaderListener
 * sets it as the image's click handler.
 */
package app.sms.channels;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import co.oblanix.business.app.R;

public class LinkClickListener implements View.OnClickListener {

    public final ImageLoaderListener imageListener;



    public final String url;

    public LinkClickListener(ImageLoaderListener imageListener, String url) {
        this.imageListener = imageListener;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            view.getContext().startActivity(intent);
        }catch (ActivityNotFoundException e) {
            Toast.makeText(view.getContext(), R.string.something_wrong, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
