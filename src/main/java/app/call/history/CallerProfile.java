/*
 * Holds the profile data attached to one call party and classifies the party by its type string.
 * parseProfile builds a profile from a JSON object with the same key names and defaults as the
 * inline parsing in CallHistoryItem.parseCall. isTokyUser compares type with the agent type, and
 * isKnownCrm looks type up in a fixed list of CRM names.
 */
package app.call.history;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Arrays;

public class CallerProfile implements Serializable {
    public String type;
    public String name;
    public String email;
    public String profilePicUrl;
    public String callUrl;
    public String profileUrl;
    /**
     * The constructor sets it from a primitive boolean, so construction never leaves it null.
     */
    public Boolean sameCompany;

    /**
     * Lower-case names matched exactly by isKnownCrm; a type that differs only in case does not
     * match.
     */
    public String[] crmNames = new String[]{"hubspot","freshsales","intercom","insightly","agilecrm", "amocrm", "vtiger", "infusionsoft", "zoho", "salesforce", "pipe", "zendesk", "front"};

    /**
     * The argument order differs from the field order: profileUrl comes sixth and sameCompany
     * last.
     */
    public  CallerProfile(String type, String name, String email, String profilePicUrl, String calllUrl, String profileUrl,  boolean  sameCompany){

        this.type          = type;
        this.name          = name;
        this.email         = email;
        this.profilePicUrl = profilePicUrl;
        this.callUrl       = calllUrl;
        this.sameCompany   = sameCompany;
        this.profileUrl    = profileUrl;
    }

    public String getCallUrl(){
        return this.callUrl;
    }

    public String getEmail(){
        return this.email;
    }

    public String getName(){
        return this.name;
    }

    public String getProfilePicUrl() {
        return this.profilePicUrl;
    }

    public String getProfileUrl(){
        return this.profileUrl;
    }

    public Boolean isSameCompany() {
        return sameCompany;
    }

    public String getType() {
        return type;
    }

    public Boolean isTokyUser(){
        // The null check comes first, so a null type gives false instead of throwing.
        if(this.type != null && this.type.equals(CallRecord.TYPE_AGENT)){
            return true;
        }else{
            return false;
        }
    }

    public Boolean isKnownCrm(){
        // Case-sensitive lookup; a null type gives false because the list holds no null entry.
        if(Arrays.asList(crmNames).contains(this.type)){
            return true;
        }else{
            return false;
        }
    }



    /**
     * Missing or JSON-null keys become null, and same_company becomes false. Any exception returns
     * null instead of a profile, for example a null json or a value that is an object or an array.
     */
    public static CallerProfile parseProfile(final JsonObject json){

        try{

            final String type            = json.get("type") == null || json.get("type").isJsonNull() ? null : json.get("type").getAsString();
            final String name            = json.get("name") == null || json.get("name").isJsonNull() ? null : json.get("name").getAsString();
            final String email           = json.get("email") == null || json.get("email").isJsonNull() ? null : json.get("email").getAsString();
            final String profile_pic_url = json.get("profile_pic_url") == null || json.get("profile_pic_url").isJsonNull() ? null : json.get("profile_pic_url").getAsString();
            final String call_url        = json.get("call_url") == null || json.get("call_url").isJsonNull() ? null : json.get("call_url").getAsString();
            final String profile_url     = json.get("profile_url") == null || json.get("profile_url").isJsonNull() ? null : json.get("profile_url").getAsString();
            final boolean same_company   = json.get("same_company") == null || json.get("same_company").isJsonNull() ? false : json.get("same_company").getAsBoolean();


            return new CallerProfile(type, name, email, profile_pic_url, call_url, profile_url, same_company);

        }catch(Exception e){
            return null;
        }


    }

}
