package app.did;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.p_2;
import e.g.e.u;
import e.g.e.x;
import e.g.e.z;
import e.h.b.c.i_2;
import e.h.b.ma;
import e.h.b.w;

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
     * Both caches are static, so all instances share them, and fetchDidsFromApi replaces
     * cachedDids as a side effect.
     */
    public static ArrayList<DidNumber> cachedDids;
    public static Hashtable<String, DidNumber> cache;

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Falls back to the raw number when it can't be parsed for this country code.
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
     * A cache hit costs no request. A miss refetches the whole list and rebuilds the map, so an
     * unknown number costs one API call per lookup and then returns null. Exceptions without a
     * message are wrapped so callers always get one.
     */
    public DidNumber findByNumber(Context context, String number) throws Exception {
        try {
            if(number == null)
                throw new ApiResponses.NotFoundException("Number supplied is invalid: [" + number + "]");

            if(cache != null && cache.containsKey(number))
                return cache.get(number);

            cachedDids = fetchDids(context);
            cache = new Hashtable<>();

            for(DidNumber did : cachedDids)
                cache.put(did.getNumber(), did);

            return cache.get(number);
        }
        catch(Exception e) {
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

            i_2 request = w.c(context)
                    .b("POST", AppUtils.appendQueryParams(AppUtils.getApiUrl(18), params))
                    .setHeader("X-Toky-Key", AuthInfo.get().getApiKey())
                    .c()
                    .a("email", AuthInfo.get().getAgent().getEmail());

            ma response = request.b().a().get();

            e.g.e.r jsonDids = (e.g.e.r) ApiResponses.extractJsonValue(response, "dids", true, context);

            cachedDids = new ArrayList<DidNumber>();
            for(u el : jsonDids) {
                try {
                    x jd = el.i();

                    DidNumber did = new DidNumber();
                    did.number = jd.a("number") != null ? jd.a("number").k() : null;
                    did.countryCode = jd.a("country_code") != null ? jd.a("country_code").k() : null;
                    // City and friendly name treat a missing key, a JSON null and an empty string
                    // alike, all as null.
                    did.city = (jd.a("city") != null && ! jd.a("city").m() && ! jd.a("city").k().isEmpty()) ? jd.a("city").k() : null;
                    did.friendlyName = (jd.a("friendly_name") != null && ! jd.a("friendly_name").m() && ! jd.a("friendly_name").k().isEmpty()) ? jd.a("friendly_name").k() : null;

                    // Entries with an empty number are dropped. An entry with no number fails here
                    // and is skipped by the catch below.
                    if(! did.getNumber().equals(""))
                        cachedDids.add(did);
                }
                catch(Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            return cachedDids;
        }
        catch(Exception e) {
            if(e.getMessage() == null)
                throw new Exception("There was some error trying to retrieve info from the API", e);
            throw e;
        }
    }

    /**
     * Stores the DID as JSON under the preference key that getCachedDid reads back.
     */
    public static void saveInCache(Context context, DidNumber did) {
        Log.d(TAG, "saveInCache");

        final p_2 gson = new p_2();
        String json = gson.a(did);

        SecurePrefs.setStringPref(context.getApplicationContext(), "toky_last_did_used_cache", json);
    }

    /**
     * Returns null when nothing is stored, when the stored JSON can't be parsed, or when the
     * stored number is missing or empty.
     */
    public static synchronized DidNumber getCachedDid(Context context) {
        Log.d(TAG, "getCache()");

        DidNumber result = null;

        try {
            String json = SecurePrefs.getStringPref(context, "toky_last_did_used_cache", null);
            if (json == null)
                return null;

            z parser = new z();
            x jd = parser.a(json).i();
            result = new DidNumber();
            result.number = jd.a("mNumber") != null ? jd.a("mNumber").k() : null;
            result.countryCode = jd.a("mCountryCode") != null ? jd.a("mCountryCode").k() : null;
            result.city = (jd.a("mCity") != null && !jd.a("mCity").m() && !jd.a("mCity").k().isEmpty()) ? jd.a("mCity").k() : null;
            result.friendlyName = (jd.a("mFriendlyName") != null && !jd.a("mFriendlyName").m() && !jd.a("mFriendlyName").k().isEmpty()) ? jd.a("mFriendlyName").k() : null;
        }
        catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }

        // A cached DID without a number counts as no cache.
        if(result != null && (result.getNumber() == null || result.getNumber().equals("")))
            result = null;

        return result;
    }
}
