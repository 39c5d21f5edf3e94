/*
 * Shows a list of agents, one row each, with name, presence status, a favorite star and a transfer
 * button, and narrows the list by a name search. The adapter's backing list is the same list
 * object given to the ArrayAdapter base, so the nested filter keeps its own copy and rebuilds the
 * shown list from that copy through clear and add. Each row gets new click listeners for transfer
 * and star, and its own background thread that loads the avatar through LoadAvatarTask. Any change
 * notification first passes the list to Agent.sortAgents.
 */
package app.agent.list.search;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.oblanix.business.app.R;

import com.makeramen.RoundedImageView;

import app.account.Agent;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class AgentListAdapter extends ArrayAdapter<Agent> {
    /**
     * Used as the log tag here, and also passed to the navigator and to the avatar loader's
     * request logging.
     */
    public final String tag = AgentListAdapter.class.getSimpleName();
    /**
     * Created lazily by getFilter and null until the first search, which is the case resetFilter
     * checks for.
     */
    public ItemFilter<Agent> filter;
    /**
     * Stays null until the first getView call sets it from the parent, so contextOf returns null
     * before any row is drawn.
     */
    public Context context;
    public ArrayList<Agent> agents;
    /**
     * Set by setListener and null until then; other classes read it through listenerOf.
     */
    public OnAgentActionListener listener;
    public FragmentNavigator notifier;

    public interface OnAgentActionListener {

        void onFavoriteToggled(
            int position,
            boolean favorite
        );
    }

    public AgentListAdapter(
        Context context,
        ArrayList<Agent> userList
    ) {
        super(context, 0, userList);
        agents = userList;
        // The context must be an Activity because it is cast for the navigator; any other context
        // throws ClassCastException here.
        notifier = FragmentNavigator.create((Activity) context, tag);
    }

    /**
     * These static accessors let the row listener and loader classes in this package read the
     * adapter's fields.
     */
    public static FragmentNavigator notifierOf(AgentListAdapter adapter) {
        return adapter.notifier;
    }

    public static Context contextOf(AgentListAdapter adapter) {
        return adapter.context;
    }

    public static String tagOf(AgentListAdapter adapter) {
        return adapter.tag;
    }

    public static OnAgentActionListener listenerOf(AgentListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * The filter is created once and reused. It copies the list as it was on the first call, so
     * later searches filter that copy until resetFilter replaces it.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter<>(agents);
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // With no agents, the incoming recycled view is handed back as is, and that view may
            // be null.
            if (agents == null || agents.size() == 0) {
                return convertView;
            }
            final Agent item = getItem(position);
            // Records the parent's context for contextOf; row inflation itself uses the base
            // adapter's context.
            context = parent.getContext();
            // The agent flagged as self gets a separate empty layout, with no holder, no listeners
            // and no avatar load.
            if (item.isSelf()) {
                return LayoutInflater.from(getContext()).inflate(
                    R.layout.agent_call_list_item_empty,
                    parent,
                    false
                );
            }
            // A new row is inflated on every call and convertView is not reused, so each row also
            // gets new listeners and its own avatar thread.
            convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.agent_call_list_item,
                parent,
                false
            );
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatar = convertView.findViewById(R.id.profile_picture);
            viewHolder.nameLabel = convertView.findViewById(R.id.txt_name);
            viewHolder.statusLabel = convertView.findViewById(R.id.agent_status);
            viewHolder.statusIcon = convertView.findViewById(R.id.agent_status_img);
            viewHolder.transferButton = convertView.findViewById(R.id.btn_transfer);
            viewHolder.favoriteIcon = convertView.findViewById(R.id.favorite);
            viewHolder.transferButton.setOnClickListener(
                new CallAgentClickListener(this, item)
            );
            viewHolder.favoriteIcon.setOnClickListener(
                new StarClickListener(this, item, viewHolder, position)
            );
            // Keeping the button out of focus lets the list row itself still take clicks; the
            // button stays hidden until the status is worked out below.
            viewHolder.transferButton.setFocusableInTouchMode(false);
            viewHolder.transferButton.setFocusable(false);
            viewHolder.transferButton.setVisibility(View.GONE);
            viewHolder.nameLabel.setText(item.getFullName());
            // Status starts as offline and each later check overrides the earlier ones, so the
            // last matching case wins. For example, online and busy shows the orange busy ball,
            // while not online but forwardable shows the phone icon even when busy is also set.
            int statusIconResource = R.drawable.ic_red_ball;
            int statusTextResource = R.string.offline;
            int starIconResource = R.drawable.ic_star_outline;
            if (item.isOnline()) {
                statusIconResource = R.drawable.ic_green_ball;
                statusTextResource = R.string.online;
            }
            if (item.isBusy()) {
                statusIconResource = R.drawable.ic_orange_ball;
                statusTextResource = R.string.busy;
            }
            if (!item.isOnline() && item.isForwardable()) {
                statusIconResource = R.drawable.ic_phone;
                statusTextResource = R.string.on_mobile;
            }
            // A cached agent shows the filled star; any other agent shows the outline.
            if (item.getCached()) {
                starIconResource = R.drawable.ic_star;
            }
            viewHolder.transferButton.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(statusIconResource);
            viewHolder.statusLabel.setText(statusTextResource);
            viewHolder.favoriteIcon.setImageResource(starIconResource);
            // Starts a separate thread per row; the task looks the item up again by position when
            // it runs.
            new Thread(new LoadAvatarTask(this, position, viewHolder)).start();
            convertView.setTag(viewHolder);
            // Lets child views take focus ahead of the list itself.
            parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs on every notification, including the ones ArrayAdapter issues by default after each
        // add or clear, so the list is re-sorted each time.
        Agent.sortAgents(agents);
        super.notifyDataSetChanged();
    }

    public void setListener(OnAgentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces only a filter that already exists, using a fresh copy of the agents, so a later
     * search or an empty query shows the newly loaded list.
     */
    public void resetFilter() {
        if (filter != null)
            filter = new ItemFilter<>(agents);
    }

    /**
     * Every row, including the self row, is reported as enabled and clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    static class ViewHolder {
        public RoundedImageView avatar;
        public TextView nameLabel;
        public TextView statusLabel;
        public ImageView statusIcon;
        public ImageButton transferButton;
        public ImageView favoriteIcon;
    }

    /**
     * Matches on the agent's full name even though the type is generic, so items must be Agents or
     * the cast in performFiltering fails.
     */
    private class ItemFilter<T> extends Filter {
        /**
         * This is a private copy taken at construction, so clearing the adapter's list while
         * results are published does not empty the source.
         */
        public ArrayList<T> items = new ArrayList<>();

        public ItemFilter(List<T> items) {
            synchronized (this) {
                this.items.addAll(items);
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence filterSequence) {
            // Lowercasing both sides makes the match case-insensitive; for example, the query
            // "ann" matches "Joanna Smith".
            String filterString = filterSequence.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                ArrayList<T> list = new ArrayList();
                for (T originalItem : items) {
                    if (((Agent) originalItem).getFullName().toLowerCase().contains(filterString)) {
                        list.add(originalItem);
                    }
                }
                results.count = list.size();
                results.values = list;
            } else {
                // An empty query returns the whole copy.
                synchronized (this) {
                    results.values = items;
                    results.count = items.size();
                }
            }

            return results;
        }

        @Override
        public void publishResults(
            CharSequence constraint,
            FilterResults results
        ) {
            @SuppressWarnings("unchecked")
            ArrayList<Agent> values = (ArrayList<Agent>) results.values;

            // Notifies, and so sorts, before clearing, then rebuilds the adapter's list from the
            // results one item at a time. The invalidation at the end tells the list view to
            // redraw from scratch.
            AgentListAdapter.this.notifyDataSetChanged();
            AgentListAdapter.this.clear();

            int count = values.size();
            for (int i = 0; i < count; i++) {
                final Agent item = values.get(i);

                AgentListAdapter.this.add(item);
            }

            AgentListAdapter.this.notifyDataSetInvalidated();
        }
    }
}
