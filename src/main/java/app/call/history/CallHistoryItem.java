/*
 * Models one entry of the call history list and loads entries from the API or from a local cache.
 * fetchPage sends a paged GET request and extracts the "result" array. It stores page 1 as the
 * cache and passes the array to parseCalls, which runs parseCall on each element. loadCache
 * replays the stored array through the same parseCalls path. The instance getters choose the
 * outbound or inbound leg from the record's direction, and they turn any failure along that path
 * into a fallback value.
 */
package app.call.history;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import co.oblanix.business.app.R;

import app.account.AgentByEmail;
import app.auth.AuthInfo;
import app.contact.Contact;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CallHistoryItem implements Serializable {

    public static final String LOG_TAG = "i";

    /**
     * After parseCall both fields refer to the same CallRecord instance.
     */
    public CallRecord record, details;
    public CallerId metadata;

    public Contact extras;

    public Boolean highlighted = false;

    /**
     * Timestamp passed to setHighlighted or setCachedAt; it stays 0 until one of them runs.
     */
    public long cachedAt   = 0;

    /**
     * Starts as an empty list, so getRelated does not return null unless setRelated is given null.
     */
    public ArrayList<CallHistoryItem> related = new ArrayList<>();


    /**
     * Set by parseCall only when the record's getDisplayName is non-null; otherwise it stays null.
     */
    public String relativeTime;

    /**
     * Used both as the limit and as the step for the offset in fetchPage.
     */
    public static Integer PAGE_SIZE = 15;

    public AgentByEmail syncState;

    /**
     * Synchronized on the class, so it shares one lock with fetchPage. Returns an empty list when
     * nothing is cached or the stored text is not a JSON array. Otherwise the result holds the
     * entries that parse; bad entries are dropped by parseCalls.
     */
    public static synchronized ArrayList<CallHistoryItem> loadCache(final Context ctx){
        Log.d(LOG_TAG, "getCache()");
        ArrayList<CallHistoryItem> ret = new ArrayList<>();
        try{
            // The same key saveCache writes, so this reads back the last array saved.
            String cache = SecurePrefs.getStringPref(ctx, "toky_call_history_cache", null);
            if(null == cache){
                Log.d(LOG_TAG, "empty Cache - null");
                return ret;
            }
            JsonArray response = new JsonParser().parse(cache).getAsJsonArray();
            Log.d(LOG_TAG, "cacheSaved");
            return parseCalls(ctx, response);
        }catch(Exception e){
            Log.e(LOG_TAG, e.getMessage());
            return ret;
        }
    }

    public static void saveCache(final Context ctx, JsonArray response){
        Log.d(LOG_TAG, "saveInCache");
        // Stores the whole array as JSON text and replaces any earlier cache; the write goes
        // through the application context.
        SecurePrefs.setStringPref(ctx.getApplicationContext(), "toky_call_history_cache", String.valueOf(response));
    }

    public int getExtensionNumber(){
        // Throws NumberFormatException when the extension is null or not an integer.
        return Integer.parseInt(record.getExtension());
    }

    public int getStatusTextRes(){
        // A non-numeric code throws NumberFormatException here and no resource is returned.
        int status = Integer.parseInt(record.contact.getCode());

        if (status == 487) {
            return R.string.call_cancelled;
        }
        else if (status == 408) {
            return R.string.status_408;
        }
        else if (status == 486) {
            return R.string.busy;
        }
        else if (status == 402) {
            return R.string.status_402;
        }
        else if (status == 403) {
            return R.string.status_403;
        }
        else if (status == 404) {
            return R.string.not_online;
        }
        else if (status == 480) {
            return R.string.not_available;
        }
        else {
            // Any code not listed above, including 0 or 200, maps to the abandoned text.
            return R.string.abandoned;
        }

    }

    public ArrayList<CallHistoryItem> getRelated() {
        return related;
    }

    public long getCachedAt() {
        return cachedAt;
    }

    public Contact getExtras() {
        return extras;
    }

    public String getRelativeTime(){
        return  relativeTime;
    }

    /**
     * Outbound records read the profile URL of outboundLeg, and all others read inboundLeg; a
     * missing leg or profile is caught and gives null.
     */
    public String getIntegrationId(){
        try{
            if(this.record.isOutbound()){
                return record.outboundLeg.profile.getProfileUrl();
            }
            return  record.inboundLeg.profile.getProfileUrl();
        }catch (Exception e){
            Log.e(LOG_TAG, "Error integrationID = " + e.getMessage());
            return null;
        }
    }

    public Boolean getHighlighted() {
        return highlighted;
    }

    /**
     * True when the chosen leg's profile type is "phone_directory"; a missing leg, profile or type
     * gives false.
     */
    public Boolean isPhoneDirectory(){
        try{

            if(this.record.isOutbound()){
                return  record.outboundLeg.profile.getType().equals("phone_directory");
            }
            return  record.inboundLeg.profile.getType().equals("phone_directory");

        }catch (Exception e){
           return false;
        }
    }

    /**
     * True when the chosen leg's profile type is in CallerProfile's CRM list; failures are logged
     * and give false.
     */
    public Boolean isUseIntegration(){

        try{
            if(this.record.isOutbound()){
                return  record.outboundLeg.profile.isKnownCrm();
            }
            return  record.inboundLeg.profile.isKnownCrm();
        }catch (Exception e){
            Log.e(LOG_TAG, "Error useIntegration = " + e.getMessage());
            return false;
        }
    }

    public String getCallId(){
        return  this.record.getCallId();
    }

    /**
     * Falls back to the app's default drawable when the chosen leg or its profile is missing.
     */
    public int getIntegrationIcon(Context ctx){
        try{
            if(this.record.isOutbound()){
                return AppUtils.getIntegrationIconId(ctx, record.outboundLeg.profile.getType());
            }
            return AppUtils.getIntegrationIconId(ctx, record.inboundLeg.profile.getType());
        }catch (Exception e){
            Log.e(LOG_TAG, "Error integrationID = " + e.getMessage());
            return R.drawable.ic_toky_svg;
        }
    }

    /**
     * Parses a call record JSON object into a CallHistoryItem.
     * @param ctx context used to format the relative call time
     * @param json the call record with its "cdr" and optional "metadata" objects
     * @return the parsed item or null if parsing fails
     */
    public static CallHistoryItem parseCall(Context ctx, JsonObject json){
        try{
            final CallHistoryItem item = new CallHistoryItem();

            // Missing string fields become null. A missing "from", "to" or "status"
            // key throws instead, because isJsonObject is called on null. The whole item is then
            // dropped by returning null.
            final JsonObject cdr = json.getAsJsonObject("cdr");

            // Parse CallRecord info

            final String id = cdr.get("id") == null || cdr.get("id").isJsonNull() ? null : cdr.get("id").getAsString();
            final String callId = cdr.get("callid") == null || cdr.get("callid").isJsonNull() ? null : cdr.get("callid").getAsString();
            final String direction = cdr.get("direction") == null || cdr.get("direction").isJsonNull() ? null : cdr.get("direction").getAsString();
            final String date = cdr.get("date") == null || cdr.get("date").isJsonNull() ? null : cdr.get("date").getAsString();
            final String time = cdr.get("time") == null || cdr.get("time").isJsonNull() ? null : cdr.get("time").getAsString();
            final String duration = cdr.get("duration") == null || cdr.get("duration").isJsonNull() ? null : cdr.get("duration").getAsString();

            // Parse CallEndpoint (from)

            CallEndpoint from = null;

            if (cdr.get("from").isJsonObject()){
                final JsonObject fromX = cdr.getAsJsonObject("from");

                final String caller = fromX.get("caller") == null || fromX.get("caller").isJsonNull() ? null : fromX.get("caller").getAsString();
                CallerProfile profile = null;

                // A from object with no data key throws here too and drops the item; a data value
                // that is JSON null leaves the profile null.
                if (fromX.get("data").isJsonObject()){
                    final JsonObject dataX = fromX.getAsJsonObject("data");

                    final String type            = dataX.get("type") == null || dataX.get("type").isJsonNull() ? null : dataX.get("type").getAsString();
                    final String name            = dataX.get("name") == null || dataX.get("name").isJsonNull() ? null : dataX.get("name").getAsString();
                    final String email           = dataX.get("email") == null || dataX.get("email").isJsonNull() ? null : dataX.get("email").getAsString();
                    final String profile_pic_url = dataX.get("profile_pic_url") == null || dataX.get("profile_pic_url").isJsonNull() ? null : dataX.get("profile_pic_url").getAsString();
                    final String call_url        = dataX.get("call_url") == null || dataX.get("call_url").isJsonNull() ? null : dataX.get("call_url").getAsString();
                    final String profile_url        = dataX.get("profile_url") == null || dataX.get("profile_url").isJsonNull() ? null : dataX.get("profile_url").getAsString();
                    // same_company defaults to false when it is absent or null.
                    final boolean same_company   = dataX.get("same_company") == null || dataX.get("same_company").isJsonNull() ? false : dataX.get("same_company").getAsBoolean();

                    profile = new CallerProfile(type, name, email, profile_pic_url, call_url, profile_url, same_company);
                }

                from = new CallEndpoint(caller, profile);
            }

            // Parse CallEndpoint (to)

            CallEndpoint to = null;

            if (cdr.get("to").isJsonObject()){
                final JsonObject toX = cdr.getAsJsonObject("to");

                final String caller = toX.get("caller") == null || toX.get("caller").isJsonNull() ? null : toX.get("caller").getAsString();
                CallerProfile profile = null;

                // Same rules as for the from party: no data key throws, and a JSON-null data value
                // gives a party without a profile.
                if (toX.get("data").isJsonObject()){
                    final JsonObject dataX = toX.getAsJsonObject("data");

                    final String type            = dataX.get("type") == null || dataX.get("type").isJsonNull() ? null : dataX.get("type").getAsString();
                    final String name            = dataX.get("name") == null || dataX.get("name").isJsonNull() ? null : dataX.get("name").getAsString();
                    final String email           = dataX.get("email") == null || dataX.get("email").isJsonNull() ? null : dataX.get("email").getAsString();
                    final String profile_pic_url = dataX.get("profile_pic_url") == null || dataX.get("profile_pic_url").isJsonNull() ? null : dataX.get("profile_pic_url").getAsString();
                    final String call_url        = dataX.get("call_url") == null || dataX.get("call_url").isJsonNull() ? null : dataX.get("call_url").getAsString();
                    final String profile_url        = dataX.get("profile_url") == null || dataX.get("profile_url").isJsonNull() ? null : dataX.get("profile_url").getAsString();
                    final boolean same_company   = dataX.get("same_company") == null || dataX.get("same_company").isJsonNull() ? false : dataX.get("same_company").getAsBoolean();

                    profile = new CallerProfile(type, name, email, profile_pic_url, call_url, profile_url, same_company);
                }

                to = new CallEndpoint(caller, profile);
            }

            // Parse ResponseStatus

            ResponseStatus status = null;

            if (cdr.get("status").isJsonObject()){
                final JsonObject statusX = cdr.getAsJsonObject("status");

                // A missing or null code or name defaults to the string "0" rather than null.
                final String code = statusX.get("code") == null || statusX.get("code").isJsonNull() ? "0" : statusX.get("code").getAsString();
                final String name = statusX.get("name") == null || statusX.get("name").isJsonNull() ? "0" : statusX.get("name").getAsString();

                status = new ResponseStatus(code, name);
            }

            // details and record share one CallRecord, so a change made through either field shows
            // through the other.
            item.details = item.record = new CallRecord(id, callId, direction, date, time, duration, from, to, status);
            // Marks the record dismissed when its active leg's number equals the signed-in agent's
            // SIP username; any exception here drops the whole item through the catch below.
            item.record.setDismissed(AuthInfo.get().getAgent().getSipUsername().equals(item.record.getActiveLeg().getNumber()));

            item.metadata = null;

            // Metadata is optional: if it is absent or not an object, item.metadata stays null.
            if (json.get("metadata") != null && json.get("metadata").isJsonObject()){
                final JsonObject metaX = json.getAsJsonObject("metadata");

                final String country  = metaX.get("connection_country_code") == null || metaX.get("connection_country_code").isJsonNull() ? null : metaX.get("connection_country_code").getAsString();
                final String numberId = metaX.get("caller_id_used") == null || metaX.get("caller_id_used").isJsonNull() ? null : metaX.get("caller_id_used").getAsString();

                item.metadata = new CallerId(country, numberId);
            }
            // The display-name string must be a "yyyy-MM-dd HH:mm" timestamp read as UTC. Any
            // other form makes parse throw and drops the item. Inside a day the text is relative
            // at minute resolution; older times switch to a date form.
            if(item.record.getDisplayName() != null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                item.relativeTime = DateUtils.getRelativeDateTimeString(ctx, sdf.parse(item.record.getDisplayName()).getTime(),
                                DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 1).toString();
            }
            return item;

        }catch (Exception e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        return null;
    }

    public static ArrayList<CallHistoryItem> parseCalls(Context ctx, JsonArray response){

        final ArrayList<CallHistoryItem> items = new ArrayList<>();

        // Each element is parsed on its own. An element that is not an object or fails to parse is
        // skipped, so one bad entry never empties the whole list.
        for (JsonElement element : response){
            try{

                final CallHistoryItem item = parseCall(ctx, element.getAsJsonObject());

                if (item == null) continue;

                items.add(item);

            }catch (Exception e){
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }

        return items;
    }

    /**
     * Fetches one page of the call history from the API and returns the parsed items.
     * The first page is also stored in the local cache.
     */
    public static synchronized ArrayList<CallHistoryItem> fetchPage(final Context ctx, Integer page) throws Exception {

        try{

            // Each entry is a name/value pair that appendQueryParams adds to the URL.
            List<String[]> queryParams = new ArrayList<>();

            // Add the query params
            queryParams.add(new String[] { "email", AuthInfo.get().getAgent().getEmail() });
            queryParams.add(new String[] { "company_id", Integer.toString(AuthInfo.get().getAgent().getCompanyId()) });
            // The device's default time zone id is sent as tz_name.
            String timezone = TimeZone.getDefault().getID();
            queryParams.add(new String[] { "tz_name", timezone});

            final String LIMIT_PARAM = "limit";
            final String OFFSET_PARAM = "offset";

                queryParams.add(new String[] {LIMIT_PARAM, String.valueOf(PAGE_SIZE)});
                // Pages start at 1: offset = page*15 - 15, so page 1 gives 0 and page 3 gives 30.
                Integer offset = (page*PAGE_SIZE) - PAGE_SIZE;
                Log.d(LOG_TAG, "Offset = " + offset);
                queryParams.add(new String[] {OFFSET_PARAM, String.valueOf(offset)});


            String url = AppUtils.appendQueryParams("https://api.voip.example/v1/calls/history", queryParams);

            Log.d(LOG_TAG, url);

            // Create and set up the request object
            Builders.Any.B request = Ion.with(ctx).load("GET", url);
            // The request is authenticated by a header that carries the API key from AuthInfo.
            request.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            request.setLogging(LOG_TAG, Log.ERROR);

            // Parse the JSON response
            final JsonArray response = (JsonArray) ApiResponses.extractJsonField((Response) request.asJsonObject().withResponse().get(), "result", true, ctx);

            //success
            if(page == 1){
                // Only page 1 is cached, so the cache always holds the first page of the latest
                // successful fetch; later pages never overwrite it.
                saveCache(ctx,response);
            }
            return parseCalls(ctx, response);

        }catch (Exception e) {
            // An exception with no message is wrapped in one that has a generic message; any other
            // exception is rethrown unchanged.
            if (e.getMessage() == null) {
                Log.e(LOG_TAG, e.getMessage(), e);
                throw new Exception("There was some error trying to retrieve info from the API", e);
            }

            throw e;
        }

    }

    /**
     * Sets the flag and records now as cachedAt in one step.
     */
    public void setHighlighted(Boolean highlighted, long now) {

        this.highlighted = highlighted;
        this.cachedAt = now;
    }

    public void setCachedAt(long cachedAt) {
        this.cachedAt = cachedAt;
    }

    public void setSyncState(AgentByEmail syncState){
        this.syncState = syncState;
    }

    public void setRelated(ArrayList<CallHistoryItem> related) {
        this.related = related;
    }


    /**
     * Delegates to record.isCallable; a null record or any exception gives false.
     */
    public Boolean isMine() {

        try {
            return this.record.isCallable();
        }catch (Exception e){
            return false;
        }

    }

}
