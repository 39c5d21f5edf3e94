/*
 * Tells the fragment's agent adapter that its data changed, so the list view redraws;
 * loadAgentsList passes it to runOnUiThread.
 */
package app.agent.list.search;

public class NotifyDataRunnable implements Runnable {

    public final SearchCallAgentFragment fragment;

    public NotifyDataRunnable(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SearchCallAgentFragment.getAdapter(fragment).notifyDataSetChanged();
    }

}
