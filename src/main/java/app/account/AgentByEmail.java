package app.account;

import android.content.Context;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.c.o_2;
import e.h.b.c.r;
import e.h.b.ma;
import e.h.b.w;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AgentByEmail extends AgentBase {

    public static Hashtable<String,AgentByEmail> cache = new Hashtable<>();

    public AgentByEmail() {}

    public AgentByEmail loadByEmail(Context context, String email) throws Exception {
        try {
            if (email == null || email.contains(".invalid") ||!AppUtils.isValidEmail(email)) {
                throw new ApiResponses.NotFoundException("email supplied is invalid: [" + email + "]");
            }
            if(cache.containsKey(email)){
                return cache.get(email);
            }
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{"my_email", AuthInfo.get().getAgent().getEmail()});
            params.add(new String[]{"email", email});
            o_2<d_2> ab = w.c(context);
            ab.b("GET", AppUtils.appendQueryParams(AppUtils.getApiUrl(9), params));
            r h = ((d_2)ab);
            h.setHeader("X-Talkie-Token", AuthInfo.get().getToken());
            ma<x> response = (ma) ((d_2) h).b().a().get();
            this.email = email;
            loadFromJson((x) ApiResponses.getJsonField(response, "result", context));
            cache.put(email, this);
            return this;
        } catch (Exception e) {
            if (e.getMessage() == null) {
                throw new Exception("There was some error trying to retrieve info from the API", e);
            }
            throw e;
        }
    }

}
