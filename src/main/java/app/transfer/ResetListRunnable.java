/*
 * UI-thread step posted by AgentsLoader after each fetch. It hides the spinner and clears the
 * search box, then rebuilds the agent list, so the new adapter starts unfiltered.
 */
package app.transfer;

import android.view.View;

public class ResetListRunnable implements Runnable{
    public final AgentsLoader loader;

    public ResetListRunnable(AgentsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.getProgressBar(loader.fragment).setVisibility(View.GONE);
        loader.fragment.getSearchField(loader.fragment).setText("");
        loader.fragment.showAgents(loader.fragment);
    }
}
