/*
 * Orders channels by last message date, oldest first; ChannelCache.sortChannels reverses the
 * result so the newest comes first.
 */
package app.sms.numbers.model;

import java.util.Comparator;

public class ChannelDateComparator implements Comparator<Channel> {

    public final ChannelCache cache;

    public ChannelDateComparator(ChannelCache cache) {
        this.cache = cache;
    }

    @Override
    public int compare(Channel c1, Channel c2) {
        return c1.getLastMessageDate().compareTo(c2.getLastMessageDate());
    }
}
