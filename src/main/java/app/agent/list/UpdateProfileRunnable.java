/*
 * Runs on the UI thread after LoadProfileRunnable has stored credit, writing the adapter's current
 * status into the task's name view through displayCreditFor.
 */
package app.agent.list;

public class UpdateProfileRunnable implements Runnable {

    public final LoadProfileRunnable task;

    public UpdateProfileRunnable(LoadProfileRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        AgentAdapter fragment = task.fragment;
        AgentAdapter.displayCreditFor(fragment, task.nameView, AgentAdapter.currentStatusOf(fragment));
    }
}
