/*
 * Names the broadcast events; each constant's name becomes the suffix of an EventBroadcaster
 * action.
 */
package app.sip.phone.event;

public enum EventType {
    REGISTRATION, INCOMING_CALL, CALL_STATE, OUTGOING_CALL, STACK_STATUS, CODEC_PRIORITIES, CODEC_PRIORITIES_SET_STATUS, ACTIVE_CALL, UPDATE_CALL_ID, RTCP_STATS
}
