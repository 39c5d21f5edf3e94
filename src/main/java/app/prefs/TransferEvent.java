/*
 * Serializable record of one call-transfer event read from JSON: its kind, the transfer parties,
 * whether it is warm, the call id and the caller. fromJson maps each field by key with the opt
 * getters, so a missing key gives an empty string or false instead of an exception. typeFromString
 * turns the event's type string into the TransferType enum.
 */
package app.prefs;

import java.io.Serializable;

import org.json.JSONObject;

public class TransferEvent implements Serializable {
    public TransferType type;
    public boolean transferToAnswer;
    public String transferFrom;
    public String transferTo;
    public boolean isWarm;
    public String callId;
    public String from;

    public TransferEvent(
            TransferType type,
            boolean transferToAnswer,
            String transferFrom,
            String transferTo,
            boolean isWarm,
            String callId,
            String from
    ) {
        this.type = type;
        this.transferToAnswer = transferToAnswer;
        this.transferFrom = transferFrom;
        this.transferTo = transferTo;
        this.isWarm = isWarm;
        this.callId = callId;
        this.from = from;
    }

    public static enum TransferType {
        NORMAL,
        SUCCESS,
        FAILURE,
        UPDATE
    }

    /**
     * Example: "call.transfer.success" maps to SUCCESS, and any unlisted string such as
     * "call.hold" maps to NORMAL. A null argument makes the switch throw NullPointerException;
     * fromJson never passes null because optString returns "" for a missing key.
     */
    public static TransferType typeFromString(String val) {
        switch (val) {
            case "call.transfer": return TransferType.NORMAL;
            case "call.transfer.success": return TransferType.SUCCESS;
            case "call.transfer.failure": return TransferType.FAILURE;
            case "call.transfer.update": return TransferType.UPDATE;
        }
        return TransferType.NORMAL;
    }

    public static TransferEvent fromJson(
            final JSONObject json
    ) {
        // The JSON keys are snake_case, and the call id key is "callid". transfer_to_answer and
        // is_warm both default to false.
        return new TransferEvent(
                typeFromString(json.optString("type")),
                json.optBoolean("transfer_to_answer"),
                json.optString("transfer_from"),
                json.optString("transfer_to"),
                json.optBoolean("is_warm", false),
                json.optString("callid"),
                json.optString("from")
        );
    }
}
