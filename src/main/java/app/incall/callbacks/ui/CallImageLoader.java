/*
 * Loads the caller's picture for a CallInfo view. Direct agent calls and offline mode look the
 * number up in the local agent store. Otherwise the account is fetched remotely by email or by
 * key, falling back to the local store when it is not found. A picture already held by the found
 * record is shown at once through CallImageSetTask. Otherwise the record's URL is downloaded with
 * Ion, and ImageLoadCallback shows and stores the result.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import app.account.AccountInfo;
import app.account.AgentByEmail;
import co.oblanix.business.app.incall.ui.CallInfo;
import sipheader.SipMessage;
import app.util.ApiResponses;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

public class CallImageLoader implements Runnable {
    public final CallInfo info;
    public final SipMessage source;
    public final boolean offline;
    public final String number;
    public final boolean useAltLookup;

    public CallImageLoader(CallInfo info, SipMessage source, boolean offline, String number, boolean useAltLookup) {
        this.info = info;
        this.source = source;
        this.offline = offline;
        this.number = number;
        this.useAltLookup = useAltLookup;
    }

    @Override
    public void run() {
        try {

            // Any direct agent marker in the SIP message counts, whatever its value.
            boolean diagentCall = source.getDirectAgentCall() != null;
            String avatarUrl = null;
            Bitmap cachedBitmap = null;
            AccountInfo remoteInfo = null;
            AgentByEmail localInfo = null;

            if (diagentCall || offline) {
                localInfo = new AgentByEmail().loadByEmail(info.getContext(), number);
            } else {
                try {
                    if (useAltLookup)
                        remoteInfo = new AccountInfo().loadByEmail(info.getContext(), number);
                    else
                        remoteInfo = new AccountInfo().loadByKey(info.getContext(), number);
                } catch (ApiResponses.NotFoundException e) {
                    localInfo = new AgentByEmail().loadByEmail(info.getContext(), number);
                }
            }

            // The local record wins over the remote one for both the bitmap and the URL, so the
            // two always come from the same record.
            if (localInfo != null)
                cachedBitmap = localInfo.getBitmap();
            else if (remoteInfo != null) {
                cachedBitmap = remoteInfo.getPicture();
            }

            if (localInfo != null)
                avatarUrl = localInfo.getPicUrl();
            else if (remoteInfo != null)
                avatarUrl = remoteInfo.getSocialPicUrl();

            // Showing the cached bitmap casts the context to Activity; a context that is not an
            // Activity throws, and the outer catch logs it.
            if (cachedBitmap != null) {
                ((Activity) info.getContext()).runOnUiThread(new CallImageSetTask(this, cachedBitmap));
            } else {
                // No cached picture: download it
                LoadBuilder<Builders.Any.B> load = Ion.with(info.getContext());
                load.load(avatarUrl);
                RequestBuilder r = (Builders.Any.B) load;
                r.setLogging(CallInfo.getLogTag(), Log.DEBUG);
                ((Builders.Any.B) r).asBitmap().setCallback(new ImageLoadCallback(this, localInfo, remoteInfo));
            }
        } catch (Exception e) {
            // Not-found errors, for example from the local lookup, end the load silently; every
            // other failure is logged.
            if (!(e instanceof ApiResponses.NotFoundException))
                Log.e(CallInfo.getLogTag(), e.getMessage(), e);
        }
    }
}
