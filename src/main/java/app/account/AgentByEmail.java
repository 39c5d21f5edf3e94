/*
 * Looks up another agent's profile by email with a blocking GET and keeps each result in a
 * process-wide static table keyed by the requested email. loadByEmail validates the address and
 * returns the cached object on a hit. Otherwise it fills this object from the response's result
 * field and caches it.
 */
package app.account;

import android.content.Context;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AgentByEmail extends AgentBase {

    /**
     * Shared by all instances and never evicted; a hit returns the earlier object, not this one.
     */
    public static Hashtable<String,AgentByEmail> cache = new Hashtable<>();

    public AgentByEmail() {}

    public AgentByEmail loadByEmail(Context context, String email) throws Exception {
        try {
            // Null, anything containing ".invalid", or an address failing AppUtils.isValidEmail
            // raises NotFoundException before any request.
            if (email == null || email.contains(".invalid") ||!AppUtils.isValidEmail(email)) {
                throw new ApiResponses.NotFoundException("email supplied is invalid: [" + email + "]");
            }
            if(cache.containsKey(email)){
                return cache.get(email);
            }
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{"my_email", AuthInfo.get().getAgent().getEmail()});
            params.add(new String[]{"email", email});
            LoadBuilder<Builders.Any.B> loader = Ion.with(context);
            loader.load("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(9), params));
            RequestBuilder request = ((Builders.Any.B)loader);
            request.setHeader("X-Talkie-Token", AuthInfo.get().getToken());
            // get() blocks the calling thread until the response arrives.
            Response<JsonObject> response = (Response) ((Builders.Any.B) request).asJsonObject().withResponse().get();
            // Set first, but loadFromJson then replaces email with the response's value.
            this.email = email;
            loadFromJson((JsonObject) ApiResponses.getJsonField(response, "result", context));
            cache.put(email, this);
            return this;
        } catch (Exception e) {
            // Exceptions without a message are wrapped with a generic one; others are rethrown
            // unchanged.
            if (e.getMessage() == null) {
                throw new Exception("There was some error trying to retrieve info from the API", e);
            }
            throw e;
        }
    }

}
