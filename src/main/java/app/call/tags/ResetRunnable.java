/*
 * Runnable that passes the save-tags button with false to setButtonStateFrom, then refreshes the
 * tags list through its adapter.
 */
package app.call.tags;

public class ResetRunnable implements Runnable
{
    public final TagsFragment editor;

    public ResetRunnable(TagsFragment editor)
    {
        this.editor = editor;
    }

    @Override
    public void run()
    {
        TagsFragment.setButtonStateFrom(editor, TagsFragment.getSaveTagsButtonFrom(editor), false);
        TagsFragment.getTagsAdapterFrom(editor).notifyDataSetChanged();
    }
}
