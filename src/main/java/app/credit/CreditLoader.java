package app.credit;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.ma;
import e.h.b.w;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class loads the current user's credit consulting a web service.
 */
public class CreditLoader
{
    public static final String TAG = "a";

    /**
     * Returns the credit formatted with two decimals, or ".." when it can't be shown. Every
     * failure is logged and swallowed, so callers never get an exception.
     */
    public static String fetchCredit(Context context)
    {
        try
        {
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{"email", AuthInfo.get().getAgent().getEmail()});
            params.add(new String[]{"company_id", Integer.toString(AuthInfo.get().getAgent().getCompanyId())});
            Log.d(TAG, "url = " + AppUtils.appendQueryParams(AppUtils.getApiUrl(19), params));

            d_2 request = w.c(context).b("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(19), params)).setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            ma<x> response = request.a(TAG, 6).b().a().get();

            ApiResponses.validate(response.b(), context);

            x j = response.c();
            if(j == null)
                throw new InvalidParameterException("json response cannot be null");

            if(j.a("success").e()) {
                if (!j.a("credit").m()) {
                    // String.format uses the device's default locale, so a credit of 12.5 shows as
                    // "12.50" or "12,50".
                    return String.format("%.2f", j.a("credit").f());
                }
                else {
                    // A JSON null credit shows the same placeholder as a failed request.
                    return "..";
                }
            }
            else {
                throw new ApiResponses.ApiError(j.a("message").k());
            }
        }
        catch(Exception e) {
            String communicationError = e.getMessage() != null ? e.getMessage() : "There was some error trying to retrieve info from the API";
            Log.e(TAG, communicationError, e);
        }

        return "..";
    }


}
