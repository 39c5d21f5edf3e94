package app.store;

import app.agent.list.MainFragment;
import app.agent.list.TabPage;
import app.sms.channels.SmsChannelFragment;
import app.sms.numbers.model.Channel;

import co.oblanix.business.app.TokyActivity;

/**
 * The conversations the SMS tab holds for its selected number, looked up by identifier.
 */
public class ChannelStore {

    /**
     * Returns null while the main screen, its SMS tab or a selected number is missing, or when the
     * selected number has no conversation with that identifier.
     */
    public static Channel find(String identifier) {
        TokyActivity activity = TokyActivity.instance;
        if (activity == null) {
            return null;
        }
        MainFragment mainFragment = activity.getMainFragment();
        if (mainFragment == null || mainFragment.pages == null) {
            return null;
        }
        for (TabPage page : mainFragment.pages) {
            if (page instanceof SmsChannelFragment) {
                SmsChannelFragment smsFragment = (SmsChannelFragment) page;
                if (smsFragment.selectedChannel == null) {
                    return null;
                }
                return smsFragment.selectedChannel.findChannel(identifier);
            }
        }
        return null;
    }
}
