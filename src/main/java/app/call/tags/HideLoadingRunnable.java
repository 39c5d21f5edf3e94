/*
 * Runnable that refreshes both the tags list and the notes list of the given TagsFragment by
 * notifying each adapter.
 */
package app.call.tags;

public class HideLoadingRunnable implements Runnable
{
    public final TagsFragment editor;

    public HideLoadingRunnable(TagsFragment editor)
    {
        this.editor = editor;
    }

    @Override
    public void run()
    {
        TagsFragment.getTagsAdapterFrom(editor).notifyDataSetChanged();
        TagsFragment.getNotesAdapterFrom(editor).notifyDataSetChanged();
    }
}
