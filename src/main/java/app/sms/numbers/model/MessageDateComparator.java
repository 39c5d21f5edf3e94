/*
 * Orders messages by creation date, oldest first; Channel.sortMessages reverses the result so the
 * newest comes first.
 */
package app.sms.numbers.model;

import java.util.Comparator;

public class MessageDateComparator implements Comparator<Message2> {

    public final Channel channel;

    public MessageDateComparator(Channel channel) {
        this.channel = channel;
    }

    @Override
    public int compare(Message2 message2, Message2 t1) {
        return message2.getCreatedAt().compareTo(t1.getCreatedAt());
    }
}
