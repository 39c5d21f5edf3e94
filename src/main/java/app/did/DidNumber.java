/*
 * Represents a phone number assigned to the agent and loads the list of these numbers from the
 * API. fetchDidsFromApi posts the agent's email, parses the "dids" array into instances and
 * replaces the static cachedDids. findByNumber also rebuilds the static table cache, keyed by
 * number, and answers later lookups from it without a request. saveInCache and getCachedDid store
 * one instance as JSON in SecurePrefs and read it back, so the last number used outlives the
 * process.
 */
package app.did;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DidNumber {
    public static final String TAG = "a";

    public String number;
    public String countryCode;
    public String city;
    public String friendlyName;

    /**
     * List from the latest successful fetch; null until a fetch succeeds.
     */
    public static ArrayList<DidNumber> cachedDids;
    /**
     * Keyed by the raw number string and rebuilt only by findByNumber.
     */
    public static Hashtable<String, DidNumber> cache;

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * When parsing throws, the exception is logged and the unformatted number is returned.
     */
    public String getFormattedNumber() {
        try {
            AppUtils.PhoneNumberInfo phoneNumberInfo = AppUtils.PhoneNumberInfo.parsePhoneNumber(this.number, this.countryCode);
            return phoneNumberInfo.formattedNumber;
        }
        catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return this.number;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Uses only static state. A null number throws NotFoundException. A hit in cache returns
     * without a request. A miss fetches the whole list again, rebuilds the table and returns null
     * if the number is still absent. If two entries share a number, the later one wins in the
     * table.
     */
    public DidNumber findByNumber(Context context, String number) throws Exception {
        try {
            if(number == null)
                throw new ApiResponses.NotFoundException("Number supplied is invalid: [" + number + "]");

            if(cache != null && cache.containsKey(number))
                return cache.get(number);

            ArrayList<DidNumber> dids = fetchDids(context);
            Hashtable<String, DidNumber> map = new Hashtable<>();

            for(DidNumber did : dids)
                map.put(did.getNumber(), did);

            cachedDids = dids;
            cache = map;
            return map.get(number);
        }
        catch(Exception e) {
            // Exceptions without a message are wrapped with a generic text, so a caller that shows
            // getMessage always has something to show.
            if(e.getMessage() == null)
                throw new Exception("There was some error trying to retrieve info from the API", e);
            throw e;
        }
    }

    public ArrayList<DidNumber> fetchDids(Context context) throws Exception {
        return fetchDidsFromApi(context, false);
    }

    /**
     * Fetches the DIDs of the agent logged in and returns them in a list.
     */
    public ArrayList<DidNumber> fetchDidsFromApi(Context context, boolean flag) throws Exception {
        try {

            List<String[]> params = new ArrayList<>();
            params.add(new String[]{"email", AuthInfo.get().getAgent().getEmail()});
            params.add(new String[]{"company_id", Integer.toString(AuthInfo.get().getAgent().getCompanyId())});
            Log.d(TAG, AuthInfo.get().getAgent().getEmail());
            Log.d(TAG, AppUtils.appendQueryParams(AppUtils.getApiUrl(18), params));

            // The email goes both in the query and as a body parameter. noCache asks Ion for a
            // fresh response every time.
            Builders.Any.U request = Ion.with(context)
                    .load("POST", AppUtils.appendQueryParams(AppUtils.getApiUrl(18), params))
                    .setHeader("X-Toky-Key", AuthInfo.get().getApiKey())
                    .noCache()
                    .setBodyParameter("email", AuthInfo.get().getAgent().getEmail());

            Response response = request.asJsonObject().withResponse().get();

            // The cast throws ClassCastException when "dids" is not an array; the outer catch
            // rethrows it.
            JsonArray jsonDids = (JsonArray) ApiResponses.extractJsonValue(response, "dids", true, context);

            ArrayList<DidNumber> dids = new ArrayList<DidNumber>();
            // Each element is parsed on its own, so a malformed entry is logged and skipped
            // without losing the others.
            for(JsonElement el : jsonDids) {
                try {
                    JsonObject jd = el.getAsJsonObject();

                    DidNumber did = new DidNumber();
                    did.number = jd.get("number") != null ? jd.get("number").getAsString() : null;
                    did.countryCode = jd.get("country_code") != null ? jd.get("country_code").getAsString() : null;
                    // A JSON null or an empty string for city or friendly name is stored as null.
                    did.city = (jd.get("city") != null && ! jd.get("city").isJsonNull() && ! jd.get("city").getAsString().isEmpty()) ? jd.get("city").getAsString() : null;
                    did.friendlyName = (jd.get("friendly_name") != null && ! jd.get("friendly_name").isJsonNull() && ! jd.get("friendly_name").getAsString().isEmpty()) ? jd.get("friendly_name").getAsString() : null;

                    // Empty numbers are dropped here. A missing number leaves the field null, so
                    // equals throws and the catch skips that entry.
                    if(! did.getNumber().equals(""))
                        dids.add(did);
                }
                catch(Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            // Only the list is replaced here; the table cache is left as it was.
            cachedDids = dids;
            return dids;
        }
        catch(Exception e) {
            if(e.getMessage() == null)
                throw new Exception("There was some error trying to retrieve info from the API", e);
            throw e;
        }
    }

    public static void saveInCache(Context context, DidNumber did) {
        Log.d(TAG, "saveInCache");

        final Gson gson = new Gson();
        String json = gson.toJson(did);

        // Gson writes the Java field names (countryCode, friendlyName), not the API's snake_case
        // keys, and getCachedDid reads those same names back.
        SecurePrefs.setStringPref(context.getApplicationContext(), "toky_last_did_used_cache", json);
    }

    /**
     * Returns null when nothing is stored, when the JSON cannot be parsed or when the stored
     * number is missing or empty.
     */
    public static synchronized DidNumber getCachedDid(Context context) {
        Log.d(TAG, "getCache()");

        DidNumber result = null;

        try {
            String json = SecurePrefs.getStringPref(context, "toky_last_did_used_cache", null);
            if (json == null)
                return null;

            JsonParser parser = new JsonParser();
            JsonObject jd = parser.parse(json).getAsJsonObject();
            result = new DidNumber();
            result.number = jd.get("number") != null ? jd.get("number").getAsString() : null;
            result.countryCode = jd.get("countryCode") != null ? jd.get("countryCode").getAsString() : null;
            result.city = (jd.get("city") != null && !jd.get("city").isJsonNull() && !jd.get("city").getAsString().isEmpty()) ? jd.get("city").getAsString() : null;
            result.friendlyName = (jd.get("friendlyName") != null && !jd.get("friendlyName").isJsonNull() && !jd.get("friendlyName").getAsString().isEmpty()) ? jd.get("friendlyName").getAsString() : null;
        }
        catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }

        // An entry with no usable number counts as no cached entry.
        if(result != null && (result.getNumber() == null || result.getNumber().equals("")))
            result = null;

        return result;
    }
}
