/*
 * Replaces the text view's contents with "..."; because it touches a view, it must run on the UI
 * thread.
 */
package app.agent.list;

import android.widget.TextView;

public class SetTextRunnable implements Runnable {

    public final AgentAdapter fragment;
    public final TextView textView;

    public SetTextRunnable(AgentAdapter fragment, TextView v) {
        this.fragment = fragment;
        this.textView = v;
    }

    @Override
    public void run() {
        textView.setText("...");
    }
}
