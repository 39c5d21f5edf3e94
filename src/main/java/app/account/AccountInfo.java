/*
 * Fetches a user profile from the API, either by callme key or by email. It fills the current
 * instance through the inherited fromResponse and memoizes that instance in three static tables
 * that every instance shares. A table hit returns the stored object and leaves the receiver
 * untouched, so callers must use the returned value. Both loaders block on the HTTP future and
 * handle failures the same way: an exception without a message is wrapped in a generic one, and
 * any other is rethrown as is.
 */
package app.account;

import android.content.Context;
import android.util.Log;

import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.util.ArrayList;
import java.util.Hashtable;

public class AccountInfo extends UserProfile {
    public static final String TAG = "g";
    /**
     * Static and shared by every instance. Hashtable rejects null keys, so a null key passed to
     * loadByKey fails with NullPointerException inside the try, and the catch below then wraps or
     * rethrows it.
     */
    public static Hashtable<String, AccountInfo> cacheByKey = new Hashtable<>();

    /**
     * These tables hold the same objects as cacheByKey. An object fetched by email is entered in
     * all three tables; one fetched by key goes only into cacheByKey and cacheByUsername.
     */
    public static Hashtable<String, AccountInfo> cacheByUsername = new Hashtable<>();
    public static Hashtable<String, AccountInfo> cacheByEmail = new Hashtable<>();

    public String pending = null;

    public AccountInfo loadByKey(Context context, String key) throws Exception {
        try {
            if (cacheByKey.containsKey(key)) {
                Log.d(TAG, "returning buffered object: " + key);
                return cacheByKey.get(key);
            } else {

                ArrayList<String[]> params = new ArrayList<>();
                params.add(new String[]{"key", key});

                LoadBuilder<Builders.Any.B> builder = Ion.with(context);
                builder.load("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(5), params));
                // get() blocks the calling thread until the response arrives or the request fails.
                // The result field of the body is then parsed into this object.
                Response<JsonObject> resp = (Response) ((Builders.Any.B) builder).asJsonObject().withResponse().get();

                // Update object
                defaultCallmeKey = key;
                fromResponse((JsonObject) ApiResponses.getJsonField(resp, "result", context));

                Log.d(TAG, "Adding [" + key + "] to buffer");
                // The receiver itself is stored, so later hits for this key return this exact
                // object rather than a copy.
                cacheByKey.put(key, this);

                try {
                    // This runs after fromResponse, so the table is keyed by the username from the
                    // response. A failure here is only logged, and the loaded object is still
                    // returned.
                    if (this.getUsername() != null) {
                        cacheByUsername.put(this.getUsername(), this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error adding key", e);
                }

                return this;
            }
        } catch (Exception e) {
            // Messageless exceptions are wrapped with a generic message, keeping the original as
            // the cause. All others, including NotFoundException, propagate unchanged.
            if (e.getMessage() == null) {
                throw new Exception("There was some error trying to retrieve info from the API", e);
            } else {
                throw e;
            }
        }
    }

    public AccountInfo loadByEmail(Context context, String email) throws Exception {

        try {
            if (email != null && !email.contains(".invalid")
                    && AppUtils.isValidEmail(email)) {
                if (cacheByEmail.containsKey(email)) {
                    Log.d(TAG, "returning buffered object: " + email);
                    return cacheByEmail.get(email);
                } else {

                    ArrayList<String[]> params = new ArrayList<>();
                    params.add(new String[]{"email", email});

                    LoadBuilder<Builders.Any.B> builder = Ion.with(context);
                    builder.load("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(3), params));
                    Builders.Any.B req = (Builders.Any.B) builder;
                    // Ion request logging goes to TAG at ERROR level, for this request only.
                    req.setLogging(TAG, Log.ERROR);
                    Response<JsonObject> resp = (Response) req.asJsonObject().withResponse().get();

                    // Update object
                    this.reserved = email;
                    this.fromResponse((JsonObject) ApiResponses.getJsonField(resp, "result", context));

                    Log.d(TAG, "Adding [" + email + "] to buffer");
                    cacheByEmail.put(email, this);

                    try {
                        // The callme key comes from the response, which makes the same object
                        // reachable by key as well. A failure in this step is swallowed without
                        // logging.
                        if (this.getDefaultCallmeKey() != null) {
                            cacheByKey.put(this.getDefaultCallmeKey(), this);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (this.getUsername() != null) {
                            cacheByUsername.put(this.getUsername(), this);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error adding key", e);
                    }

                    return this;
                }
            } else {
                // This exception carries a message, so the catch below rethrows it unchanged
                // instead of wrapping it.
                throw new ApiResponses.NotFoundException("Email supplied is invalid: [" + email + "]");
            }
        }
        catch(Exception e){
            if(e.getMessage() == null){
                throw new Exception("There was some error trying to retrieve info from the API", e);
            }
            else{
                throw e;
            }
        }
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString(){
        return "mName=[" + getName() + "]" +
                " country=[" + getCountry() + "]" +
                " username=[" + getUsername() + "]";
    }
}
