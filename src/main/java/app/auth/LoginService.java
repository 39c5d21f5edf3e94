package app.auth;

import android.content.Context;
import android.util.Log;

import app.account.AgentService;
import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.c.i_2;
import e.h.b.c.o_2;
import e.h.b.c.r;
import e.h.b.c.s;
import e.h.b.ma;
import e.h.b.w;

public class LoginService {
    public static final String TAG = "a";
    public Context context;

    public LoginService(Context context) {
        this.context = context;
    }

    /**
     * Logs in and publishes the result as the process-wide AuthInfo. Anything thrown before the
     * final set() call leaves the earlier AuthInfo in place.
     */
    public AuthInfo login(String email, String password) throws Exception {
        String url = "https://api.voicedesk.example/v1/agent/login";
        Log.d(TAG, url);

        o_2<d_2> loader = w.c(context);
        loader.b("POST", url);
        r request = (d_2) loader;
        request.a(AppUtils.getUserAgent(context));
        s body = (d_2) request;
        body.a("email", email);
        s form = (i_2) body;
        form.a("password", password);

        ma<x> response = (ma) ((i_2) form).b().a().get();

        // The status is checked before any field is read. The agent is then loaded, so set()
        // publishes it together with the tokens.
        ApiResponses.checkResponse(response.b(), context);
        AgentService agent = new AgentService();
        agent.loadAgent(context, (x) ApiResponses.getJsonField(response, "agent", context));

        return AuthInfo.set(
                response.c().a("token").k(),
                response.c().a("api_key").k(),
                response.c().a("push_channel").k(),
                response.c().a("push_notification").k(),
                agent
        );
    }
}
