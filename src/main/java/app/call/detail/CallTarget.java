/*
 * Turns a call-detail JSON object into a target of one of three kinds: an IVR option, a web
 * click-to-call option, or a direct caller number. fromJson checks for an "ivr" object first, then
 * the cdr's web_click_to_call flag, and otherwise reads caller_id_used from the cdr. Each
 * constructor sets one of the three fields, so hasIvrTarget and hasWebTarget tell which kind was
 * built. A parse failure anywhere is logged and makes fromJson return null.
 */
package app.call.detail;

import android.util.Log;

import com.google.gson.JsonObject;

public class CallTarget {

    public static final String TAG = "l";

    public DirectCaller directTarget;
    public IvrOption ivrTarget;
    public WebOption webTarget;


    public CallTarget(DirectCaller direct) {

        this.directTarget = direct;
    }

    /**
     * A direct target answers false here and in hasIvrTarget, so callers test the IVR and web
     * cases and treat the rest as direct.
     */
    public boolean hasWebTarget() {
        return webTarget != null;
    }

    public boolean hasIvrTarget() {
        return ivrTarget != null;
    }

    /**
     * Precedence is IVR, then web, then direct: a JSON object that has both "ivr" and
     * web_click_to_call true still yields an IVR target. Each branch assigns callTarget as its
     * final step, so an exception thrown earlier leaves the method returning null.
     */
    public static CallTarget fromJson(JsonObject json) {

        CallTarget callTarget = null;
        IvrOption ivrOption;
        WebOption webOption;
        DirectCaller directCaller;

        try {

            // A missing "cdr" makes get return null and this call throw, so the result is null
            // even when an "ivr" object is present.
            JsonObject cdr = json.get("cdr").getAsJsonObject();

            // If the flag is absent or isJsonNull() holds, it counts as false, so the direct branch is
            // taken unless "ivr" is present.
            final Boolean isWebCTC = cdr.get("web_click_to_call") == null || cdr.get("web_click_to_call").isJsonNull()
                    ? false
                    : cdr.get("web_click_to_call").getAsBoolean();

            Log.i(TAG, "getFromJSON: WebClickToCall = " + isWebCTC);

            //handle ivr targets
            if (json.has("ivr")) {

                String ivrName, ivrAction;
                final JsonObject ivr = json.get("ivr").getAsJsonObject();

                // Unlike the web branch, name and action are required here; if either is absent,
                // the method throws and returns null.
                ivrName = ivr.get("name").getAsString();
                ivrAction = ivr.get("action").getAsString();

                ivrOption = new IvrOption(ivrName, ivrAction);

                // option_pressed is optional, and IvrOption reports "Default" when it was never
                // set.
                if (ivr.has("option_pressed"))
                    ivrOption.setSelectedOption(ivr.get("option_pressed").getAsString());

                if (ivr.has("data")) {

                    String displayName;
                    String groupName = "";
                    String groupId = "";
                    JsonObject ivrData = ivr.get("data").getAsJsonObject();

                    // An absent or null is_agent counts as false, which sends the entry to the
                    // group branch, where group_id and name are both required.
                    boolean isAgent = ivrData.get("is_agent") == null
                            || ivrData.get("is_agent").isJsonNull()
                            ? false
                            : ivrData.get("is_agent").getAsBoolean();

                    if (isAgent) {
                        displayName = ivrData.get("fullname").getAsString();
                        // Agents carry no group id, so only fullname is kept, stored as the data
                        // name.
                        ivrOption.setData(new IvrOption.IvrOptionData(null, displayName));
                    } else {
                        //group_id
                        groupId = ivrData.get("group_id").getAsString();
                        groupName = ivrData.get("name").getAsString();
                        ivrOption.setData(new IvrOption.IvrOptionData(groupId, groupName));
                    }
                }

                callTarget = new CallTarget(ivrOption);
            }

            //handle web targets
            else if (isWebCTC) {

                // Without web_option the target is a bare WebOption with null name and action and
                // enabled left true; the two-argument constructor used below sets enabled to
                // false.
                if (json.has("web_option")) {

                    String webName = "";
                    String webAction = "";
                    final JsonObject webOpt = json.get("web_option").getAsJsonObject();

                    // Name and action may be null in this branch, so getFormattedAction on the
                    // resulting option can throw.
                    webName = webOpt.get("name") == null || webOpt.get("name").isJsonNull()
                            ? null : webOpt.get("name").getAsString();

                    webAction = webOpt.get("action") == null
                            || webOpt.get("action").isJsonNull()
                            ? null
                            : webOpt.get("action").getAsString();

                    webOption = new WebOption(webName, webAction);

                    if (webOpt.has("data")) {

                        String dataName, dataGroupId;
                        JsonObject webOptionData = webOpt.get("data").getAsJsonObject();
                        dataName = webOptionData.get("name") == null || webOptionData.get("name").isJsonNull()
                                ? null : webOptionData.get("name").getAsString();

                        dataGroupId = webOptionData.get("group_id") == null || webOptionData.get("group_id").isJsonNull()
                                ? null : webOptionData.get("group_id").getAsString();

                        webOption.setData(new WebOption.WebOptionData(dataGroupId, dataName));
                    }

                    callTarget = new CallTarget(webOption);
                } else {
                    callTarget = new CallTarget(new WebOption());
                }
            } else {

                // The direct target holds only the caller id used; name and picture URL stay null.
                String callerIdUsed = cdr.get("caller_id_used").getAsString();

                directCaller = new DirectCaller(null, callerIdUsed, null);
                callTarget = new CallTarget(directCaller);

            }

        } catch (Exception e) {

            // The exception is logged and swallowed, so callers see only the null return.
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
