/*
 * Holds an IVR menu's name and an optional label. loadFromApi fetches the "ivr" object for the
 * given name with caching off and passes it to fromJson, which builds the instance. Both methods
 * return null instead of throwing, so callers must check the result. The label is not taken from
 * the response: it comes only from setLabel and reads as "Default" while unset.
 */
package app.incall;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.security.InvalidParameterException;

/**
 * Holds the information of an IVR menu.
 */
public class IvrMenu
{
    public static final String TAG = "a";

    public String name;
    public String label;

    public IvrMenu(String name)
    {
        this.name = name;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return (this.label == null) ?  "Default" : this.label;
    }

    public String getName()
    {
        return this.name;
    }

    public static IvrMenu loadFromApi(Context context, String ivrName)
    {
        try
        {
            // The name is inserted into the path unencoded.
            String urlPath = "https://api.calls.example/v1/ivr/" + ivrName;
            Log.d(TAG, urlPath);
            Builders.Any.B request = Ion.with(context)
                    .load("GET", urlPath)
                    .noCache()
                    .setHeader("X-Toky-Key", AuthInfo.get().getApiKey());

            // The cast throws when the field is not a JSON object; the catch prints it and null is
            // returned.
            JsonObject j = (JsonObject) ApiResponses.getJsonField(request.asJsonObject().withResponse().get(), "ivr", context);

            IvrMenu ivr = fromJson(j);
            // If fromJson returned null, reading ivr.name throws here, so the method also returns
            // null in that case.
            Log.i(TAG, "loadFromAPI: " + ivr.name);
            return ivr;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static IvrMenu fromJson(JsonObject response) throws Exception {
        try
        {
            if(response == null)
                throw new InvalidParameterException("response cannot be null");

            // A missing or JSON null "name" gives an instance with an empty name, not null.
            String ivrName = "";

            if(response.get("name") != null && ! response.get("name").isJsonNull())
                ivrName = response.get("name").getAsString();

            return new IvrMenu(ivrName);
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

}
