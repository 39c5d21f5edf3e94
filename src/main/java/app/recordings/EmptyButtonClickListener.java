/*
 * Handles the button on the empty-list screen by opening a help page in whatever app accepts a
 * VIEW intent for that address, started from the fragment.
 */
package app.recordings;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class EmptyButtonClickListener implements View.OnClickListener {
    public final RecordingsFragment fragment;

    public EmptyButtonClickListener(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    @Override
    public void onClick(View view) {
        Log.d(RecordingsFragment.TAG, "emptyButton");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://support.example/hc/en-us/articles/360020885458-Enable-call-recording"));
        // Fragment.startActivity throws if the fragment is no longer attached to an activity.
        fragment.startActivity(intent);
    }
}
