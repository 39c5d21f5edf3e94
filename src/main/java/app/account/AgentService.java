/*
 * Registers, validates and updates the signed-in agent against the HTTP API with blocking Ion
 * requests, loading results into the inherited AgentBase fields. createAgent posts an email and
 * loads the returned agent object. checkIsValid posts identifying data and turns the response into
 * a status code: 200 means valid, and ErrorMessages maps other codes to messages. updateAgent
 * sends the current field values back. Values that must outlive the object, namely the SIP
 * username, country code and enabled integrations, are written to SecurePrefs.
 */
package app.account;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import co.oblanix.business.app.R;
import co.oblanix.business.app.sip.SipProfile;

import com.pusher.pushnotifications.PushNotifications;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AgentService extends AgentBase {
    public static final String TAG = "a";

    public SipProfile sipProfile;

    public AgentService() {
    }

    public AgentService registerAgent(Context context, String phoneNumber) throws Exception {
        AuthInfo ai = AuthInfo.get();
        this.createAgent(context, phoneNumber, ai.getToken(), ai.getApiKey());
        return this;
    }

    /**
     * Posts the email as a form field with the X-Toky-Key header, blocks on the response and loads
     * the object under its agent field. The SIP username from that object is saved as
     * last_sip_username. Failures are recorded to Crashlytics; a message-less exception is
     * wrapped, and others are logged and rethrown.
     */
    public AgentService createAgent(Context context, String email, String accessToken, String apiKey) throws Exception {
        try {
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{"email", email});
            LoadBuilder<Builders.Any.B> loader = Ion.with(context);
            loader.load("POST", "https://api.phonedesk.example/v1/agent");
            RequestBuilder request = ((Builders.Any.B)loader);
            request.setHeader("X-Toky-Key", apiKey);
            UrlEncodedBuilder formParams = ((Builders.Any.B)request);
            formParams.setBodyParameter("email", email);
            Response response = (Response) ((Builders.Any.U) formParams).asJsonObject().withResponse().get();
            JsonObject json = (JsonObject) ApiResponses.getJsonField(response, "agent", context);
            loadFromJson(json);
            SecurePrefs.setStringPref(context, "last_sip_username", getSipUsername());
            return this;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);

            if (ex.getMessage() == null) {
                throw new Exception("There was some error trying to retrieve info from the API", ex);
            }
            Log.e(TAG, ex.getMessage());
            throw ex;
        }
    }

    /**
     * Returns the server's error_code for an invalid agent and 200 otherwise; a null body, a true
     * success, a false success without error_code, and any exception all give 200. Example:
     * {"success":false,"error_code":105} returns 105, which ErrorMessages maps to the
     * payment-required string. A body with no success key throws inside the try and is recorded,
     * then also yields 200.
     */
    public int checkIsValid(Context context, AgentService agent) throws Exception {
        try {
            Log.d(TAG, "checkIsValid init()");
            Log.d(TAG, "agentAccessToken present = " + (agent.getAccessToken() != null));
            Map<String, List<String>> params = new HashMap<>();
            params.put("email", Collections.singletonList(agent.getEmail()));
            // access_token and integrations=true are sent together, and only when the token is
            // non-null and non-empty.
            if (agent.getAccessToken() != null && !agent.getAccessToken().isEmpty()){
                params.put("access_token", Collections.singletonList(agent.getAccessToken()));
                params.put("integrations", Collections.singletonList("true"));
            }

            // The ip field is added only when AppUtils.getPublicIpAddress returns a value.
            String ip = AppUtils.getPublicIpAddress(context);
            if (ip != null) {
                params.put("ip", Collections.singletonList(ip));
            }
            LoadBuilder<Builders.Any.B> loader = Ion.with(context);
            loader.load("POST", "https://api.phonedesk.example/v1/agent/valid");
            RequestBuilder request = ((Builders.Any.B)loader);
            request.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            request.userAgent(AppUtils.getUserAgent(context));
            UrlEncodedBuilder map = ((Builders.Any.B)request);
            map.setBodyParameters(params);
            JsonObject json = (JsonObject) ((Response) ((Builders.Any.U) map).asJsonObject().withResponse().get()).getResult();
            if (json == null) {
                return 200;
            }

            // country_code and integrations are stored when present and not JSON null, before
            // success is checked, so they are saved even for an invalid agent.
            if (json.has("country_code")) {
                if (!json.get("country_code").isJsonNull())
                    SecurePrefs.setStringPref(context, "last_country_code", json.get("country_code").getAsString());
            }

            Log.i("integrations", "json val = " + json.toString());

            if (json.has("integrations")) {
                if(!json.get("integrations").isJsonNull())
                    SecurePrefs.setStringPref(context, "enabled_integrations", json.get("integrations").getAsString());
            }


            if (!json.get("success").getAsBoolean()) {
                if (json.has("error_code")) {
                    return json.get("error_code").getAsInt();
                }
            }
            return 200;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(TAG, ex.getMessage());
            return 200;
        }
    }

    /**
     * Loads an agent object the caller already holds, without a request, and fails in the same
     * cases as loadFromJson.
     */
    public AgentService loadAgent(Context context, JsonObject json) throws Exception {
        loadFromJson(json);
        return this;
    }

    /**
     * Posts the editable profile fields and returns true once the request completes without
     * throwing, or false after logging any exception. Phone separators are removed, so "555-123
     * 4567" is sent as "5551234567", and a null number is sent as an empty string. The three flags
     * go as "true" or "false" text from String.valueOf.
     */
    public boolean updateAgent(Context context) {
        try {
            LoadBuilder<Builders.Any.B> loader = Ion.with(context);
            loader.load("POST", AppUtils.getApiUrl(23));
            RequestBuilder request = ((Builders.Any.B)loader);
            request.setHeader("x-toky-key", AuthInfo.get().getApiKey());
            UrlEncodedBuilder form = ((Builders.Any.B)request);
            form.setBodyParameter("email", email);
            form.setBodyParameter("name", getName());
            form.setBodyParameter("pic_url", getPicUrl());
            String mPhoneNumber = getPhoneNumber();
            if (mPhoneNumber != null) {
                mPhoneNumber = mPhoneNumber.replaceAll("-", "");
                mPhoneNumber = mPhoneNumber.replaceAll(" ", "");
            } else {
                mPhoneNumber = "";
            }
            form.setBodyParameter("phone_number", mPhoneNumber);
            form.setBodyParameter("forward_offline", String.valueOf(isForwardOnOffline()));
            form.setBodyParameter("record_outbound", String.valueOf(isRecordOutbound()));
            form.setBodyParameter("unconditional_forwarding", String.valueOf(isUnconditionalForwarding()));
            ApiResponses.isSuccess((Response) ((Builders.Any.U) form).asJsonObject().withResponse().get(), context);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }



    public AgentService setSipProfile(SipProfile sipProfile) {
        this.sipProfile = sipProfile;
        return this;
    }




    /**
     * Starts the Pusher push client and sets this device's interests to exactly the given
     * channels.
     */
    public void setPushNotificationsSubscriptions(Context context, Set<String> channels) {
        Log.d(TAG, "setPushNotificationsSubscriptions");
        String instanceID = "YOUR_PUSHER_INSTANCE_ID";
        PushNotifications.start(context, instanceID);
        PushNotifications.setDeviceInterests(channels);
    }

    /**
     * Translates checkIsValid codes: 200 is success, 101 to 106 map to specific string resources,
     * and any other code gets the generic unexpected-error string.
     */
    public static class ErrorMessages {
        public static boolean isSuccess(int code) {
            return code == 200;
        }

        public static String getErrorMessage(int code, Context context) {
            switch (code) {
                case 101:
                    return context.getString(R.string.error_company_not_active);
                case 102:
                    return context.getString(R.string.error_email_doesnt_exist);
                case 103:
                    return context.getString(R.string.error_company_expired);
                case 104:
                    return context.getString(R.string.error_agent_expired);
                case 105:
                    return context.getString(R.string.error_payment_required);
                case 106:
                    return context.getString(R.string.session_expired);
                default:
                    return context.getString(R.string.error_unexpected_error);
            }

        }
    }
}
