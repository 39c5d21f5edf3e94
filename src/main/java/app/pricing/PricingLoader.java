package app.pricing;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.c.o_2;
import e.h.b.c.r;
import e.h.b.ma;
import e.h.b.w;

import java.util.Hashtable;

public class PricingLoader {
    public static final String TAG = "a";

    /**
     * Returns null for a null number, on any failure, or when the API gives no usable min_price.
     */
    public static String fetchPrice(final Context context, String phoneNumber) {
        if (phoneNumber == null)
            return null;

        String pricePerMinute = null;

        try {
            if (cache != null) {
                // The cache lookup uses the number exactly as passed, before the "+" is removed.
                if (cache.containsKey(phoneNumber)) {
                    return cache.get(phoneNumber);
                }
            }

            // The number goes into the URL path as digits only, e.g. "+15551234567" becomes
            // "/15551234567".
            phoneNumber = phoneNumber.replace("+", "");

            String url = AppUtils.getApiUrl(22) + "/" + phoneNumber;
            Log.d(TAG, "url = " + url);
            o_2<d_2> connection = w.c(context);

            connection.b("GET", url);
            r httpRequest = (d_2) connection;
            httpRequest.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());

            ma restResponse = (ma) ((d_2) httpRequest).b().a().get();
            x pricingInfoJson =
                    (x) ApiResponses.getJsonField(restResponse, "pricing", context);

            // A missing, JSON-null or empty min_price leaves price null, so parseDouble throws and
            // the catch below returns null.
            String price =
                    pricingInfoJson.a("min_price") != null ?
                    (pricingInfoJson.a("min_price").m() ?
                            null :
                            pricingInfoJson.a("min_price")
                                    .k().isEmpty() ?
                                    null :
                                    pricingInfoJson.a("min_price").k()) :
                                            null;
            // Formatting uses the default locale with three decimals, e.g. "0.02" becomes "0.020
            // $/min".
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
