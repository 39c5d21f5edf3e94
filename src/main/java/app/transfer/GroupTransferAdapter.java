/*
 * Shows agent groups as rows, each with a name and a transfer button, and filters them by name. A
 * row's button opens a confirmation through GroupTransferClickListener, and a confirmation reaches
 * the GroupSelectListener set here. The filter keeps its own copy of the groups, taken when it is
 * first requested, and refills the adapter from that copy. Because ArrayAdapter's clear and add
 * act on the list given to the constructor, filtering changes the fragment's shared list in place
 * while the copy stays whole.
 */
package app.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.agent.list.search.AgentGroup;
import co.oblanix.business.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupTransferAdapter extends ArrayAdapter<AgentGroup>
{


    private final String TAG = GroupTransferAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<AgentGroup> groups;
    private GroupSelectListener listener;
    /**
     * Created lazily on the first getFilter call, so its copy is the list as it stood at that
     * moment.
     */
    private GroupFilter<AgentGroup> filter;

    GroupTransferAdapter(Context context, ArrayList<AgentGroup> groups)
    {
        super(context, 0, groups);
        this.groups = groups;
    }

    final static String getTag(GroupTransferAdapter groupTransferAdapter)
    {
        return groupTransferAdapter.TAG;
    }

    final static GroupSelectListener getListener(GroupTransferAdapter groupTransferAdapter)
    {
        return groupTransferAdapter.listener;
    }

    @Override
    public Filter getFilter()
    {
        if (filter == null) {
            filter = new GroupFilter<>(groups);
        }
        return filter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        AgentGroup group = getItem(position);
        context = parent.getContext();
        // A new row is inflated on every call instead of reusing convertView, so each row gets its
        // own listener bound to its group.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.agent_group_transfer_list_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.txt_name);
        holder.transferButton = view.findViewById(R.id.btn_transfer);
        holder.transferButton.setOnClickListener(new GroupTransferClickListener(this,group));
        // A focusable button inside a row would take focus from the ListView row; keeping it
        // unfocusable leaves row focus and item clicks working.
        holder.transferButton.setFocusableInTouchMode(false);
        holder.transferButton.setFocusable(false);
        holder.nameView.setText(group.getName());
        view.setTag(holder);
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);



        return view;
    }

    void setListener(GroupSelectListener groupTransferFragment)
    {
        this.listener = groupTransferFragment;
    }

    /**
     * Implemented by GroupTransferFragment; it is told of a group only after the user confirms.
     */
    interface GroupSelectListener
    {
        void onGroupSelected(AgentGroup group);
    }

    private static class GroupViewHolder
    {
        TextView nameView;
        ImageButton  transferButton;
    }

    /**
     * Searches the copy taken at construction, not the adapter's current contents, so narrowing
     * and then widening a query brings groups back.
     */
    private class GroupFilter<T> extends Filter
    {

        public ArrayList<T> items = new ArrayList<>();

        GroupFilter(List<T> orig)
        {
            synchronized (this) {
                items.addAll(orig);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence)
        {
            // Matching is a case-insensitive substring test: "SA" matches "Sales" and "Presales".
            String filterSeq = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query returns the full copy itself as the result, not a new list.
            if (filterSeq == null || filterSeq.length() <= 0) {
                synchronized (this) {
                    result.values = items;
                    result.count = items.size();
                }
                return result;
            }
            ArrayList<T> filter = new ArrayList<>();
            Iterator<T> it = items.iterator();
            while (it.hasNext()) {
                T obj = it.next();
                if (((AgentGroup) obj).getName().toLowerCase().contains(filterSeq)) {
                    filter.add(obj);
                }
            }
            result.count = filter.size();
            result.values = filter;

            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            // Clearing the adapter empties the constructor's list, not the filter's copy, so even
            // the full-copy result survives the clear and is added back item by item.
            ArrayList<AgentGroup> filteredList = (ArrayList<AgentGroup>) filterResults.values;
            GroupTransferAdapter.this.notifyDataSetChanged();
            GroupTransferAdapter.this.clear();
            int c = filteredList.size();
            for (int i = 0; i < c; i++) {
                GroupTransferAdapter.this.add((AgentGroup) filteredList.get(i));
            }
            GroupTransferAdapter.this.notifyDataSetInvalidated();
        }
    }


}
