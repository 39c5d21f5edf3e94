/*
 * Shows the progress bar on the UI thread while FetchAgentsTask waits on the API with no cached
 * agents to display.
 */
package app.agent.list.search;

import android.view.View;

public class ShowProgressRunnable implements Runnable {

    public final FetchAgentsTask task;

    public ShowProgressRunnable(FetchAgentsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SearchCallAgentFragment.getProgressBar(task.fragment).setVisibility(View.VISIBLE);
    }

}
