package app.call.history;

import java.io.Serializable;

public class CallerId implements Serializable {
    public String value;
    public String raw;

    public CallerId(String value, String raw) {
        this.value = value;
        this.raw = raw;
    }

    public String getValue() {
        // Returns null for the placeholder values "<null>" and "Unknown". A null value throws in
        // isValid().
        return this.isValid() ? this.value : null;
    }

    /**
     * The connection's country code, the key of the flag and country name shown for the call.
     */
    public String getPhone() {
        return this.getValue();
    }

    public Boolean isValid() {
        return ! (this.value.equals("<null>") || this.value.equals("Unknown"));
    }
}
