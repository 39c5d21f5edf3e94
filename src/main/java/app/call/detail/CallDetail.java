/*
 * Builds and describes one call record parsed from a Gson response. The static fromJson reads the
 * top-level object and its nested cdr object, picks the far party by the external_user key, and
 * then fills in timing, quality, answering and transfer agents, forwarding, devices, audio devices
 * and media URLs through the setters. The instance methods turn the raw status string into live
 * state and into string, color and drawable resource ids for display. All fields are public and
 * mutable, and most parts stay null when the response lacks them, so readers must check before
 * use.
 */
package app.call.detail;

import android.content.Context;
import android.util.Log;

import co.oblanix.business.app.R;

import com.google.gson.JsonObject;

public class CallDetail {

    /**
     * Log tag used by isLive and by the error log in fromJson.
     */
    public static final String TAG = "b";
    public CallerInfo from;
    public CallTarget callInfo;
    /**
     * The far party; which top-level JSON object fills it depends on external_user in fromJson.
     */
    public CallerInfo to;
    /**
     * Raw call_status from cdr; it drives isLive and the three getStatus mappers, and may be null.
     */
    public String status;
    public CallTiming times;
    public CallQuality quality;
    /**
     * Built from answered_by with a name and picture only; the phone slot is an empty string.
     */
    public CallerInfo answeredBy;
    public CallerInfo transferredTo;
    /**
     * Set only when cdr.forwarded is a JSON object, and then holds just the forwarding number.
     */
    public CallerInfo forwarded;
    public String recordingUrl;
    public String voicemailUrl;
    public AudioDevice audioDevice;
    public DeviceInfo devices;

