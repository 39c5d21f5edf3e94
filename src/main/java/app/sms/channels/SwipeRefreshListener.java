/*
 * Handles pulls on the swipe layout. A pull from the top reselects the current number, and a pull
 * from any other direction loads more channels after those already held. Both do nothing until a
 * number is selected.
 */
package app.sms.channels;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.sms.numbers.model.ChannelCache;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class SwipeRefreshListener implements SwipyRefreshLayout.OnRefreshListener {

    public final SmsChannelFragment fragment;

    public SwipeRefreshListener(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            ChannelCache cache = fragment.selectedChannel;
            if (cache != null) {
                fragment.selectChannel(cache);
            }
        } else {
            ChannelCache cache = fragment.selectedChannel;

            // Nothing to page through before a number is selected
            if (cache != null) {
                // The third argument is the count of channels already held, so 40 loaded channels
                // with a page size of 20 requests from 40, and false keeps the existing rows.
                fragment.loadChannels(cache, fragment.pageSize, cache.getChannels().size(), false);
            }
        }
    }
}
