/*
 * RecyclerView adapter that lists call tags, each row a label and a delete button.
 * onBindViewHolder attaches a TagDeleteClickListener with the bound tag and position. That
 * listener calls the static removeTag, which wraps CallTag.deleteTag, and reaches the adapter's
 * context, user id, tag list and TagDeleteListener through the static accessors. Both reset
 * methods redraw the whole list; one first swaps in a new list.
 */
package app.notes.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressImageButton;

import co.oblanix.business.app.R;

import app.call.detail.CallTag;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    public static final String TAG = "f";
    public LayoutInflater inflater;
    /**
     * Shrunk in place by TagDeleteClickListener after a successful delete.
     */
    public List<CallTag> tags;
    public Context context;
    public TagDeleteListener listener;
    public String userId;

    public class TagViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public CircularProgressImageButton deleteButton;


        public TagViewHolder(View itemView)
        {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.label);
            deleteButton = (CircularProgressImageButton) itemView.findViewById(R.id.btn_delete);

        }

    }

    public TagAdapter(Context context, String userId, List<CallTag> tags)
    {
        inflater = LayoutInflater.from(context);
        this.tags = tags;
        this.context = context;
        this.userId = userId;

    }

    // Accessors used by the row click listeners
    public static Context getContext(TagAdapter adapter)
    {
        return adapter.context;
    }

    public static String getUserId(TagAdapter adapter)
    {
        return adapter.userId;
    }

    public static List<CallTag> getTags(TagAdapter adapter)
    {
        return adapter.tags;
    }

    public static TagDeleteListener getListener(TagAdapter adapter)
    {
        return adapter.listener;
    }

    public void setListener(TagDeleteListener listener)
    {
        this.listener = listener;
    }

    /**
     * Shows the given list (the fragment hands in the list it refilled) from the start.
     */
    public void reset(List<CallTag> tags)
    {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current list object and only notifies, so changes made to that same list appear on
     * screen.
     */
    public void reset()
    {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {

        final CallTag currentTag = tags.get(position);

        holder.label.setText(currentTag.getTag());

        // A new listener on each bind, so a recycled row carries the current tag and position
        // rather than old ones.
        holder.deleteButton.setOnClickListener(new TagDeleteClickListener(this, holder, currentTag,  position));

    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.tag_row_item, parent, false);

        TagViewHolder holder = new TagViewHolder(view);

        return holder;
    }

    /**
     * Synchronized on the TagAdapter class, so two deleteTag calls made through here never
     * overlap. An exception without a message is logged and rethrown wrapped in a new Exception
     * with a fixed message. One with a message is rethrown unchanged.
     */
    public synchronized static boolean removeTag(Context context, String userId, String tag) throws Exception{

        try
        {
            boolean result = CallTag.deleteTag(context, userId,  tag);

            return result;
        }
        catch(Exception e)
        {
            if (e.getMessage() == null)
            {
                Log.e(TAG, e.getMessage(), e);
                throw new Exception("There was some error trying to retrieve info from the API", e);
            }
            else
            {
                throw e;
            }
        }
    }


    public interface TagDeleteListener
    {
        /**
         * Gets true after a tag row was removed, and false when deleteTag returned false or an
         * exception was caught.
         */
        void onResult(boolean result);
    }

}
