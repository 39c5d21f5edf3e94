/*
 * Serializable chat user for one side of a channel, identified by its raw number. Its display name
 * is an explicit override when one is set. Otherwise it is the number formatted with its country
 * code, or else the raw number.
 */
package app.sms.numbers.model;

import app.util.AppUtils;

import com.stfalcon.chatkit.commons.models.IUser;

import java.io.Serializable;

public class Participant implements IUser, Serializable {
    public String number;
    public String countryCode;
    public String customNumber;
    /**
     * Starts as "", which means no override; passing "" to setDisplayName brings the formatted
     * lookup back.
     */
    public String displayNameOverride;

    public Participant(String number, String countryCode, String customNumber) {
        this.number = number;
        this.countryCode = countryCode;
        this.customNumber = customNumber;
        this.displayNameOverride = "";
    }

    public void setDisplayName(String displayName) {
        this.displayNameOverride = displayName;
    }

    /**
     * Maps a null country code to "" so the phone number parser always receives a string.
     */
    public String getCountryCode() {
        if (this.countryCode == null) {
            return "";
        } else {
            return countryCode;
        }
    }

    public String getCustomNumber() {
        return customNumber;
    }

    public String getDisplayName() {
        return getDisplayNameOrDefault();
    }

    public String getDisplayNameOrDefault() {
        if (displayNameOverride.equals("")) {
            return lookupDisplayName();
        } else {
            return displayNameOverride;
        }
    }

    /**
     * Falls back to the raw number when parsing returns nothing or throws.
     */
    public String lookupDisplayName() {
        try {
            AppUtils.PhoneNumberInfo info = AppUtils.PhoneNumberInfo.parsePhoneNumber(this.number, this.getCountryCode());
            if (info == null || info.formattedNumber == null) {
                return this.number;
            } else {
                return info.formattedNumber;
            }

        } catch (Exception ignored) {
        }
        return this.number;
    }

    /**
     * The chat user id is the raw number; Channel compares it with message sender ids.
     */
    @Override
    public String getId() {
        return number;
    }

    @Override
    public String getAvatar() {
        return null;
    }
}
