/*
 * Serializable chat message model that the ChatKit list consumes through IMessage and the image
 * content type. It holds the sender, the two numbers, text, date, read flag and an optional
 * attachment. The attachment URL goes to either getImageUrl or getAttachmentUrl depending on
 * whether its type contains "image". fromJsonArray parses a JSON array of messages through
 * MessageParser.
 */
package app.sms.numbers.model;

import android.util.Log;

import app.sms.inbox.dialog.MessageParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.commons.models.MessageContentType;

/**
 * getCreatedAt() supplies the date used to sort messages; getUser() supplies the sender.
 */
public class Message2 implements IMessage, Serializable, MessageContentType.Image, MessageContentType {

    public String id;
    public String fromNumber;
    public String senderName;
    public String text;
    public Date date;
    /**
     * Boxed flag that may be null; Channel.getOtherParticipantIds unboxes it.
     */
    public Boolean read;
    /**
     * Channel compares this user's id with the business number's id to tell outgoing messages from
     * incoming ones.
     */
    public IUser sender;
    public Attachment attachment;

    public Message2(String id, String fromNumber, String senderName, IUser sender, String text, Date date, Boolean read, Attachment attachment) {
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
    public Date getCreatedAt() {
        return date;
    }

    @Override
    public IUser getUser() {
        return sender;
    }

    // image attachment url, or null for other attachment types
    @Override
    public String getImageUrl() {
        if (attachment != null && attachment.isImage()) {
            return attachment.url;
        }
        return null;

    }

    public String getFromNumber() {
        return fromNumber;
    }

    /**
     * This complements getImageUrl(), so each attachment is exposed through exactly one of the two.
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
     * Returns senderName; ChannelCache matches it, together with getFromNumber, against a
     * channel's two custom numbers.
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
     * Entries that fail to parse are logged and skipped, so the result can be shorter than the
     * input. Order follows the array, and nothing is sorted here.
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
