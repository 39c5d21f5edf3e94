/*
 * Handles the confirm button of a text-input dialog that adds either a note or a tag from the
 * typed text. In edit mode the text is checked by validateInputFrom and, on a zero result, passed
 * to addNoteFrom. Otherwise it is checked by validateTagInput and passed to addTagFrom.
 */
package app.call.tags;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class DialogConfirmListener implements DialogInterface.OnClickListener
{
    public final TagsFragment editor;
    public final boolean isEdit;
    public final EditText input;

    public DialogConfirmListener(TagsFragment editor, boolean edit, EditText input)
    {
        this.editor = editor;
        isEdit = edit;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.i(TagsFragment.TAG, "onClick: DialogPressed");
        if (isEdit)
        {
            //Edit Note
            int result = TagsFragment.validateInputFrom(editor, input);
            // Zero means the input passed validation. Any other value goes unchanged to
            // showSnackbarFrom, and the dialog is cancelled only after a successful add call.
            if (result == 0)
            {
                String content = input.getText().toString();
                TagsFragment.addNoteFrom(editor, content);
                dialog.cancel();
            }
            else
            {
                TagsFragment.showSnackbarFrom(editor, result);
            }

        }
        else
        {
            //Check Input
            int result = TagsFragment.validateTagInput(editor, input, true);

            if (result == 0)
            {
                String tag = input.getText().toString();
                TagsFragment.addTagFrom(editor, tag);
                dialog.cancel();
            }
            else
            {
                TagsFragment.showSnackbarFrom(editor, result);
            }
        }
    }
}
