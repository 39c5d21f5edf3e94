/*
 * Parses raw SIP message text into individual header values, mostly custom X- headers plus
 * Call-ID, From and To. The constructor stores the raw text and the incoming flag, then calls
 * parseHeader once per header. parseHeader splits the text into lines and takes the value of the
 * first line that starts with the header name and a colon. For From and To it first runs
 * extractUri to cut off everything after the closing angle bracket. A header that is absent leaves
 * its field null, and the parsed values are exposed through public fields and getters.
 */
package sipheader;

import android.util.Log;

import java.io.Serializable;

public class SipMessage implements Serializable {


    public String message;
    public String transferred;
    public String directAgentCall;
    public String company;
    public String section;
    public String option;
    public String pstn;
    public String from;
    public String to;
    public String connectionCountry;
    public String referer;
    public String callingTo;
    public String ivr;
    public String ivrOptionPressed;
    public String transferredBy;
    public String warm;
    public Boolean flag;
    public String callId;
    public static final String TAG = "e";

    /**
     * isIncoming is kept as the Boolean flag; parsing does not depend on it.
     */
    public SipMessage(String sipMsg, boolean isIncoming) {
        message = sipMsg;
        flag = isIncoming;
        // Parse some of the values
        transferred = parseHeader(sipMsg, "X-Transferred");
        directAgentCall = parseHeader(sipMsg, "X-Direct-Agent-Call");
        company = parseHeader(sipMsg, "X-Company");
        section = parseHeader(sipMsg, "X-Section");
        option = parseHeader(sipMsg, "X-Option");
        pstn = parseHeader(sipMsg, "X-PSTN");
        callId = parseHeader(sipMsg, "Call-ID");
        from = parseHeader(sipMsg, "From");
        to = parseHeader(sipMsg, "To");
        connectionCountry = parseHeader(sipMsg, "X-Connection-Country");
        referer = parseHeader(sipMsg, "X-Referer");
        callingTo = parseHeader(sipMsg, "X-Calling-To");
        ivr = parseHeader(sipMsg, "X-IVR");
        ivrOptionPressed = parseHeader(sipMsg, "X-IVR-Option-Pressed");
        transferredBy = parseHeader(sipMsg, "X-Transferred-By");
        warm = parseHeader(sipMsg, "X-Warm");


        // Logs the whole raw message at error level, then most parsed values at debug level;
        // connectionCountry, referer, callingTo and callId are parsed but not logged.
        Log.e(TAG, "sipMsg=" + sipMsg);

        Log.d(TAG, "xTransferred = " + transferred);
        Log.d(TAG, "xDirectAgentCall = " + directAgentCall);
        Log.d(TAG, "xCompany = " + company);
        Log.d(TAG, "xSection = " + section);
        Log.d(TAG, "xOption = " + option);
        Log.d(TAG, "xPSTN = " + pstn);
        Log.d(TAG, "xFrom = " + from);
        Log.d(TAG, "xTo = " + to);
        Log.d(TAG, "xIVR = " + ivr);
        Log.d(TAG, "xIVROptionPressed = " + ivrOptionPressed);
        Log.d(TAG, "xTransferredBy = " + transferredBy);
        Log.d(TAG, "xWarm = " + warm);
    }

    public final String parseHeader(String msg, String headerName) {
        if (msg == null) return null;
        // Splitting on an optional carriage return accepts both CRLF and LF line endings; a null
        // message makes every header null.
        String[] lines = msg.split("\\r?\\n");
        for(String line : lines) {
            // The match is case-sensitive and needs the colon right after the name, which keeps
            // X-Transferred from matching an X-Transferred-By line.
            if (line.startsWith(headerName + ":")) {
                // For From and To the line is cut after the first '>', dropping parameters such as
                // tags, so "From: <sip:100@host>;tag=ab" becomes "<sip:100@host>".
                String valueParsed = (headerName.equals("From") || headerName.equals("To")) ? extractUri(line) : line;
                String regexStr = headerName + ":";
                // Every occurrence of "Name:" in the line is removed, not only the prefix, and the
                // rest is trimmed, so "X-PSTN: 1" yields "1".
                return valueParsed.replace(regexStr, "").trim();
            }
        }
        return null;
    }

    public String getCallingTo() {
        return callingTo;
    }

    public String getCompany() {
        return company;
    }

    public String getConnectionCountry() {
        return connectionCountry;
    }

    public String getDirectAgentCall() {
        return directAgentCall;
    }

    public String getFrom() {
        return from;
    }

    public String getIvr() {
        return ivr;
    }

    public String getIvrOptionPressed() {
        return ivrOptionPressed;
    }

    public String getOption() {
        return option;
    }

    public String getPstn() {
        return pstn;
    }

    public String getReferer() {
        return referer;
    }

    public String getSection() {
        return section;
    }

    public String getMessage() {
        return message;
    }

    public String getTransferred() {
        return transferred;
    }

    public String getTransferredBy() {
        return transferredBy;
    }

    public String getWarm() {
        return warm;
    }

    public Boolean getFlag() {
        return flag;
    }

    /**
     * Replaces the value that was parsed from the Call-ID header.
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * With no '>' in the line, indexOf returns -1 and substring throws. The exception is logged
     * and "" is returned, so a From or To header without angle brackets parses to an empty string.
     */
    public String extractUri(String uriStr) {
        try {
            int endIndex = uriStr.indexOf(">");
            return uriStr.substring(0, endIndex) + ">";
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        return "";
    }

    public String getCallId() {
        return callId;
    }
}
