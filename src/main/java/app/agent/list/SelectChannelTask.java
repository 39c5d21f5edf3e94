/*
 * Delayed step of MainFragment.showChannel: reloads the call-log page, then, if a name was given,
 * opens more info for it on that page.
 */
package app.agent.list;

public class SelectChannelTask implements Runnable {

    public final MainFragment owner;
    public final String channelName;

    public SelectChannelTask(MainFragment owner, String channelName) {
        this.owner = owner;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        ((CallLogFragment) owner.pages[1]).loadCallLogs(true);
        if (channelName != null) {
            ((CallLogFragment) owner.pages[1]).showMoreInfo(channelName);
        }
    }
}
