package app.incall;

import android.view.View;

/**
 * When the listener receives a click event, the dialog is dismissed.
 */
public class DismissClickListener implements View.OnClickListener
{
    /**
     * The close button uses this to dismiss the dialog that created the listener.
     */
    public final DtmfDialogFragment fragment;

    public DismissClickListener(DtmfDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.dismiss();
    }
}
