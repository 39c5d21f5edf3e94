/*
 * Two consecutive int constants for raw resources, 2131689472 and 2131689473.
 */
package app.sip.phone;

public final class RawRes {
    public static final int pianoring = 2131689472;
    public static final int ringing = 2131689473;
}
