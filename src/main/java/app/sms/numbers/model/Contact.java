/*
 * Serializable record of a contact's full name and country code; Channel shows this name in place
 * of the client number.
 */
package app.sms.numbers.model;

import java.io.Serializable;

public class Contact implements Serializable {
    public String fullName;
    public String countryCode;

    public Contact(String fullName, String countryCode) {
        this.fullName = fullName;
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFullName() {
        return fullName;
    }
}
