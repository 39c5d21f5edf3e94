/*
 * Handles the rate button. It reads the selected issue, comment, star rating and agent email from
 * the dialog, then sends them as a JSON body to the quality report endpoint through the dialog's
 * API client. After that it shows a thank-you toast, calls the listener's onRated and dismisses.
 * Any exception along the way is logged and followed by the same toast and dismissal, without
 * calling the listener.
 */
package app.calls.rating;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import co.oblanix.business.app.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.AuthInfo;

public class SubmitClickListener implements View.OnClickListener {
    public final RateCallDialog dialog;

    public SubmitClickListener(RateCallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View dialog1) {
        try {
            // The spinner position indexes issueOptions directly, which depends on both being
            // built from the same list in the same order.
            final RateCallDialog.IssueOption option = (RateCallDialog.IssueOption)
                    RateCallDialog.optionsOf(dialog).get(RateCallDialog.spinnerOf(dialog).getSelectedItemPosition()
            );
            String description = RateCallDialog.commentOf(dialog).getText().toString();

            // The rating is truncated toward zero, so 3.5 stars is sent as 3.
            int rating = (int) RateCallDialog.ratingOf(dialog).getRating();

            String login;
            // Without a signed-in agent, the reporting agent is sent as an empty string instead of
            // failing the report.
            try {
                login = AuthInfo.get().getAgent().getEmail();
            } catch (Exception e) {
                e.printStackTrace();
                login = "";
            }

            Log.d(RateCallDialog.logTag(), "callid = " + dialog.callId);
            Log.d(RateCallDialog.logTag(), "reporting_agent = " + login);
            Log.d(RateCallDialog.logTag(), "description = " + description);
            Log.d(RateCallDialog.logTag(), "code = " + option.code);
            Log.d(RateCallDialog.logTag(), "rating = " + rating);
            final MediaType mediaType =
                    MediaType.parse(
                            "application/json; " +
                                            "charset=utf-8"
                    );
            JSONObject json = new JSONObject();
            try {
                json.put("callid", dialog.callId);  // call-id
                json.put("reporting_agent", login); // reporting agent
                json.put("description", description); // reporting comment
                json.put("code", option.code); // reporting selected option
                json.put("rating", rating); // reporting rating
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(RateCallDialog.logTag(), "Try archiveSmsChannel ID = " + json);
            final RequestBody body = RequestBody.create(mediaType, json.toString());
            // Without an API client, nothing is sent and the dialog stays open with no toast.
            if (dialog.sessionHelper == null) {
                return;
            }
            dialog.sessionHelper.post(
                    "/quality_report/save",
                    body,
                    new ReportCallback(this)
            );
            Toast.makeText(
                    dialog.getContext(),
                    R.string.rate_feedback,
                    Toast.LENGTH_LONG
            ).show();
            // onRated fires right after the post call, without waiting for ReportCallback's
            // result.
            if (RateCallDialog.listenerOf(dialog) != null) {
                RateCallDialog.listenerOf(dialog).onRated();
            }
            dialog.dismiss();
        } catch (Exception e) {
            Log.e(RateCallDialog.logTag(), e.getMessage(), e);
            Toast.makeText(
                    dialog.getContext(),
                    R.string.rate_feedback,
                    Toast.LENGTH_LONG
            ).show();
            dialog.dismiss();
        }
    }
}
