/*
 * Holds a direct caller's number and formats it through AppUtils.PhoneNumberInfo, the same way
 * CallerInfo does. getDisplayName gives the parsed number's region code or null, and
 * getContactValue gives the formatted number or the raw one.
 */
package app.call.detail;

import android.util.Log;

import app.util.AppUtils;

public class DirectCaller {

    public static final String TAG = "p";

    public String name, number, pictureUrl;

    public DirectCaller(String name, String number, String pictureUrl) {

        this.name = name;
        this.number = number;
        this.pictureUrl = pictureUrl;

    }

    public String getDisplayName() {
        try {

            final AppUtils.PhoneNumberInfo phoneNumberInfo = lookupContact(number);

            return phoneNumberInfo == null ? null : phoneNumberInfo.regionCode;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public String getContactValue() {
        try {

            final AppUtils.PhoneNumberInfo phoneNumberInfo = lookupContact(number);

            // Falls back to the raw number; CallTarget.fromJson fills only this field, leaving
            // name and pictureUrl null.
            return phoneNumberInfo == null ? number : phoneNumberInfo.formattedNumber;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return number;
        }
    }


    /**
     * Exceptions and a null parse both become null, so the two getters only need a null check.
     */
    public final AppUtils.PhoneNumberInfo lookupContact(String contact) {

        final AppUtils.PhoneNumberInfo phoneNumberInfo;

        try {

            phoneNumberInfo = AppUtils.PhoneNumberInfo.parsePhoneNumber(contact);

        } catch (Exception e) {
            return null;
        }

        //contact is not a valid phone number
        if (phoneNumberInfo == null)
            return null;

        return phoneNumberInfo;
    }
}
