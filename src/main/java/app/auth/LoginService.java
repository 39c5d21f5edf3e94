/*
 * Logs an agent in. login posts the email and password as a form to the login endpoint and waits
 * for the JSON reply. It checks the reply's headers, builds an AgentService from the reply's agent
 * object, and stores the token, API key and push fields as the current AuthInfo session, which it
 * also returns.
 */
package app.auth;

import android.content.Context;
import android.util.Log;

import app.account.AgentService;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;

public class LoginService {
    public static final String TAG = "a";
    public Context context;

    public LoginService(Context context) {
        this.context = context;
    }

    public AuthInfo login(String email, String password) throws Exception {
        String url = "https://api.voicedesk.example/v1/agent/login";
        Log.d(TAG, url);

        // The Ion builder is one object seen through several interfaces, so each cast only exposes
        // the next set of methods on the same request.
        LoadBuilder<Builders.Any.B> loader = Ion.with(context);
        loader.load("POST", url);
        RequestBuilder request = (Builders.Any.B) loader;
        request.userAgent(AppUtils.getUserAgent(context));
        UrlEncodedBuilder body = (Builders.Any.B) request;
        body.setBodyParameter("email", email);
        UrlEncodedBuilder form = (Builders.Any.U) body;
        form.setBodyParameter("password", password);

        // get() blocks the calling thread until the reply arrives; if the request fails, the
        // exception propagates out of login.
        Response<JsonObject> response = (Response) ((Builders.Any.U) form).asJsonObject().withResponse().get();

        ApiResponses.checkResponse(response.getHeaders(), context);
        AgentService agent = new AgentService();
        agent.loadAgent(context, (JsonObject) ApiResponses.getJsonField(response, "agent", context));

        // A missing key makes get return null and getAsString throw, so no session is stored.
        return AuthInfo.set(
                response.getResult().get("token").getAsString(),
                response.getResult().get("api_key").getAsString(),
                response.getResult().get("push_channel").getAsString(),
                response.getResult().get("push_notification").getAsString(),
                agent
        );
    }
}
