/*
 * Describes one call-history record with its two legs and decides how it is shown. getActiveLeg
 * picks the outbound leg for outbound calls and the inbound leg otherwise, and the answered,
 * callable and callback checks work on that leg. Most checks return a fixed fallback value when a
 * field is missing, by catching the resulting exception.
 */
package app.call.history;

import java.io.Serializable;

public class CallRecord implements Serializable {
    public String callId;
    public String id;
    public String direction;
    public String firstName;
    public String lastName;
    public String extension;
    public CallEndpoint inboundLeg;
    public CallEndpoint outboundLeg;
    public ResponseStatus contact;
    /**
     * Boxed so it can be null. The constructor sets false, and needsCallback treats null as
     * needing a callback for legs that pass isTokyUser.
     */
    public Boolean dismissed;


    public static String TYPE_AGENT = "agent";
    public static String TYPE_DIRECT = "direct";

    public CallRecord(String id, String callId, String direction, String firstName,
                      String lastName, String extension,
                      CallEndpoint inboundLeg, CallEndpoint outboundLeg, ResponseStatus contact) {
        this.id = id;
        this.callId = callId;
        this.direction = direction;
        this.firstName = firstName;
        this.lastName = lastName;
        this.extension = extension;
        this.inboundLeg = inboundLeg;
        this.outboundLeg = outboundLeg;
        this.contact = contact;
        this.dismissed = false;
    }

    public void setDismissed(Boolean dismissed) {
        this.dismissed = dismissed;
    }

    public CallEndpoint getActiveLeg() {
        return this.isOutbound() ? this.outboundLeg : this.inboundLeg;
    }

    public String getDisplayName() {
        return this.firstName + " " + this.lastName;
    }

    public String getExtension() {
        return (this.extension == null) ? "0" : this.extension;
    }

    public Boolean isAnswered() {
        try {
            // A missing leg makes isKnownType throw, and the call then counts as answered.
            return this.isOutbound() ? this.outboundLeg.isKnownType() : this.inboundLeg.isKnownType();
        } catch (Exception ex) {
            return true;
        }
    }

    public Boolean isOutbound() {
        try {
            // A null direction throws here and is treated as inbound.
            return (this.direction.equals("outbound"));
        }
        catch (Exception ex) {
            return false;
        }
    }


    /**
     * False for anonymous parties and for legs that pass isTokyUser. Otherwise true only when the
     * leg's profile type is not "direct" and the record is not dismissed. A null profile or
     * dismissed flag inside the try yields true.
     */
    public Boolean isCallable() {
        if (this.getActiveLeg().isAnonymous())
            return false;

        if (this.getActiveLeg().isTokyUser())
            return false;

        try {
            return this.isOutbound() ?
                    !this.outboundLeg.profile.getType().equals(TYPE_DIRECT) && !this.dismissed :
                    !this.inboundLeg.profile.getType().equals(TYPE_DIRECT) && !this.dismissed;
        }
        catch (Exception ex) {
            return true;
        }
    }

    public Boolean needsCallback() {
        if (this.getActiveLeg().isAnonymous())
            return false;

        // For legs that pass isTokyUser, a null dismissed flag means a callback is needed and true
        // means none. False defers to whether the leg is in the same company.
        if (this.getActiveLeg().isTokyUser())
            if (this.dismissed == null)
                return true;
            else if (this.dismissed)
                return false;
            else
                return this.getActiveLeg().isSameCompany();

        // Other legs follow the same profile-type and dismissed rule as isCallable.
        try {
            return this.isOutbound() ?
                    (!this.outboundLeg.profile.getType().equals(TYPE_DIRECT) && !this.dismissed) :
                    (!this.inboundLeg.profile.getType().equals(TYPE_DIRECT) && !this.dismissed);
        }
        catch (Exception ex) {
            return true;
        }
    }

    public String getCallId() {
        return this.callId;
    }

    public String getId() {
        return this.id;
    }

    /**
     * The other party of the call, as the detail screens name it: the active leg.
     */
    public CallEndpoint getContact() {
        return this.getActiveLeg();
    }

    public CallEndpoint getCaller() {
        return this.getActiveLeg();
    }

    /**
     * The same rule as isCallable: only such a party can be saved as a contact.
     */
    public Boolean isContactEditable() {
        return this.isCallable();
    }
}
