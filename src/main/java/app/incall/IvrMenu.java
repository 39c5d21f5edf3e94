package app.incall;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;

import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.w;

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
        // Never returns null: a label that was never set reads as "Default".
        return (this.label == null) ?  "Default" : this.label;
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Returns null on any failure, including a missing "ivr" field. The error is only printed.
     */
    public static IvrMenu loadFromApi(Context context, String ivrName)
    {
        try
        {
            String urlPath = "https://api.calls.example/v1/ivr/" + ivrName;
            Log.d(TAG, urlPath);
            d_2 request = w.c(context)
                    .b("GET", urlPath)
                    .c()
                    .setHeader("X-Toky-Key", AuthInfo.get().getApiKey());

            x j = (x) ApiResponses.extractJsonField(request.b().a().get(), "ivr", context);

            IvrMenu ivr = fromJson(j);
            Log.i(TAG, "loadFromAPI: " + ivr.name);
            return ivr;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null instead of throwing on a null response. A missing or JSON-null name gives a
     * menu whose name is empty.
     */
    public static IvrMenu fromJson(x response) throws Exception {
        try
        {
            if(response == null)
                throw new InvalidParameterException("response cannot be null");

            String ivrName = "";

            if(response.a("name") != null && ! response.a("name").m())
                ivrName = response.a("name").k();

            return new IvrMenu(ivrName);
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

}
