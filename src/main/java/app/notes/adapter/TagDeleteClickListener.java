/*
 * Click handler for a tag row's delete button that deletes at once, with no confirmation step. It
 * calls TagAdapter.removeTag with the adapter's context and user id and the tag's text. On success
 * it removes the row at the stored position and redraws the list. The result then goes to the
 * adapter's TagDeleteListener, and an exception is printed and reported as false.
 */
package app.notes.adapter;

import android.view.View;

import app.call.detail.CallTag;

public class TagDeleteClickListener implements View.OnClickListener
{
    public final int position;
    public final CallTag tag;
    public final TagAdapter.TagViewHolder holder;
    public final TagAdapter adapter;

    public TagDeleteClickListener(TagAdapter adapter, TagAdapter.TagViewHolder holder, CallTag tag, int position) {
        this.adapter = adapter;

        this.holder = holder;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try
        {
            // startAnimation() comes before the delete. revertAnimation() follows on success, on
            // failure and on an exception.
            holder.deleteButton.startAnimation();

            boolean result = TagAdapter.removeTag(TagAdapter.getContext(adapter), TagAdapter.getUserId(adapter), tag.getTag());

            if(result)
            {
                holder.deleteButton.revertAnimation();
                // The removal uses the position captured at bind time, so the list must not have
                // shifted since then.
                TagAdapter.getTags(adapter).remove(position);
                adapter.notifyDataSetChanged();
            }
            else
            {
                holder.deleteButton.revertAnimation();
            }
            // The listener is read without a null check, so setListener must be called on the
            // adapter before any tag can be deleted.
            TagAdapter.getListener(adapter).onResult(result);

        }
        catch (Exception e)
        {

            e.printStackTrace();
            holder.deleteButton.revertAnimation();
            TagAdapter.getListener(adapter).onResult(false);

        }

    }
}
