/*
 * Handles the integration button of a call-log row. For integration and phone-directory items, it
 * records the action on the adapter's navigator and then opens a URL in whatever app handles
 * ACTION_VIEW. For other items, it opens an add-contact dialog for the active leg's number,
 * provided the list fragment is still attached. Failures are logged and reported with a short
 * toast.
 */
package app.call.history;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.contacts.search.AddContactDialogFragment;

public class ContactClickListener implements View.OnClickListener {
    public final CallHistoryItem item;
    public final CallLogAdapter adapter;

    public ContactClickListener(CallLogAdapter adapter, CallHistoryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            if (item.isUseIntegration() || item.isPhoneDirectory()) {
                String url;

                // Phone-directory items go to the fixed directory page; integration items pass
                // their integration id to Uri.parse as the link.
                if (item.isPhoneDirectory())
                    url = "https://app.voicedesk.example/business/phone_directory";
                else
                    url = item.getIntegrationId();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));

                CallLogAdapter.getDirectory(adapter).setAction("action_integration", url);

                CallLogAdapter.getActivity(adapter).startActivity(i);
            } else {
                Log.d(CallLogAdapter.getTag(adapter), "Open contact Modal");
                // getActivity is null once the fragment is detached, and no dialog is shown then.
                if (CallLogAdapter.getCallback(adapter).getActivity() != null) {
                    if (item.isPhoneDirectory()) {
                        Log.d(CallLogAdapter.getTag(adapter), "edit Contact " + item.getExtras().getName());
                        AddContactDialogFragment dlg = AddContactDialogFragment.newInstanceForContact(item.getExtras(), adapter);

                        dlg.show(CallLogAdapter.getCallback(adapter).getActivity().getSupportFragmentManager(), "edit number");
                    }
                    else {
                        AddContactDialogFragment dlg = AddContactDialogFragment.newInstanceForNumber(item.details.getActiveLeg().getNumber(), adapter);

                        dlg.show(CallLogAdapter.getCallback(adapter).getActivity().getSupportFragmentManager(), "add number");
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(CallLogAdapter.getTag(adapter), ex.getMessage(), ex);
            if (CallLogAdapter.getActivity(adapter) == null)
                return;

            // The toast is posted to the UI thread and skipped if the adapter has no activity.
            CallLogAdapter.getActivity(adapter).runOnUiThread(new ToastRunnable(this));
        }
    }
}