    /**
     * Leaves times, quality, agents, forwarding, devices and URLs null; fromJson fills them
     * through the setters after construction.
     */
    public CallDetail(CallerInfo from, CallTarget callInfo, CallerInfo to, String status) {
        this.from = from;
        this.callInfo = callInfo;
        this.to = to;
        this.status = status;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public void setVoicemailUrl(String voicemailUrl) {
        this.voicemailUrl = voicemailUrl;
    }

    public CallTiming getTimes() {
        return times;
    }

    public CallerInfo getTo() {
        return to;
    }

    public CallerInfo getForwarded() {
        return forwarded;
    }

    public CallerInfo getFrom() {
        return from;
    }

    public CallerInfo getAnsweredBy() {
        return answeredBy;
    }

    public String getRecording() {
        return recordingUrl;
    }

    public CallerInfo getTransferredTo() {
        return transferredTo;
    }

    public CallTarget getCallInfo() {
        return callInfo;
    }

    public String getVoicemail() {
        return voicemailUrl;
    }

    public void setForwarded(CallerInfo forwarded) {
        this.forwarded = forwarded;
    }

    public DeviceInfo getDevicesInfo() {
        return devices;
    }

    public void setTransferredTo(CallerInfo transferredTo) {
        this.transferredTo = transferredTo;
    }

    public AudioDevice getAudioDevice() {
        return audioDevice;
    }

    public void setAudioDevice(AudioDevice audioDevice) {
        this.audioDevice = audioDevice;
    }

    /**
     * Starting object in fromJson, which stays in use, with from, to, callInfo and status null,
     * when external_user matches none of the four known values.
     */
    public CallDetail() {
    }

    public void setDevices(DeviceInfo devices) {
        this.devices = devices;
    }

    public void setQuality(CallQuality quality) {
        this.quality = quality;
    }

    public CallQuality getQuality() {
        return quality;
    }

    public void setAnsweredBy(CallerInfo answeredBy) {
        this.answeredBy = answeredBy;
    }

    public void setTimes(CallTiming times) {
        this.times = times;
    }
    /**
     * True only for "on_call" and "calling", compared case-sensitively; a null status counts as
     * not live.
     */
    public boolean isLive(){
        Log.i(TAG,"isLive: " + this.status);
        if (this.status == null) return false;
        return this.status.equals("on_call") || this.status.equals("calling");
    }

    /**
     * Both live statuses share the in-progress text, and a null or unlisted status falls back to
     * the no-data string; for example "cancelled" gives R.string.call_cancelled.
     */
    public int getStatusText(){
        if (this.status == null){
            return R.string.no_data;
        }
        switch (this.status){
            case "on_call":
                return R.string.call_in_progress;
            case "calling":
                return R.string.call_in_progress;
            case "success":
                return R.string.call_success;
            case "call_attempt":
                return R.string.call_attempt;
            case "missed_call":
                return R.string.missed_call;
            case "cancelled":
                return R.string.call_cancelled;
            case "abandoned_voicemail":
                return R.string.abandoned_voicemail;
            case "voicemail":
                return R.string.voicemail;
            case "unknown":
                return R.string.unknown;
        }
        return R.string.no_data;
    }

    /**
     * Live statuses map to orange and "success" to green, while every other listed status is red;
     * null and unlisted statuses fall back to the default black.
     */
    public int getStatusColor() {
        if (this.status == null) return R.color.toky_black;
        switch (this.status) {
            case "on_call":
                return R.color.orange_primary;
            case "calling":
                return R.color.orange_primary;
            case "success":
                return R.color.toky_green;
            case "call_attempt":
                return R.color.red;
            case "missed_call":
                return R.color.red;
            case "cancelled":
                return R.color.red;
            case "abandoned_voicemail":
                return R.color.red;
            case "voicemail":
                return R.color.red;
            case "unknown":
                return R.color.red;

        }
        return R.color.toky_black;
    }
    /**
     * The outgoing flag picks the direction variant of each icon. Null and unlisted statuses get
     * the same icons as "success", live statuses get the orange pair, and every other listed
     * status gets the fail pair.
     */
    public int getStatusIcon(Boolean outgoing){
        if (this.status == null){
            return outgoing ? R.drawable.ic_call_outgoing_simple : R.drawable.ic_call_incoming_simple_green;
        }
        switch (this.status){
            case "on_call":
                return outgoing ? R.drawable.ic_call_outgoing_simple_orange : R.drawable.ic_call_incoming_simple_orange;
            case "calling":
                return outgoing ? R.drawable.ic_call_outgoing_simple_orange : R.drawable.ic_call_incoming_simple_orange;
            case "success":
                return outgoing ? R.drawable.ic_call_outgoing_simple : R.drawable.ic_call_incoming_simple_green;
            case "call_attempt":
                return outgoing ? R.drawable.ic_call_outgoing_simple_fail : R.drawable.ic_call_incoming_simple_fail;
            case "missed_call":
                return outgoing ? R.drawable.ic_call_outgoing_simple_fail : R.drawable.ic_call_incoming_simple_fail;
            case "cancelled":
                return outgoing ? R.drawable.ic_call_outgoing_simple_fail : R.drawable.ic_call_incoming_simple_fail;
            case "abandoned_voicemail":
                return outgoing ? R.drawable.ic_call_outgoing_simple_fail : R.drawable.ic_call_incoming_simple_fail;
            case "voicemail":
                return outgoing ? R.drawable.ic_call_outgoing_simple_fail : R.drawable.ic_call_incoming_simple_fail;
            case "unknown":
                return outgoing ? R.drawable.ic_call_outgoing_simple_fail : R.drawable.ic_call_incoming_simple_fail;

        }
        return outgoing ? R.drawable.ic_call_outgoing_simple : R.drawable.ic_call_incoming_simple_green;
    }

    /**
     * Any exception during parsing, such as a missing required key or a value of the wrong type,
     * is logged and turned into a null result, so callers must check for null; the Context is not
     * read.
     */
    public static CallDetail fromJson(Context c, JsonObject JSON){
        try{
            CallDetail callDetail = new CallDetail();
            // external_user is required and names the top-level key that holds the far party; its
            // absence throws and makes the result null.
            String externalUser = JSON.get("external_user").getAsString();
            JsonObject cdr = JSON.getAsJsonObject("cdr");

            // status stays null when call_status is absent or JSON null, which the status mappers
            // then report as no data.
            String status = null;
            // the direction is read but its value is not used
            if (cdr.get("direction") != null && !cdr.get("direction").isJsonNull()){
                cdr.get("direction").getAsString();
            }

            if (cdr.get("call_status") != null && ! cdr.get("call_status").isJsonNull() ){
                status = cdr.get("call_status").getAsString();
            }


            // In each branch the caller side comes from the "from" object and callInfo from the
            // whole record; only the source of "to" differs.
            if (externalUser.equals("to_number")) {
                CallerInfo from = CallerInfo.fromJson(JSON.getAsJsonObject("from"));
                CallTarget callInfo = CallTarget.fromJson(JSON);
                CallerInfo to = CallerInfo.fromJson(JSON.getAsJsonObject("to_number"));
                callDetail = new CallDetail(from, callInfo, to, status);
            } else if (externalUser.equals("from")) {
                CallerInfo from = CallerInfo.fromJson(JSON.getAsJsonObject("from"));
                String from_phone = cdr.get("received_on_number") != null && !cdr.get("received_on_number").isJsonNull() ? cdr.get("received_on_number").getAsString() : null;
                CallerInfo to;

                if(from_phone == null){
                    // has() is also true when answered_by holds JSON null; getAsJsonObject then
                    // throws and the whole parse returns null.
                    to = JSON.has("answered_by") ? CallerInfo.fromJson(JSON.get("answered_by").getAsJsonObject()) : null;
                }
                else{
                    to = new CallerInfo(null, from_phone, null, false);
                }
                CallTarget callInfo = CallTarget.fromJson(JSON);
                callDetail = new CallDetail(from, callInfo, to, status);
            } else if (externalUser.equals("to_agent")) {
                CallerInfo from = CallerInfo.fromJson(JSON.getAsJsonObject("from"));
                CallTarget callInfo = CallTarget.fromJson(JSON);
                CallerInfo to = CallerInfo.fromJson(JSON.getAsJsonObject("to_agent"));
                callDetail = new CallDetail(from, callInfo, to, status);
            } else if (externalUser.equals("answered_by")) {
                CallerInfo from = CallerInfo.fromJson(JSON.getAsJsonObject("from"));
                CallTarget callInfo = CallTarget.fromJson(JSON);
                CallerInfo to = CallerInfo.fromJson(JSON.getAsJsonObject("answered_by"));
                callDetail = new CallDetail(from, callInfo, to, status);
            }

            // CallQuality.fromJson returns null when the quality data is missing, so quality may
            // stay null here.
            CallQuality callQuality = CallQuality.fromJson(JSON);
            callDetail.setQuality(callQuality);

            // init_dt is required: without it cdr.get returns null, the call throws, and fromJson
            // returns null.
            String requestedAt = cdr.get("init_dt").getAsString();
            String startedAt = null;
            Boolean connected;

            // The mere presence of the start_dt key marks the call as connected. For example, cdr
            // {init_dt: "a", start_dt: null} gives connected true with startedAt null, while cdr
            // {init_dt: "a"} gives connected false with startedAt "a".
            if (cdr.has("start_dt")) {
                connected = true;
                if (cdr.get("start_dt") != null && !cdr.get("start_dt").isJsonNull()){
                    startedAt = cdr.get("start_dt").getAsString();
                }
            } else if (cdr.has("init_dt")) {
                connected = false;
                if (cdr.get("init_dt") != null && !cdr.get("init_dt").isJsonNull()){
                    startedAt = cdr.get("init_dt").getAsString();
                }
            } else {
                connected = true;
            }

            // endedAt is null while the call has no end_dt or it is JSON null.
            String endedAt = cdr.get("end_dt") != null && !cdr.get("end_dt").isJsonNull() ? cdr.get("end_dt").getAsString() : null;

            CallTiming callTiming = new CallTiming(requestedAt, startedAt, endedAt, connected);
            callDetail.setTimes(callTiming);

            // fullname and profile_pic_url must both be strings here; a JSON null in either throws
            // and discards the whole record.
            if (JSON.has("answered_by")) {
                JsonObject answeredBy = JSON.get("answered_by").getAsJsonObject();
                String fullName = answeredBy.get("fullname").getAsString();
                String profilePicUrl = answeredBy.get("profile_pic_url").getAsString();
                CallerInfo answeredByInfo = new CallerInfo(fullName, "", profilePicUrl, true);
                callDetail.setAnsweredBy(answeredByInfo);
            }

            // Same rules as answered_by: both string fields are required once transferred_to is
            // present.
            if (JSON.has("transferred_to")) {
                JsonObject transferredTo = JSON.get("transferred_to").getAsJsonObject();
                String fullName = transferredTo.get("fullname").getAsString();
                String profilePicUrl = transferredTo.get("profile_pic_url").getAsString();
                CallerInfo transferredToInfo = new CallerInfo(fullName, "", profilePicUrl, true);
                callDetail.setTransferredTo(transferredToInfo);
            }

            // isJsonObject rules out an absent key, JSON null and scalar values, so only a full
            // object is read; its to_number is then required.
            boolean isForwarded = cdr.has("forwarded") && cdr.get("forwarded").isJsonObject();

            if (isForwarded) {
                JsonObject forwardInfo = cdr.get("forwarded").getAsJsonObject();
                String forwardedToNumber = forwardInfo.get("to_number").getAsString();
                CallerInfo forwardedToInfo = new CallerInfo(null, forwardedToNumber, null, false);
                callDetail.setForwarded(forwardedToInfo);
            }

            // Missing or null device strings stay null, and DeviceInfo maps null to its
            // not-defined label.
            String originDevice = cdr.get("origin_device") != null && !cdr.get("origin_device").isJsonNull() ? cdr.get("origin_device").getAsString() : null;
            String endedDevice = cdr.get("end_device") != null && !cdr.get("end_device").isJsonNull() ? cdr.get("end_device").getAsString() : null;
            DeviceInfo devicesInfo = new DeviceInfo(originDevice, endedDevice);
            callDetail.setDevices(devicesInfo);

            // Once audio_device is present, both input and output must be strings or the whole
            // parse fails.
            if(JSON.has("quality")){
                JsonObject quality = JSON.get("quality").getAsJsonObject();
                if(quality.has("audio_device")){
                    JsonObject audioDeviceInfo = quality.get("audio_device").getAsJsonObject();
                    String inputDevice = audioDeviceInfo.get("input").getAsString();
                    String outputDevice = audioDeviceInfo.get("output").getAsString();
                    AudioDevice audioDevice = new AudioDevice(inputDevice, outputDevice);
                    callDetail.setAudioDevice(audioDevice);
                }
            }
            // recording and voicemail each need an object with a string url; a JSON null value
            // throws.
            if(JSON.has("recording")){
                callDetail.setRecordingUrl(JSON.get("recording").getAsJsonObject().get("url").getAsString());
            }
            if(JSON.has("voicemail")){
                callDetail.setVoicemailUrl(JSON.get("voicemail").getAsJsonObject().get("url").getAsString());
            }
            return callDetail;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage(),e);
            return null;
        }

    }
}
