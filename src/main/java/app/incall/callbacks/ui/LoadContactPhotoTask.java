/*
 * Finds the contact for a number on a background thread and shows its photo if the contact has a
 * picture URL. A bitmap already on the contact is posted straight to the UI thread; otherwise Ion
 * downloads the URL as a bitmap and PhotoLoadCallback applies it. A contact without a picture URL
 * is skipped, even if it holds a photo.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.contact.Contact;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

public class LoadContactPhotoTask implements Runnable {
    public final CallInfo info;
    public final Context context;
    public final String number;

    public LoadContactPhotoTask(CallInfo info, Context context, String number) {
        this.info = info;
        this.context = context;
        this.number = number;
    }

    @Override
    public void run() {
        try {
            Contact contact = Contact.getByPhone(context, number);
            Log.d(CallInfo.getLogTag(), "contact = " + contact);
            if (contact != null && contact.getPicUrl() != null) {

                // 1. Use the photo already stored on the contact
                if (contact.getPhoto() != null) {
                    ((Activity) context).runOnUiThread(new ShowContactPhotoTask(this, contact));
                    // Returning here avoids starting a download for a photo already in memory.
                    return;
                }

                // 2. Load the photo from its URL
                LoadBuilder<Builders.Any.B> loader = Ion.with(context);
                // The return value of load() is not kept; the builder from Ion.with is then cast
                // to the request and typed-builder types, so this relies on it being the same
                // object.
                loader.load(contact.getPicUrl());
                RequestBuilder request = (Builders.Any.B) loader;
                // Ion logs this request at ERROR level under the CallInfo log tag.
                request.setLogging(CallInfo.getLogTag(), Log.ERROR);
                ((Builders.Any.B) request).asBitmap().setCallback(new PhotoLoadCallback(this, contact));
            }
        } catch (Exception error) {
            // Lookup or request setup failures are logged here; download results, including
            // failures, go to the callback.
            Log.e(CallInfo.getLogTag(), error.getMessage(), error);
        }
    }
}
