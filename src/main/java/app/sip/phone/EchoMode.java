/*
 * Lists six echo-handling modes; their ordinals, 0 to 5 in this order, index EchoModeSwitchMap.
 */
package app.sip.phone;

public enum EchoMode {

    ECHO_MODE_WEBRTC,
    ECHO_USE_NOISE_SUPPRESSOR,
    ECHO_AGGRESSIVENESS_DEFAULT,
    ECHO_AGGRESSIVENESS_CONVERVATIVE,
    ECHO_AGGRESSIVENESS_MODERATE,
    ECHO_AGGRESSIVENESS_AGGRESSIV

}
