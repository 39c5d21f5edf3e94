package app.call.detail;

import android.util.Log;

import e.g.e.x;

/**
 * Each constructor sets exactly one of the three targets. A direct target is one where neither
 * hasWebTarget nor hasIvrTarget is true.
 */
public class CallTarget {

    public static final String TAG = "l";

    public DirectCaller directTarget;
    public IvrOption ivrTarget;
    public WebOption webTarget;


    public CallTarget(DirectCaller direct) {

        this.directTarget = direct;
    }

    public boolean hasWebTarget() {
        return webTarget != null;
    }

    public boolean hasIvrTarget() {
        return ivrTarget != null;
    }

    /**
     * Precedence: an "ivr" object wins, then web click-to-call, then the direct caller from "cdr".
     * Any exception, including a missing "cdr", is logged and yields null.
     */
    public static CallTarget fromJson(x json) {

        CallTarget callTarget = null;
        IvrOption ivrOption;
        WebOption webOption;
        DirectCaller directCaller;

        try {

            x cdr = json.a("cdr").i();

            // If the flag is absent or m() holds, it counts as false, so the direct branch is
            // taken unless "ivr" is present.
            final Boolean isWebCTC = cdr.a("web_click_to_call") == null || cdr.a("web_click_to_call").m()
                    ? false
                    : cdr.a("web_click_to_call").e();

            Log.i(TAG, "getFromJSON: WebClickToCall = " + isWebCTC);

            //handle ivr targets
            if (json.d("ivr")) {

                String ivrName, ivrAction;
                final x ivr = json.a("ivr").i();

                ivrName = ivr.a("name").k();
                ivrAction = ivr.a("action").k();

                ivrOption = new IvrOption(ivrName, ivrAction);

                if (ivr.d("option_pressed"))
                    ivrOption.setSelectedOption(ivr.a("option_pressed").k());

                if (ivr.d("data")) {

                    String displayName;
                    String groupName = "";
                    String groupId = "";
                    x ivrData = ivr.a("data").i();

                    boolean isAgent = ivrData.a("is_agent") == null
                            || ivrData.a("is_agent").m()
                            ? false
                            : ivrData.a("is_agent").e();

                    // Agent entries carry only a display name with a null group id. Group entries
                    // carry both group_id and name.
                    if (isAgent) {
                        displayName = ivrData.a("fullname").k();
                        ivrOption.setData(new IvrOption.IvrOptionData(null, displayName));
                    } else {
                        //group_id
                        groupId = ivrData.a("group_id").k();
                        groupName = ivrData.a("name").k();
                        ivrOption.setData(new IvrOption.IvrOptionData(groupId, groupName));
                    }
                }

                callTarget = new CallTarget(ivrOption);
            }

            //handle web targets
            else if (isWebCTC) {

                if (json.d("web_option")) {

                    String webName = "";
                    String webAction = "";
                    final x webOpt = json.a("web_option").i();

                    webName = webOpt.a("name") == null || webOpt.a("name").m()
                            ? null : webOpt.a("name").k();

                    webAction = webOpt.a("action") == null
                            || webOpt.a("action").m()
                            ? null
                            : webOpt.a("action").k();

                    webOption = new WebOption(webName, webAction);

                    if (webOpt.d("data")) {

                        String dataName, dataGroupId;
                        x webOptionData = webOpt.a("data").i();
                        dataName = webOptionData.a("name") == null || webOptionData.a("name").m()
                                ? null : webOptionData.a("name").k();

                        dataGroupId = webOptionData.a("group_id") == null || webOptionData.a("group_id").m()
                                ? null : webOptionData.a("group_id").k();

                        webOption.setData(new WebOption.WebOptionData(dataGroupId, dataName));
                    }

                    callTarget = new CallTarget(webOption);
                } else {
                    // Without "web_option", the no-arg WebOption is used. It keeps enabled true
                    // and leaves name, action and data null.
                    callTarget = new CallTarget(new WebOption());
                }
            } else {

                // The direct caller holds only the number used; its name and picture stay null.
                String callerIdUsed = cdr.a("caller_id_used").k();

                directCaller = new DirectCaller(null, callerIdUsed, null);
                callTarget = new CallTarget(directCaller);

            }

        } catch (Exception e) {

            Log.e(TAG, "getFromJSON: " + e.getMessage(), e);

        }

        return callTarget;
    }

    public CallTarget(IvrOption ivr) {

        this.ivrTarget = ivr;
    }

    public CallTarget(WebOption web) {

        this.webTarget = web;
    }

}
