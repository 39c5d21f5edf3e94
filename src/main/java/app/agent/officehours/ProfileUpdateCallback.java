/*
 * Handles the OkHttp result of an office hours update for OfficeHoursFragment. Only an HTTP
 * success whose JSON body has a true "success" field dismisses the progress and refreshes the
 * screen. A network failure, an error status, a false flag or unparsable JSON dismisses the
 * progress and shows an error instead.
 */
package app.agent.officehours;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateCallback implements Callback
{
    public final OfficeHoursFragment owner;

    public ProfileUpdateCallback(OfficeHoursFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        e.printStackTrace();
        OfficeHoursFragment.dismissProgressAndShowErrorOf(owner);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        // A response body can be read only once, so it is read into a string that serves both
        // logging and parsing.
        String bodyString = response.body().string();
        Log.d(OfficeHoursFragment.TAG, bodyString);

        if(response.isSuccessful())
        {
            try
            {
                JSONObject json = new JSONObject(bodyString);

                // getBoolean throws JSONException when the key is missing, which also leads to the
                // error path.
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
