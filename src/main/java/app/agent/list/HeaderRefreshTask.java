package app.agent.list;

/**
 * Reloads the call logs of the given fragment.
 */
public class HeaderRefreshTask implements Runnable {

    public final CallLogFragment fragment;

    public HeaderRefreshTask(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Calls loadCallLogs with false on whatever thread runs this task.
        fragment.loadCallLogs(false);
    }

}
