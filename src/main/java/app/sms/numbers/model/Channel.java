/*
 * Represents one SMS conversation between a business participant and a client participant. Its
 * messages are kept newest first by re-sorting after every constructor and mutation. Channels are
 * built from a JSON array, either fresh or from text that saveToCache stored in SecurePrefs under
 * a per-user key and that loadFromCache reads back. New messages are de-duplicated by id through
 * containsMessage. The owning ChannelCache supplies the user id, the business display name and the
 * storage key.
 */
package app.sms.numbers.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.prefs.SecurePrefs;
import app.sms.inbox.dialog.MessageParser;
import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel implements Serializable {

    public Participant businessNumber;
    public Participant clientNumber;
    public String identifier;
    /**
     * Kept newest first: every constructor and mutator here finishes with sortMessages.
     */
    public ArrayList<Message2> messages;
    /**
     * Set only through the constructors; adding messages does not update it. ChannelDateComparator
     * orders channels by this value.
     */
    public Calendar lastMessageDate;
    public String userId;
    public Contact contact;
    public String id;
    public boolean disabled = false;

    /**
     * Sorts the passed list in place, so the caller's list is reordered as well.
     */
    public Channel(String id, Participant businessNumber, Participant clientNumber, String identifier, ArrayList<Message2> messages, Calendar lastMessageDate, String userId, Contact contact, boolean disabled) {
        this.id = id;
        this.businessNumber = businessNumber;
        this.clientNumber = clientNumber;
        this.identifier = identifier;
        this.messages = messages;
        this.lastMessageDate = lastMessageDate;
        this.userId = userId;
        this.contact = contact;
        this.disabled = disabled;
        this.sortMessages();
    }

    /**
     * Uses the id "0" and leaves disabled at its false default; it also sorts the passed list in
     * place.
     */
    public Channel(Participant businessNumber, Participant clientNumber, String identifier, ArrayList<Message2> messages, Calendar lastMessageDate, String userId, Contact contact) {
        this.id = "0";
        this.businessNumber = businessNumber;
        this.clientNumber = clientNumber;
        this.identifier = identifier;
        this.messages = messages;
        this.lastMessageDate = lastMessageDate;
        this.userId = userId;
        this.contact = contact;
        this.sortMessages();
    }

    /**
     * Stores the JSON array's text under the user's key, which loadFromCache reads back and parses
     * again. Errors are logged, not thrown.
     */
    public static void saveToCache(Context context, JSONArray channels, ChannelCache cache) {
        try {
            Log.d("SmsChannel", "saveInCache");
            SecurePrefs.setStringPref(context, getCacheKey(cache), String.valueOf(channels));
        } catch (Exception e) {
            Log.e("SmsChannel", e.getMessage(), e);
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Re-sorts before reading index 0, so the result is the newest message even if the list was
     * changed through getMessages(). Returns null for an empty list or when anything throws, such
     * as a null list.
     */
    public Message2 getLatestMessage() {
        try {
            if (messages.isEmpty()) {
                return null;
            } else {
                this.sortMessages();
                return messages.get(0);
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    public Calendar getLastMessageDate() {
        return lastMessageDate;
    }

    public ArrayList<Message2> getMessages() {
        return messages;
    }

    /**
     * Prefers the contact's full name. With no contact, or if reading the contact throws, it falls
     * back to the client participant's name: its override or its formatted number.
     */
    public String getDisplayName() {
        try {
            if (contact == null) {
                return getClientNumber().getDisplayNameOrDefault();
            } else {
                return contact.getFullName();
            }
        } catch (Exception ex) {
            Log.e("SmsChannel", ex.getMessage(), ex);
        }

        return getClientNumber().getDisplayNameOrDefault();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Collects the ids of unread messages whose sender id differs from the business number's id
     * and joins them with commas, e.g. "m1,m3". It returns "" when none match or on any exception,
     * such as a null read flag.
     */
    public String getOtherParticipantIds() {
        try {
            final ArrayList<String> list = new ArrayList<>();
            for (Message2 m : getMessages()) {
                // unread messages that were not sent from the business number
                if (m != null && !m.sender.getId().equals(businessNumber.getId()) && !m.getRead()) {
                    list.add(m.getId());
                }
            }

            return TextUtils.join(",", list);
        } catch (Exception ignored) {
        }
        return "";
    }

    public Participant getBusinessNumber() {
        return businessNumber;
    }

    public Participant getClientNumber() {
        return clientNumber;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * MessageDateComparator sorts oldest first; reversing then makes index 0 the newest message.
     */
    public void sortMessages() {
        Collections.sort(messages, new MessageDateComparator(this));
        if (messages.size() > 0) {
            Collections.reverse(messages);
        }
    }

    public void processMessages() {
        for (Message2 message : this.getMessages()) {
        }
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * A fixed prefix plus the cache's user id, so each user's channels are stored separately.
     * Saving and loading must use a cache with the same user id to round-trip.
     */
    public static String getCacheKey(ChannelCache cache) {
        String key = "toky_sms_cache:" + cache.getUserId();
        Log.d("SmsChannel", key);
        return key;
    }

    public String getId() {
        return id;
    }

    /**
     * Always returns a list, never null. The list is empty when nothing is stored or when the
     * stored text is not a valid JSON array. Because rebuilding goes through fromJsonArray, stored
     * channels with no messages are dropped.
     */
    public static ArrayList<Channel> loadFromCache(Context context, ChannelCache cache) {
        Log.d("SmsChannel", "getCache()");
        final ArrayList<Channel> channels = new ArrayList<>();
        try {
            String chs = SecurePrefs.getStringPref(context, getCacheKey(cache), null);
            if (null == chs) {
                // empty cache
                Log.d("SmsChannel", "empty Cache - null");
                return channels;
            } else {
                JSONArray jsonArray = new JSONArray(chs);
                Log.d("SmsChannel", "cacheSaved");
                return fromJsonArray(context, jsonArray, cache);
            }

        } catch (Exception ex) {
            Log.e("SmsChannel", ex.getMessage(), ex);

        }
        return channels;
    }

    /**
     * Duplicates are detected by id alone with a linear scan, so adding k messages one by one to n
     * costs about k·n comparisons.
     */
    public boolean containsMessage(Message2 m) {
        for (Message2 mc : messages) {
            if (mc.getId().equals(m.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each channel object is parsed on its own: a bad entry is logged and skipped without stopping
     * the rest. Channels whose last_messages array is empty are never added.
     */
    public static ArrayList<Channel> fromJsonArray(Context context, JSONArray chs, ChannelCache cache) {
        final ArrayList<Channel> result = new ArrayList<>();
        for (int i = 0; i < chs.length(); i++) {
            try {
                final JSONObject json = chs.getJSONObject(i);

                final Participant businessNumber = new Participant(json.getString("toky_number"), json.getString("toky_country_code"), json.getString("toky_custom_number"));
                // The business side's name comes from the cache, so every channel in one cache
                // shows the same business name.
                businessNumber.setDisplayName(cache.getDisplayName());
                final Participant clientNumber = new Participant(json.getString("client_number"), json.getString("client_country_code"), json.getString("client_custom_number"));
                final String identifier = json.getString("identifier");
                final String id = json.getString("id");
                // A missing "disabled" key means the channel is enabled.
                final boolean disabledChannel = json.has("disabled") && json.getBoolean("disabled");

                Contact contact;
                try {
                    // isNull is true for both an absent and a JSON-null contact, giving null. A
                    // malformed contact object is logged and also becomes null, so the channel is
                    // still kept.
                    if (!json.isNull("contact")) {
                        JSONObject contactJson = json.getJSONObject("contact");
                        contact = new Contact(contactJson.getString("fullname"), contactJson.getString("country_code"));
                    } else {
                        contact = null;
                    }
                } catch (Exception ex) {
                    Log.e("SmsChannel", ex.getMessage(), ex);
                    contact = null;
                }
                final JSONArray last_messages = json.getJSONArray("last_messages");

                final ArrayList<Message2> messages = new ArrayList<>();
                for (int j = 0; j < last_messages.length(); j++) {

                    final JSONObject m = last_messages.getJSONObject(j);

                    // Messages are parsed against the business custom number. If any one fails to
                    // parse, the outer catch skips the whole channel.
                    messages.add(MessageParser.parseMessage(m, businessNumber.getCustomNumber()));
                }

                if (messages.size() > 0) {
                    // The date is read from the first message in server order, before any
                    // reversal. The constructor's sort then sets the final order by date.
                    final Calendar lastMessageDate = AppUtils.toCalendar(messages.get(0).getCreatedAt());
                    Collections.reverse(messages);
                    result.add(new Channel(id, businessNumber, clientNumber, identifier, messages, lastMessageDate, cache.getUserId(), contact, disabledChannel));
                }
            } catch (Exception e) {
                Log.e("SmsChannel", e.getMessage(), e);
            }

        }

        return result;
    }

    public void setMessages(ArrayList<Message2> messages) {
        this.messages = messages;
        this.sortMessages();
    }

    /**
     * Returns true only for a new id; a duplicate is logged and left out. Re-sorting after the
     * insert keeps index 0 the newest.
     */
    public boolean addMessage(Message2 m) {
        if (!containsMessage(m)) {
            Log.d("SmsChannel", m.getText());
            this.getMessages().add(m);
            this.sortMessages();
            return true;
        } else {
            Log.d("SmsChannel", "Existe un mensaje con el mismo ID");
        }

        return false;
    }

    /**
     * Sorts once at the end instead of after each insert. Because each accepted message is added
     * before the next check, a repeated id inside ms is also skipped.
     */
    public void addMessages(ArrayList<Message2> ms) {
        for (Message2 m : ms) {
            if (!containsMessage(m)) {
                Log.d("SmsChannel", m.getText());
                this.getMessages().add(m);
            } else {
                Log.d("SmsChannel", "Existe un mensaje con el mismo ID");
            }
        }

        this.sortMessages();
    }
}
