/*
 * Posted to the UI thread by AgentsLoader when fetching agents throws, to make the fragment's
 * error screen visible.
 */
package app.transfer;

import android.view.View;

public class ShowAgentsErrorRunnable implements Runnable {

    public final AgentsLoader loader;

    public ShowAgentsErrorRunnable(AgentsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.getErrorScreen(loader.fragment).setVisibility(View.VISIBLE);
    }
}
