package app.agent.officehours;

import android.util.Log;

import java.io.IOException;

import o.O;
import o.f_2;
import o.g_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the office-hours update response; every failure dismisses the progress dialog and shows
 * an error.
 */
public class ProfileUpdateCallback implements g_2
{
    public final OfficeHoursFragment owner;

    public ProfileUpdateCallback(OfficeHoursFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(f_2 call, IOException e)
    {
        // Called when no response was received.
        e.printStackTrace();
        OfficeHoursFragment.dismissProgressAndShowErrorOf(owner);
    }

    @Override
    public void a(f_2 call, O response) throws IOException
    {
        String bodyString = response.a().f();
        Log.d(OfficeHoursFragment.TAG, bodyString);

        // A successful status still needs "success": true in the JSON body. A missing key throws
        // JSONException and is handled as a failure.
        if(response.f())
        {
            try
            {
                JSONObject json = new JSONObject(bodyString);

                if(json.getBoolean("success"))
                {
                    OfficeHoursFragment.dismissProgressAndRefreshOf(owner);
                }
                else
                {
                    OfficeHoursFragment.dismissProgressAndShowErrorOf(owner);
                    Log.d(OfficeHoursFragment.TAG, json.toString());
                }
            }
            catch(JSONException e)
            {
                OfficeHoursFragment.dismissProgressAndShowErrorOf(owner);
                e.printStackTrace();
            }
        }
        else
        {
            OfficeHoursFragment.dismissProgressAndShowErrorOf(owner);
        }
    }
}
