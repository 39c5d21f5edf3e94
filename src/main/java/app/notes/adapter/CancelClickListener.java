/*
 * Handles the no button of the note-delete confirmation dialog: it only dismisses the dialog, so
 * no note is deleted and the row stays as it was.
 */
package app.notes.adapter;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener
{
    public final DeleteClickListener deleteClick;

    public CancelClickListener(DeleteClickListener deleteClick)
    {
        this.deleteClick = deleteClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
