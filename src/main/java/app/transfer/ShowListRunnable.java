/*
 * First step of AgentsFragment.loadAgents on the UI thread: it hides the error screen and shows
 * the progress bar before the loader thread starts.
 */
package app.transfer;

import android.view.View;

public class ShowListRunnable implements Runnable {
    public final AgentsFragment fragment;

    public ShowListRunnable(AgentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getErrorScreen(fragment).setVisibility(View.GONE);
        fragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
    }
}
