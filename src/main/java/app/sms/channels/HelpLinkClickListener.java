/*
 * Opens a fixed help web page when the attached view is clicked, by firing an ACTION_VIEW intent
 * from the owning fragment.
 */
package app.sms.channels;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class HelpLinkClickListener implements View.OnClickListener {

    private final SmsChannelFragment fragment;

    public HelpLinkClickListener (SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d(SmsChannelFragment.TAG, "emptyButton");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://help.example/hc/en-us/articles/360020676937-Get-a-number-with-SMS-support"));
        // Starting it through the fragment lets the system pick whichever installed app handles
        // the web link.
        fragment.startActivity(intent);
    }
}
