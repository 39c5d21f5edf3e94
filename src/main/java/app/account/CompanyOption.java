/*
 * Fetches the description of one company option, identified by company, section and option ids,
 * and memoizes it in a static table keyed by buildKey. load checks the table first; on a miss it
 * creates a fresh object, fills it through loadFromAPI and parseResponse, and stores it. Any
 * failure is logged and gives a null result, and nothing is cached for that lookup.
 */
package app.account;

import android.content.Context;
import android.util.Log;

import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Hashtable;

public class CompanyOption {
    public static final String TAG = "h";
    public static Hashtable<String, CompanyOption> cache = new Hashtable<>();

    public int companyId;
    public int msId;
    public String msDesc;
    public int moId;
    public String moDesc;
    public String appId;

    public String getMoDesc() {
        // A null description is returned as an empty string, so callers never get null from this
        // getter.
        return ((moDesc == null) ? "" : moDesc);
    }

    // ---------------------------------------------------------------------------

    public static String buildKey(String companyId, String sectionId, String optionId) {
        // Plain concatenation, so a null id becomes the text null; for example, buildKey("7",
        // null, "9") gives 7-null-9.
        return (companyId + "-" + sectionId + "-" + optionId);
    }

    public static CompanyOption load(Context context, String companyId, String sectionId, String optionId) {
        try {
            if (cache.containsKey(buildKey(companyId, sectionId, optionId))) {
                return cache.get(buildKey(companyId, sectionId, optionId));
            } else {
                CompanyOption data = new CompanyOption();

                // Blocks on the HTTP request. If it throws, control jumps to the outer catch
                // before the put, so a failed lookup is attempted again on the next call.
                data.loadFromAPI(context, companyId, sectionId, optionId);

                try {
                    cache.put(buildKey(companyId, sectionId, optionId), data);
                } catch (Exception e) {
                    Log.e(TAG, "error adding key", e);
                }

                return data;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    // ---------------------------------------------------------------------------

    private void loadFromAPI(Context context, String companyId, String sectionId, String optionId) throws Exception {
        ArrayList<String[]> params = new ArrayList<>();
        params.add(new String[] {"company", companyId});
        params.add(new String[] {"section", sectionId});
        params.add(new String[] {"option", optionId});
        Log.i(TAG, "loadFromAPI: company = "+companyId);
        Log.i(TAG, "loadFromAPI: section = "+sectionId);
        Log.i(TAG, "loadFromAPI: option = "+optionId);
        Log.i(TAG, "loadFromAPI: "+AppUtils.appendQueryParams(AppUtils.getApiUrl(15), params));
        LoadBuilder<Builders.Any.B> builder = Ion.with(context);
        builder.load("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(15), params));
        // parseResponse receives only the section field of the response body, not the whole body.
        Response<JsonObject> resp = (Response) ((Builders.Any.B) builder).asJsonObject().withResponse().get();

        this.parseResponse((JsonObject) ApiResponses.getJsonField(resp, "section", context));
    }

    public final void parseResponse(JsonObject el) throws Exception {
        if (el == null) {
            throw new InvalidParameterException("response cannot be null");
        }
        // All six keys are required. A missing key makes get return null and the next call throw,
        // leaving the fields before it already assigned; load then discards the object.
        this.companyId = el.get("company_id").getAsInt();
        this.msId = el.get("ms_id").getAsInt();
        this.msDesc = el.get("ms_desc").getAsString();
        this.moId = el.get("mo_id").getAsInt();
        this.moDesc = el.get("mo_desc").getAsString();
        this.appId = el.get("app_id").getAsString();
    }
}
