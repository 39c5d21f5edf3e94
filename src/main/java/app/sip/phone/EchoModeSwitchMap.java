/*
 * When the class initialises, it fills a table once that maps each EchoMode ordinal to a case
 * number from 1 to 4, with 0 for modes that have no case.
 */
package app.sip.phone;

public class EchoModeSwitchMap {

    // Maps EchoMode ordinals to the case indices used when switching over an EchoMode.
    public static final int[] $SwitchMap$app$sip$phone$EchoMode = new int[EchoMode.values().length];

    static {
        // Each store sits in its own try block, so a constant missing from EchoMode at run time
        // (NoSuchFieldError) leaves only that slot at 0 and does not fail class initialisation.
        // For example, ECHO_AGGRESSIVENESS_CONVERVATIVE has ordinal 3 and maps to 2.
        try {
            $SwitchMap$app$sip$phone$EchoMode[EchoMode.ECHO_MODE_WEBRTC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sip$phone$EchoMode[EchoMode.ECHO_AGGRESSIVENESS_CONVERVATIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sip$phone$EchoMode[EchoMode.ECHO_AGGRESSIVENESS_MODERATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sip$phone$EchoMode[EchoMode.ECHO_AGGRESSIVENESS_AGGRESSIV.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
