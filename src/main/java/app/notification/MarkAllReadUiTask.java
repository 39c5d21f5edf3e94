/*
 * Marks every notification in the fragment's list as read locally, redraws the list and shows a
 * short toast; markAllAsRead posts it to the UI thread before its server request is sent.
 */
package app.notification;

import android.widget.Toast;

import co.oblanix.business.app.R;

import java.util.Iterator;

public class MarkAllReadUiTask implements Runnable {
    public final NotificationFragment fragment;

    public MarkAllReadUiTask(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Iterator it = NotificationFragment.getNotifications(fragment).iterator();
        while (it.hasNext()) {
            ((NotificationItem) it.next()).setRead("true");
        }
        NotificationFragment.getAdapter(fragment).notifyDataSetChanged();
        Toast.makeText(fragment.getContext(), fragment.getString(R.string.marked_as_read), Toast.LENGTH_SHORT).show();
    }
}
