package app.calllog.ui;

import android.view.View;

public class RateClickListener implements View.OnClickListener {

    public final CallLogDetailDialog fragment;

    public RateClickListener(CallLogDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // the rating dialog is posted from a background thread
        new Thread(new RateDialogPoster(RateClickListener.this)).start();
        // Dismissal happens right away, and the rating dialog opens later on the UI thread.
        fragment.dismiss();
    }
}
