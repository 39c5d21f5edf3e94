package app.call.tags;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar action handler. It calls dismiss() on the snackbar it was built with.
 */
public class DismissSnackbarClickListener implements View.OnClickListener
{
    public final TagsFragment editor;
    public final Snackbar snackbar;

    public DismissSnackbarClickListener(TagsFragment editor, Snackbar snackbar)
    {
        this.editor = editor;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v)
    {
        snackbar.dismiss();
    }
}
