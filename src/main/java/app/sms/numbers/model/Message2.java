package app.sms.numbers.model;

import android.util.Log;

import app.sms.inbox.dialog.MessageParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * a() supplies the date used to sort messages; b() supplies the sender.
 */
public class Message2 implements e.m.a.a.a.a_2, Serializable, e.m.a.a.a.c_2.a_2, e.m.a.a.a.c_2 {

    public String id;
    public String fromNumber;
    public String senderName;
    public String text;
    public Date date;
    public Boolean read;
    public e.m.a.a.a.b_2 sender;
    public Attachment attachment;

    public Message2(String id, String fromNumber, String senderName, e.m.a.a.a.b_2 sender, String text, Date date, Boolean read, Attachment attachment) {
        this.id = id;
        this.fromNumber = fromNumber;
        this.senderName = senderName;
        this.sender = sender;
        this.text = text;
        this.date = date;
        this.read = read;
        this.attachment = attachment;
    }

    @Override
    public Date a() {
        return date;
    }

    @Override
    public e.m.a.a.a.b_2 b() {
        return sender;
    }

    // image attachment url, or null for other attachment types
    @Override
    public String c() {
        if (attachment != null && attachment.isImage()) {
            return attachment.url;
        }
        return null;

    }

    public String getFromNumber() {
        return fromNumber;
    }

    /**
     * This complements c(), so each attachment is exposed through exactly one of the two.
     */
    public String getAttachmentUrl() {
        if (attachment != null && !attachment.isImage()) {
            return attachment.url;
        }
        return null;
    }

    public Boolean getRead() {
        return read;
    }

    /**
     * Returns senderName; ChannelCache.addMessageToChannel matches it against the channel numbers
     * as the other party.
     */
    public String getToNumber() {
        return senderName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Entries that cannot be parsed are logged and skipped, so the result can be shorter than the
     * input; a null businessNumber makes every entry fail.
     */
    public static List<Message2> fromJsonArray(JSONArray list, Participant businessNumber) {
        final List<Message2> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            try {
                result.add(MessageParser.parseMessage(list.getJSONObject(i), businessNumber.getCustomNumber()));
            } catch (Exception ex) {
                Log.e("Message", "fromJSON: " + ex.getMessage(), ex);

            }
        }
        return result;
    }
}
