/*
 * Looks up a per-minute call price for a phone number from a pricing API and returns text such as
 * "0.020 $/min", or null when the number is null or any step fails. A static cache is checked
 * first. On a miss the number loses its '+', is appended to the endpoint URL and fetched
 * synchronously with the stored API key as a header, and the "min_price" field of the "pricing"
 * object is formatted.
 */
package app.pricing;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

import java.util.Hashtable;

public class PricingLoader {
    public static final String TAG = "a";

    public static String fetchPrice(final Context context, String phoneNumber) {
        if (phoneNumber == null)
            return null;

        String pricePerMinute = null;

        try {
            if (cache != null) {
                // The cache is keyed by the number exactly as passed, before '+' is removed, so
                // "+15551234567" and "15551234567" are separate entries.
                if (cache.containsKey(phoneNumber)) {
                    return cache.get(phoneNumber);
                }
            }

            phoneNumber = phoneNumber.replace("+", "");

            String url = AppUtils.getApiUrl(22) + "/" + phoneNumber;
            Log.d(TAG, "url = " + url);
            LoadBuilder<Builders.Any.B> connection = Ion.with(context);

            connection.load("GET", url);
            RequestBuilder httpRequest = (Builders.Any.B) connection;
            httpRequest.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());

            // get() blocks the calling thread until the response arrives.
            Response restResponse = (Response) ((Builders.Any.B) httpRequest).asJsonObject().withResponse().get();
            JsonObject pricingInfoJson =
                    (JsonObject) ApiResponses.getJsonField(restResponse, "pricing", context);

            // A missing, JSON-null or empty "min_price" yields null, which makes parseDouble throw
            // below, so the method falls into the catch and returns null.
            String price =
                    pricingInfoJson.get("min_price") != null ?
                    (pricingInfoJson.get("min_price").isJsonNull() ?
                            null :
                            pricingInfoJson.get("min_price")
                                    .getAsString().isEmpty() ?
                                    null :
                                    pricingInfoJson.get("min_price").getAsString()) :
                                            null;
            // Rounds to three decimals in the default locale, e.g. "0.02" becomes "0.020 $/min".
            pricePerMinute = String.format("%.3f", Double.parseDouble(price));
            pricePerMinute += " $/min";
        } catch (Exception e) {
            String errorMsg = "There was some error trying to retrieve info from the API";
            if (e.getMessage() != null)
                errorMsg = e.getMessage();
            Log.e(TAG, errorMsg, e);
        }

        return pricePerMinute;
    }

    public static Hashtable<String, String> cache = new Hashtable<>();
}
