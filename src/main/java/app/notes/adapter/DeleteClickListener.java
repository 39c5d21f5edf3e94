/*
 * Click handler for a note row's delete button that asks for confirmation before deleting. It
 * keeps the adapter, the holder, the note and the bound position, then shows an AlertDialog whose
 * yes button runs ConfirmClickListener and whose no button runs CancelClickListener. Both handlers
 * receive this object and read the kept fields from it.
 */
package app.notes.adapter;

import android.app.AlertDialog;
import android.view.View;

import app.call.detail.CallNote;

import co.oblanix.business.app.R;

public class DeleteClickListener implements View.OnClickListener
{
    public final NoteAdapter.NoteViewHolder holder;
    public final int position;
    public final CallNote note;
    public final NoteAdapter adapter;

    public DeleteClickListener(NoteAdapter adapter, NoteAdapter.NoteViewHolder holder, CallNote note, int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(NoteAdapter.getContext(adapter), R.style.AlertDialogCustom);
        builder.setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.yes, new ConfirmClickListener(this))
                .setNegativeButton(R.string.no, new CancelClickListener(this))
                .show();
    }


}
