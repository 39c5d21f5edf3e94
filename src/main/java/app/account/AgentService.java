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

import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.c.i_2;
import e.h.b.c.o_2;
import e.h.b.c.r;
import e.h.b.c.s;
import e.h.b.ma;
import e.h.b.w;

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

    public AgentService createAgent(Context context, String email, String accessToken, String apiKey) throws Exception {
        try {
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{"email", email});
            o_2<d_2> ab = w.c(context);
            ab.b("POST", "https://api.phonedesk.example/v1/agent");
            r h = ((d_2)ab);
            h.setHeader("X-Toky-Key", apiKey);
            s formParams = ((d_2)h);
            formParams.a("email", email);
            ma response = (ma) ((i_2) formParams).b().a().get();
            x json = (x) ApiResponses.getJsonField(response, "agent", context);
            loadFromJson(json);
            SecurePrefs.setStringPref(context, "last_sip_username", getSipUsername());
            return this;
        } catch (Exception ex) {
            e.g.d.d.d_2.a().a(ex);

            if (ex.getMessage() == null) {
                throw new Exception("There was some error trying to retrieve info from the API", ex);
            }
            Log.e(TAG, ex.getMessage());
            throw ex;
        }
    }

    public int checkIsValid(Context context, AgentService agent) throws Exception {
        try {
            Log.d(TAG, "checkIsValid init()");
            Log.d(TAG, "agentAccessToken present = " + (agent.getAccessToken() != null));
            Map<String, List<String>> params = new HashMap<>();
            params.put("email", Collections.singletonList(agent.getEmail()));
            if (agent.getAccessToken() != null && !agent.getAccessToken().isEmpty()){
                params.put("access_token", Collections.singletonList(agent.getAccessToken()));
                params.put("integrations", Collections.singletonList("true"));
            }

            String ip = AppUtils.getPublicIpAddress(context);
            if (ip != null) {
                params.put("ip", Collections.singletonList(ip));
            }
            o_2<d_2> ab = w.c(context);
            ab.b("POST", "https://api.phonedesk.example/v1/agent/valid");
            r h = ((d_2)ab);
            h.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
            h = ((d_2)h);
            h.a(AppUtils.getUserAgent(context));
            s map = ((d_2)h);
            map.a(params);
            x json = (x) ((ma) ((i_2) map).b().a().get()).c();
            if (json == null) {
                return 200;
            }

            if (json.d("country_code")) {
                if (!json.a("country_code").m())
                    SecurePrefs.setStringPref(context, "last_country_code", json.a("country_code").k());
            }

            Log.i("integrations", "json val = " + json.toString());

            if (json.d("integrations")) {
                if(!json.a("integrations").m())
                    SecurePrefs.setStringPref(context, "enabled_integrations", json.a("integrations").k());
            }


            if (!json.a("success").e()) {
                if (json.d("error_code")) {
                    return json.a("error_code").g();
                }
            }
            return 200;
        } catch (Exception ex) {
            e.g.d.d.d_2.a().a(ex);
            Log.e(TAG, ex.getMessage());
            return 200;
        }
    }

    public AgentService loadAgent(Context context, x json) throws Exception {
        loadFromJson(json);
        return this;
    }

    public boolean updateAgent(Context context) {
        try {
            o_2<d_2> ab = w.c(context);
            ab.b("POST", AppUtils.getApiUrl(23));
            r h = ((d_2)ab);
            h.setHeader("x-toky-key", AuthInfo.get().getApiKey());
            s s = ((d_2)h);
            s.a("email", email);
            s.a("name", getName());
            s.a("pic_url", getPicUrl());
            String mPhoneNumber = getPhoneNumber();
            if (mPhoneNumber != null) {
                mPhoneNumber = mPhoneNumber.replaceAll("-", "");
                mPhoneNumber = mPhoneNumber.replaceAll(" ", "");
            } else {
                mPhoneNumber = "";
            }
            s.a("phone_number", mPhoneNumber);
            s.a("forward_offline", String.valueOf(isForwardOnOffline()));
            s.a("record_outbound", String.valueOf(isRecordOutbound()));
            s.a("unconditional_forwarding", String.valueOf(isUnconditionalForwarding()));
            ApiResponses.isSuccess(((ma) ((i_2) s).d().a().get()).b(), context);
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




    public void setPushNotificationsSubscriptions(Context context, Set<String> channels) {
        Log.d(TAG, "setPushNotificationsSubscriptions");
        String instanceID = "YOUR_PUSHER_INSTANCE_ID";
        PushNotifications.start(context, instanceID);
        PushNotifications.setDeviceInterests(channels);
    }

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
