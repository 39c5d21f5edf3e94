/*
 * Click listener that starts the in-call screen for one call id, carried as the int extra
 * call_info on an implicit action intent.
 */
package app.oblanix.ui;

import android.content.Intent;
import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class InCallClickListener implements View.OnClickListener {
  public final TokyActivity activity;
  public final int callInfo;

  public InCallClickListener(TokyActivity activity, int callInfo) {
    this.activity = activity;
    this.callInfo = callInfo;
  }

  @Override public void onClick(View v) {
    Intent intent2 = new Intent("com.latamvoices.tokyapp.business.sip.phone.action.INCALL");
    intent2.putExtra("call_info", callInfo);
    // NEW_TASK allows the start from any context. SINGLE_TOP reuses an in-call screen already on
    // top of its task rather than stacking a second one.
    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivity(intent2);
  }
}
