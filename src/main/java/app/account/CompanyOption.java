package app.account;

import android.content.Context;
import android.util.Log;

import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.x;
import e.h.b.c.o_2;
import e.h.b.ma;
import e.h.b.w;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One company/section/option entry from the API, memoised in a static cache that is never cleared
 * here.
 */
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
        // Never null, so callers can show it directly.
        return ((moDesc == null) ? "" : moDesc);
    }

    // ---------------------------------------------------------------------------

    public static String buildKey(String companyId, String sectionId, String optionId) {
        // e.g. ("12", "3", "7") gives "12-3-7", and null parts become "null". Keys stay distinct
        // only while ids contain no "-".
        return (companyId + "-" + sectionId + "-" + optionId);
    }

    /**
     * Never throws. Any failure is logged and gives null, and because failures are not cached, the
     * next call tries the API again.
     */
    public static CompanyOption load(Context context, String companyId, String sectionId, String optionId) {
        try {
            if (cache.containsKey(buildKey(companyId, sectionId, optionId))) {
                return cache.get(buildKey(companyId, sectionId, optionId));
            } else {
                CompanyOption data = new CompanyOption();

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
        o_2<e.h.b.c.d_2> WPH = w.c(context);
        WPH.b("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(15), params));
        ma<x> resp = (ma) ((e.h.b.c.d_2) WPH).b().a().get();

        // Only the "section" field of the result is parsed. A null there raises
        // InvalidParameterException, which load turns into null.
        this.parseResponse((x) ApiResponses.getJsonField(resp, "section", context));
    }

    public final void parseResponse(x el) throws Exception {
        if (el == null) {
            throw new InvalidParameterException("response cannot be null");
        }
        this.companyId = el.a("company_id").g();
        this.msId = el.a("ms_id").g();
        this.msDesc = el.a("ms_desc").k();
        this.moId = el.a("mo_id").g();
        this.moDesc = el.a("mo_desc").k();
        this.appId = el.a("app_id").k();
    }
}
