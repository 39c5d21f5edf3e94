/*
 * Posted to the UI thread, it refreshes whichever adapter the fragment holds when it runs, not
 * when it was posted.
 */
package app.agent.list;

/*
 * Adapter refresh task
 */
public class AdapterRefreshTask implements Runnable {
    public final CallLogFragment fragment;

    public AdapterRefreshTask(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CallLogFragment.getAdapter(fragment).refresh();
    }
}
