/*
 * Serializable attachment model holding a type string and a URL. fromJson builds it from a JSON
 * object. Substring checks on the type then decide whether it counts as an image, which icon it
 * gets and which label its button shows.
 */
package app.sms.numbers.model;

import android.content.Context;
import android.util.Log;

import co.oblanix.business.app.R;

import java.io.Serializable;

import org.json.JSONObject;

public class Attachment implements Serializable {

    public static final String TAG = "g";

    public String type;
    public String url;

    public Attachment(String type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Returns null instead of throwing. JSONObject.get throws for a missing key, so an absent
     * "type" or "url" makes the whole call log the error and return null.
     */
    public static Attachment fromJson(JSONObject attachment) {
        try {
            String type = null;
            String url = null;
            if (attachment.get("type") != null) {
                type = attachment.getString("type");
            }

            if (attachment.get("url") != null) {
                url = attachment.getString("url");
            }
            return new Attachment(type, url);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Substring match, so any type containing "image", such as "image/png", counts as an image;
     * the type must be non-null.
     */
    public boolean isImage() {
        return type.contains("image");
    }

    /**
     * Checks run in the order pdf, audio, video; pdf and any unmatched type share the same file
     * icon.
     */
    public int getIconRes() {
        if (type.contains("pdf")) {
            return R.drawable.ic_file;
        } else if (type.contains("audio")) {
            return R.drawable.ic_audio;
        } else if (type.contains("video")) {
            return R.drawable.ic_video;
        } else {
            return R.drawable.ic_file;
        }
    }

    /**
     * Fills the open_file format string with a kind word. For example, a type of "audio/mpeg"
     * passes "Audio", and an unmatched type passes an empty string.
     */
    public String getLabel(Context context) {
        if (type.contains("pdf")) {
            return context.getString(R.string.open_file, "PDF");
        } else if (type.contains("audio")) {
            return context.getString(R.string.open_file, "Audio");
        } else if (type.contains("video")) {
            return context.getString(R.string.open_file, "Video");
        } else {
            return context.getString(R.string.open_file, "");
        }
    }
}
