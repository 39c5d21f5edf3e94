/*
 * Renders the agents in the transfer dialog as list rows and filters them by name. Each getView
 * call inflates a new row, derives a status icon and label from the agent's online, busy and
 * forwardable flags, wires the transfer button, and starts a thread running AgentAvatarLoader for
 * that row. Filtering goes through a lazily built AgentFilter that works on a copy of the list
 * taken when getFilter is first called. The filter publishes its result by clearing and refilling
 * the adapter. The selection listener is set by the owning fragment and read through the static
 * getListener.
 */
package app.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.Agent;

import co.oblanix.business.app.R;

import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AgentListAdapter extends ArrayAdapter<Agent> {
    public final String TAG = AgentListAdapter.class.getSimpleName();
    public AgentFilter<Agent> filter;
    public Context context;
    public OnAgentSelectedListener listener;
    /**
     * Same list object handed to ArrayAdapter, so clear() and add() during filtering change it in
     * place.
     */
    public ArrayList<Agent> agents;

    public AgentListAdapter(Context context, ArrayList<Agent> data) {
        super(context, 0, data);
        this.agents = data;
    }

    public static String getTag(AgentListAdapter holder) {
        return holder.TAG;
    }

    public static OnAgentSelectedListener getListener(AgentListAdapter holder) {
        return holder.listener;
    }

    @Override
    public Filter getFilter() {
        // Built once per adapter, and its copy of agents is taken now, so agents added later are
        // not searched until a new adapter is made; AgentsFragment makes one on every load.
        if (filter == null) {
            filter = new AgentFilter<Agent>(agents);
        }
        return filter;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for this position
        Agent agent = getItem(position);
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call and convertView is ignored, so each row gets its
        // own holder and its own avatar loader.
        convertView = inflater.inflate(R.layout.agent_transfer_list_item, parent, false);

        final ViewHolder holder = new ViewHolder();

        holder.profilePicture = (RoundedImageView) convertView.findViewById(R.id.profile_picture);
        holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
        holder.statusView = (TextView) convertView.findViewById(R.id.agent_status);
        holder.statusImage = (ImageView) convertView.findViewById(R.id.agent_status_img);
        holder.transferButton = (ImageButton) convertView.findViewById(R.id.btn_transfer);
        holder.transferButton.setOnClickListener(new ContactClickListener(this, agent));
        // Keeping the button unfocusable lets the list row itself still receive taps and focus.
        holder.transferButton.setFocusableInTouchMode(false);
        holder.transferButton.setFocusable(false);
        holder.transferButton.setVisibility(View.GONE);

        holder.nameView.setText(agent.getFullName());
        // Later checks override earlier ones: offline gives red, busy replaces that with orange,
        // and offline plus forwardable wins with the phone icon; for example an offline, busy,
        // forwardable agent shows the phone and on_mobile.
        int imageId = R.drawable.ic_green_ball;
        int status   = R.string.online;
        if (!agent.isOnline()) {
            imageId = R.drawable.ic_red_ball;
            status = R.string.offline;
        }
        if (agent.isBusy()) {
            imageId = R.drawable.ic_orange_ball;
            status = R.string.busy;
        }

        if (!agent.isOnline()  &&  agent.isForwardable()) {
            imageId = R.drawable.ic_phone;
            status = R.string.on_mobile;
        }

        // Transfer button is only shown when the agent is online or reachable on mobile
        holder.transferButton.setVisibility(agent.isOnline()  ||  agent.isForwardable() ? View.VISIBLE : View.GONE);

        // For the current agent, show the move-devices label instead of the name
        if (agent.isSelf()) {
            // Applied after the name was set, so it replaces the full name for the current agent
            // only.
            holder.nameView.setText(R.string.move_devices);
        }

        holder.statusImage.setImageResource(imageId);
        holder.statusView.setText(status);

        // One new thread per bound row; the holder passed here is the same one tagged on this row
        // below.
        new Thread(new AgentAvatarLoader(this, position, holder)).start();

        convertView.setTag(holder);

        // FOCUS_AFTER_DESCENDANTS lets the ListView take focus only when no row child wants it.
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return convertView;
    }


    public void setListener(OnAgentSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Tagged on the row view and passed to AgentAvatarLoader together with the row position.
     */
    static class ViewHolder {
        public RoundedImageView profilePicture;
        public TextView         nameView;
        public TextView         statusView;
        public ImageView        statusImage;
        public ImageButton      transferButton;
    }

    private class AgentFilter<T> extends Filter {
        /**
         * Private copy made at construction; clearing the adapter does not empty it, so an empty
         * query can restore every agent.
         */
        public ArrayList<T> items = new ArrayList<>();

        public AgentFilter(List<T> items) {
            synchronized (this) {
                this.items.addAll(items);
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence filter) {
            // Lower-cased in the default locale, the same way names are lower-cased below.
            filter = filter.toString().toLowerCase();

            FilterResults result = new FilterResults();
            // Case-insensitive substring match on the full name: the query "desk" keeps an agent
            // named "Front Desk". An empty query returns the stored copy itself rather than a new
            // list.
            if (filter != null && filter.length() > 0) {
                ArrayList<T> filtered = new ArrayList<T>();
                for (T item : this.items) {
                    if (((Agent)item).getFullName().toLowerCase().contains(filter)) {
                        filtered.add(item);
                    }
                }
                result.count  = filtered.size();
                result.values = filtered;
            } else {
                synchronized (this) {
                    result.values = this.items;
                    result.count  = this.items.size();
                }
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering; the adapter's list is emptied and refilled
            // with the result, so getCount and getItem follow the filter.
            ArrayList<T> filtered = (ArrayList<T>) results.values;
            notifyDataSetChanged();
            clear();
            for (int agent = 0, l = filtered.size(); agent < l; agent++) {
                add((Agent)filtered.get(agent));
            }
            notifyDataSetInvalidated();
        }
    }

    public interface OnAgentSelectedListener {
        void onAgentSelected(Agent agent);
    }
}
