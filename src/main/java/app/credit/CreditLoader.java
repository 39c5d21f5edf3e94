/*
 * Builds a GET request that carries the logged-in agent's email and company ID as query
 * parameters, sends it with the API key header and waits for the JSON reply. The credit is
 * returned as text with two decimals. Every failure returns the placeholder "..": a missing agent,
 * a header check that fails, an unsuccessful reply, a JSON null credit or any thrown exception. No
 * exception escapes to the caller.
 */
package app.credit;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class loads the current user's credit consulting a web service.
 */
public class CreditLoader
{
    public static final String TAG = "a";

    public static String fetchCredit(Context context)
    {
        try
        {
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{"email", AuthInfo.get().getAgent().getEmail()});
            params.add(new String[]{"company_id", Integer.toString(AuthInfo.get().getAgent().getCompanyId())});
            Log.d(TAG, "url = " + AppUtils.appendQueryParams(AppUtils.getApiUrl(19), params));

            Builders.Any.B request = Ion.with(context).load("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(19), params)).setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            // get() blocks the calling thread until the response arrives, so the headers and the
            // body are both available when the next lines run.
            Response<JsonObject> response = request.setLogging(TAG, Log.ERROR).asJsonObject().withResponse().get();

            ApiResponses.checkResponse(response.getHeaders(), context);

            JsonObject j = response.getResult();
            if(j == null)
                throw new InvalidParameterException("json response cannot be null");

            // A reply without a "success" key makes get return null and throws here, and the catch
            // below turns that into "..".
            if(j.get("success").getAsBoolean()) {
                if (!j.get("credit").isJsonNull()) {
                    // String.format uses the default locale, so 7.5 becomes "7.50" in most locales
                    // but "7,50" where a comma is the decimal separator.
                    return String.format("%.2f", j.get("credit").getAsDouble());
                }
                else {
                    return "..";
                }
            }
            else {
                throw new ApiResponses.ApiError(j.get("message").getAsString());
            }
        }
        catch(Exception e) {
            // A generic text is used because getMessage may be null.
            String communicationError = e.getMessage() != null ? e.getMessage() : "There was some error trying to retrieve info from the API";
            Log.e(TAG, communicationError, e);
        }

        return "..";
    }


}
