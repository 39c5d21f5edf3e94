/* Stand-in for pjsip's Java binding (pjsua2), which no registry here serves: a plain stand-in for
   a SIP stack, with the SIP status codes the app and the SIP library stand-in use. */
package org.pjsip.pjsua2;

/** SIP response codes, numbered as in the SIP standard. */
public enum pjsip_status_code {
    PJSIP_SC_OK(200),
    PJSIP_SC_FORBIDDEN(403),
    PJSIP_SC_TEMPORARILY_UNAVAILABLE(480);

    private final int swigValue;

    pjsip_status_code(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static pjsip_status_code swigToEnum(int swigValue) {
        for (pjsip_status_code code : values()) {
            if (code.swigValue == swigValue) {
                return code;
            }
        }
        throw new IllegalArgumentException("No enum " + pjsip_status_code.class + " with value " + swigValue);
    }
}
