/*
 * Holds one account's channel list, the account's user id, phone number and country code, and
 * enabled/loaded flags. Incoming messages are routed to a channel by matching phone numbers, and
 * channels can be looked up by identifier. sortChannels puts the channel with the most recent last
 * message first. Channel uses getUserId for its storage key and getDisplayName for the business
 * side's name.
 */
package app.sms.numbers.model;

import android.util.Log;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ChannelCache {
    public static final String TAG = "f";
    public String userId;
    public String countryCode;
    public String phoneNumber;
    public ArrayList<Channel> channels;
    public boolean enabled;
    public boolean loaded;

    public ChannelCache(String userId, String phoneNumber, String countryCode, ArrayList<Channel> channels, boolean enabled, boolean loaded) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.channels = channels;
        this.enabled = enabled;
        this.loaded = loaded;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * The upper-cased country code plus the last 8 characters of userId: "us" and "15551234567"
     * give "US51234567". A userId shorter than 8 characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getCompactId() {
        String t = userId.substring(userId.length() - 8);
        return countryCode.toUpperCase() + t;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Uses phoneNumber when it is non-empty. Otherwise it formats userId as a phone number with
     * the country code, falling back to the raw userId when formatting yields nothing.
     */
    public String getDisplayName() {
        if (phoneNumber.equals("")) {
            AppUtils.PhoneNumberInfo info = AppUtils.PhoneNumberInfo.parsePhoneNumber(this.userId, countryCode);
            if (info != null && info.formattedNumber != null) {
                return info.formattedNumber;
            }
            return this.userId;
        } else {
            return this.phoneNumber;
        }
    }

    public String getUserId() {
        return userId;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * ChannelDateComparator sorts oldest first, so reversing puts the most recent channel first.
     * Failures, such as a null date, are logged rather than thrown.
     */
    public void sortChannels() {
        try {
            Collections.sort(this.channels, new ChannelDateComparator(this));
            Collections.reverse(this.channels);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    /**
     * A message matches a channel whether the business number is its sender or its recipient. Only
     * the first matching channel is tried: a duplicate there ends the search with false. Returns
     * true only when the message was added.
     */
    public boolean addMessageToChannel(String channelId, Message2 m) {
        for (Channel channel : channels) {
            // the message belongs to the channel in either direction between its two numbers
            if ((channel.getBusinessNumber().getCustomNumber().equals(m.getFromNumber()) && channel.getClientNumber().getCustomNumber().equals(m.getToNumber())) ||
                    (channel.getBusinessNumber().getCustomNumber().equals(m.getToNumber()) && channel.getClientNumber().getCustomNumber().equals(m.getFromNumber()))) {
                if (!channel.containsMessage(m)) {
                    Log.d(TAG, "addMessageToChannel");
                    Log.d(TAG, channel.getIdentifier());
                    Log.d(TAG, m.getText());
                    // This adds to the channel's list directly, so the sort right after is what
                    // keeps index 0 the newest.
                    channel.getMessages().add(m);
                    channel.sortMessages();
                    return true;
                } else {
                    Log.d(TAG, "Existe un mensaje con el mismo ID");
                }

                break;
            }

        }

        return false;
    }

    /**
     * Linear search that returns the first channel with an equal identifier, or null.
     */
    public Channel findChannel(String channelIdentifier) {
        for (Channel c : channels) {
            if (c.getIdentifier().equals(channelIdentifier)) {
                return c;
            }
        }
        return null;
    }
}
