/*
 * Handles the yes button of the note-delete confirmation opened by DeleteClickListener. It deletes
 * the note through CallNote.deleteNote with the adapter's context and user id. When that returns
 * true, it removes the row at the stored position. The outcome goes to the adapter's
 * DeleteResultListener, and an exception is logged and reported as false.
 */
package app.notes.adapter;

import android.content.DialogInterface;
import android.util.Log;

import app.call.detail.CallNote;

public class ConfirmClickListener implements DialogInterface.OnClickListener
{
    public final DeleteClickListener deleteClick;

    public ConfirmClickListener(DeleteClickListener deleteClick)
    {
        this.deleteClick = deleteClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // startAnimation() is called before the delete. revertAnimation() follows on both the
            // normal and the exception path.
            deleteClick.holder.deleteButton.startAnimation();
            boolean result = CallNote.deleteNote(NoteAdapter.getContext(deleteClick.adapter), NoteAdapter.getUserId(deleteClick.adapter), deleteClick.note.getId());
            if(result)
            {
                // The removal uses the position captured when the row was bound, so the list must
                // not have shifted since that bind.
                NoteAdapter.getNotes(deleteClick.adapter).remove(deleteClick.position);
                deleteClick.adapter.notifyDataSetChanged();
            }
            deleteClick.holder.deleteButton.revertAnimation();
            // The listener is read without a null check, so setListener must have been called on
            // the adapter before a delete is confirmed.
            NoteAdapter.getListener(deleteClick.adapter).onResult2(result);

        }
        catch(Exception e)
        {
            deleteClick.holder.deleteButton.revertAnimation();
            NoteAdapter.getListener(deleteClick.adapter).onResult2(false);
            Log.e(NoteAdapter.TAG, "onClick: " + e.getMessage(), e);

        }
    }
}
