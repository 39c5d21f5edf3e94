/*
 * Click handler that submits the text in the fragment's notes field: it validates it with
 * validateInputFrom, then either adds the note or shows a snackbar for the nonzero result.
 */
package app.call.tags;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener
{
    public final TagsFragment editor;

    public SubmitClickListener(TagsFragment editor)
    {
        this.editor = editor;
    }

    @Override
    public void onClick(View v)
    {
        int result = TagsFragment.validateInputFrom(editor, TagsFragment.getNotesEditTextFrom(editor));
        if (result == 0)
        {
            String input = TagsFragment.getNotesEditTextFrom(editor).getText().toString();

            // The animation is started before addNoteFrom, so it is already running while the note
            // is added.
            TagsFragment.getSaveNoteButtonFrom(editor).startAnimation();
            TagsFragment.addNoteFrom(editor, input);
        }
        else
        {
            TagsFragment.showSnackbarFrom(editor, result);
        }
    }
}
