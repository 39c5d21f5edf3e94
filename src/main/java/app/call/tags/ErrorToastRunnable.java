/*
 * Shows a short generic error toast in the context of the fragment held by the
 * IntegrationClickListener, which posts this runnable to the UI thread when opening an integration
 * fails.
 */
package app.call.tags;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class ErrorToastRunnable implements Runnable {
  public final IntegrationClickListener listener;


  public ErrorToastRunnable(IntegrationClickListener listener) {
    this.listener = listener;
  }


  @Override
  public void run() {
    Toast.makeText(this.listener.fragment.getContext(),
                   R.string.something_wrong,
                   Toast.LENGTH_SHORT)
         .show();
  }
}
