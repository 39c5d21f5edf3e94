package app.sip.phone.call;

/**
 * A call of the SIP library, known to the app by its UUID (sent with the outgoing-call event).
 */
public class CallInfo2 {

    public final String uuid;

    public CallInfo2(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
