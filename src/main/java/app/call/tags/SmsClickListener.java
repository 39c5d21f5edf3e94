/*
 * On click, records an "action_sms" action for the caller's number. It then finishes the host
 * activity with RESULT_OK and an intent that carries the number as "from_number" and sets
 * "from_internal" to true, for the activity that started it to read.
 */
package app.call.tags;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class SmsClickListener implements View.OnClickListener {
    public final CallDetailFragment fragment;

    public SmsClickListener(CallDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // This handler has no null checks or try block, so it needs a loaded call record with a
        // caller and an attached activity.
        CallDetailFragment.getRepository(this.fragment)
                .setAction("action_sms", this.fragment.callRecord.details.getCaller().getNumber());
        Intent intent = new Intent();
        intent.putExtra("from_number", this.fragment.callRecord.details.getCaller().getNumber());
        intent.putExtra("from_internal", true);
        this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        this.fragment.getActivity().finish();
    }
}
