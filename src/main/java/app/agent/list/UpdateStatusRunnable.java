/*
 * UI-thread half of LoadStatusTask: writes the freshly fetched current status into the task's
 * status view through displayCreditFor.
 */
package app.agent.list;

public class UpdateStatusRunnable implements Runnable {

    public final LoadStatusTask task;

    public UpdateStatusRunnable(LoadStatusTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AgentAdapter fragment = this.task.fragment;
        AgentAdapter.displayCreditFor(fragment, this.task.statusView, AgentAdapter.currentStatusOf(fragment));
    }
}
