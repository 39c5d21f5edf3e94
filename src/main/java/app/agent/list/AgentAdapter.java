/*
 * Builds the rows of a navigation drawer list. The selected item becomes a header showing the
 * signed-in agent's name, company, credit and registration status, and every other item becomes an
 * icon-and-title row. Ordinary rows also carry a count badge. getItemViewType picks one of four
 * layouts so that recycled views always match their row, and getView either inflates a new view or
 * rebinds a recycled one. The header's listeners and background tasks reach back into the adapter
 * through the static accessors, sharing headerView, regStatusIcon, currentStatus and loaded.
 */
package app.agent.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AgentService;
import app.auth.AuthInfo;
import co.oblanix.business.app.R;

import com.makeramen.RoundedImageView;

import sipheader.RegistrationStatus;

import java.util.ArrayList;

public class AgentAdapter extends BaseAdapter {

    public final String logTag = AgentAdapter.class.getSimpleName();

    public ArrayList<ListItem> items;
    public Context context; // Activity context
    /**
     * loaded and currentStatus are not used by the adapter's own methods; the header's helpers
     * read and write them through the static accessors below.
     */
    public Boolean loaded = false;
    public String currentStatus = "";

    /**
     * Set by loadHeader to the header's status icon; refreshRegStatus does nothing while it is
     * still null.
     */
    public ImageView regStatusIcon = null;

    /**
     * The most recently built or rebound header row; loadCredit needs it and does nothing until a
     * header has been shown.
     */
    public View headerView = null;

    public AgentAdapter(Context context, ArrayList<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    // Accessors used by the header's listeners and background tasks.
    public static Context contextOf(AgentAdapter adapter) {
        return adapter.context;
    }

    public static String tagOf(AgentAdapter adapter) {
        return adapter.logTag;
    }

    public static String currentStatusOf(AgentAdapter adapter) {
        return adapter.currentStatus;
    }

    public static Boolean loadedOf(AgentAdapter adapter) {
        return adapter.loaded;
    }

    /**
     * Returns the stored status so a caller can use it within one expression.
     */
    public static String setCurrentStatus(AgentAdapter adapter, String status) {
        adapter.currentStatus = status;
        return status;
    }

    public static void displayCreditFor(AgentAdapter adapter, TextView credit, String amount) {
        adapter.displayCredit(credit, amount);
    }

    public static Boolean setLoaded(AgentAdapter adapter, Boolean loaded) {
        adapter.loaded = loaded;
        return loaded;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 cannot be clicked or selected; every other position is enabled, whatever its type.
        return ((position!=0) );
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the four values getItemViewType returns (0 to 3), so that ListView only hands
        // a recycled view to a row with the same layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        // The checks run in order, so an item that is both selected and pinned gets type 0, the
        // header layout.
        if (item.isSelected()) {
            return 0;
        } else if (item.isPinned()) {
            return 1;
        } else if (item.isHidden()) {
            return 2;
        }
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        ListItem item = items.get(position);

        // Because of the view type, a recycled view already has this row's layout and is only
        // rebound. A recycled header becomes headerView and reloads its data, but its click
        // listeners remain the ones set when it was first inflated.
        if(convertView != null) {
            view = convertView;
            if (item.isSelected()) {
                headerView = view;
                loadHeader(view);
            } else {
                bindDrawerItem(view, position);
            }
            return view;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (item.isSelected()) {

            view = inflater.inflate(R.layout.logged_in_agent, null);
            headerView = view;

            RoundedImageView header = headerView.findViewById(R.id.profile_picture);
            ImageView regStatus = headerView.findViewById(R.id.reg_status);

            // The profile picture and status icon listeners are attached only here, on first
            // inflation.
            header.setOnClickListener(new ActionClickListener(this));
            regStatus.setOnClickListener(new ConnectionCheckListener(this));
            loadHeader(view);
        } else if(item.isPinned()) {
            view = inflater.inflate(R.layout.drawer_list_warning, null);
            bindDrawerItem(view, position);
        } else if(item.isHidden()){
            view = inflater.inflate(R.layout.drawer_list_notification, null);
            bindDrawerItem(view, position);
        } else { // the rest of items
            view = inflater.inflate(R.layout.drawer_list_item, null);
            bindDrawerItem(view, position);
            // Only ordinary rows get a white background; recycled ones keep it because they are
            // reused only for rows of the same type.
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    /**
     * Reloads the credit shown in the header.
     */
    public void loadCredit() {
        // Does nothing until a header exists. The context is cast to Activity so the text update
        // can be posted to the UI thread, while LoadStatusTask runs on its own thread.
        if (headerView != null && context != null) {
            TextView credit = headerView.findViewById(R.id.txt_credit);
            ((Activity) context).runOnUiThread(new SetTextRunnable(this, credit));
            new Thread(new LoadStatusTask(this, credit)).start();
        }
    }

    public void refreshRegStatus() {
        if(regStatusIcon == null) {
            return;
        }
        String status = RegistrationStatus.getStatus(context);
        Log.d(logTag, "refreshHeaderRegStatus currentStatus = " + status);
        // A status string equal to "200" shows the green ball; any other value shows the red one.
        regStatusIcon.setImageResource(status.equals("200") ? R.drawable.ic_green_ball : R.drawable.ic_red_ball);
    }

    public final void loadHeader(View rootView) {

        // Any failure while filling the header is logged, and the fields already set stay as they
        // are.
        try {
            AgentService agent;
            agent = AuthInfo.get().getAgent();

            TextView name = rootView.findViewById(R.id.name);
            TextView company = rootView.findViewById(R.id.company);
            TextView credit = rootView.findViewById(R.id.txt_credit);

            // Stored before refreshRegStatus below, so the status is drawn on this header's icon.
            regStatusIcon = rootView.findViewById(R.id.reg_status);

            name.setText(agent.getName());
            company.setText(agent.getCompanyName());

            credit.setOnClickListener(new RefreshClickListener(this));

            Log.d(logTag, "loadHeader");
            refreshRegStatus();
            // The profile runnable runs on a separate thread, so getView returns without waiting
            // for it.
            new Thread(new LoadProfileRunnable(this, rootView, credit, agent)).start();
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * Displays the credit amount in the header.
     */
    public final void displayCredit(TextView credit, String amount) {
        Log.i(logTag, "displayCredit: ");
        // Example: an amount of "12.50" is shown as a bold "$ " followed by 12.50.
        credit.setText(Html.fromHtml("<b>$ </b>" + amount));
    }

    /**
     * Return the view bound to the model.
     */
    public final View bindDrawerItem(View view, int position) {
        ImageView imgIcon = view.findViewById(R.id.item_icon);
        TextView txtTitle = view.findViewById(R.id.item_title);
        TextView txtCount = view.findViewById(R.id.txt_badge);

        // getType supplies the icon's drawable resource id, and getPosition supplies the badge
        // count.
        imgIcon.setImageResource(items.get(position).getType());
        txtTitle.setText(items.get(position).getName());

        // displaying count
        // check whether it set visible or not
        if(!items.get(position).isPinned() && !items.get(position).isHidden()) {
            if (items.get(position).getPosition() > 0) {
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(String.valueOf(items.get(position).getPosition()));
            } else {
                // hide the counter view
                txtCount.setVisibility(View.GONE);
            }
        }

        return view;
    }

}
