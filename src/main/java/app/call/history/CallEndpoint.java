/*
 * Wraps one party of a call: its raw number and the optional caller profile that came with the
 * call record. The constructor parses the number once into phone-number info. The getters then
 * fall back from profile data to the parsed number to the raw number when a piece is missing.
 * Several getters only forward to another getter, so changing getBestName, getDisplayName,
 * getIntegrationName or getType also changes what those aliases return.
 */
package app.call.history;

import android.util.Log;

import app.util.AppUtils;

import java.io.Serializable;

public class CallEndpoint  implements Serializable{

    public static String LOG_TAG = "j";

    public String number;
    public CallerProfile profile;
    /**
     * Result of parsing number in the constructor; null when the parse threw or returned nothing,
     * and the getters that read it treat null as "no parsed data".
     */
    public AppUtils.PhoneNumberInfo integration;

    public CallEndpoint(String number, CallerProfile profile) {
        this.number  = number;
        this.profile = profile;
        // Must run after number is assigned, because lookupIntegration parses this.number.
        this.integration = lookupIntegration();
    }

    /**
     * Returns an empty string, not null, when there is no profile; with a profile it returns
     * whatever the profile holds, which may be null.
     */
    public String getCallUrl() {

        if(this.profile == null){
            return "";
        }else{
            return profile.getCallUrl();
        }
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the region code of the parsed number, or null when the number could not be parsed.
     */
    public String getIntegrationName(){
        try{

            if(this.integration == null){
                return null;
            }
            return integration.regionCode;
        }catch(Exception e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }


    /**
     * Formatted number from the parse, falling back to the raw number; an unparseable number
     * string comes back unchanged.
     */
    public String getDisplayName() {
        try{

            if(this.integration == null){
                return number;
            }
            return integration.formattedNumber;
        }catch(Exception e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return number;
    }
    public String getEmail(){
        if(this.profile == null){
            return null;
        }else {
            return this.profile.getEmail();
        }
    }

    /**
     * Uses the profile name when a profile exists and its name is non-empty; otherwise falls back
     * to getDisplayName, so a party without a profile shows its formatted or raw number.
     */
    public String getBestName() {
        //names - type of integrations
       if(this.profile != null && !this.profile.getName().isEmpty()) {

            if (isKnownType()) {
                return this.profile.getName();
           } else {
               return this.profile.getName();
           }
       }else{
           return getDisplayName();
       }

    }

    /**
     * Returns the profile picture URL, or null when there is no profile or reading it throws.
     */
    public String getType(){
        try{
            if(profile == null){
                return null;
            }
            return profile.getProfilePicUrl();
        }catch(Exception e){}
        return null;
    }

    public Boolean isTokyUser(){
        if(this.profile == null){
            return false;
        }else {
            return this.profile.isTokyUser();
        }
    }

    /**
     * True only for these two exact number strings; the comparison is case-sensitive.
     */
    public Boolean isAnonymous(){
        if(number.equals("+anonymous") || number.equals("Restricted")){
            return true;
        }else{
            return false;
        }

    }

    /**
     * True when the profile type equals CallRecord.TYPE_DIRECT; false without a profile.
     */
    public Boolean isKnownType(){
        if(this.profile == null){
            return false;
        }else {
            return this.profile.getType().equals(CallRecord.TYPE_DIRECT);
        }
    }

    public boolean isSameCompany() {
        try{
            if(profile == null){
                return false;
            }
            return profile.isSameCompany();
        }catch (Exception e){

        }
        return false;
    }

    /**
     * The names the call detail screens read this party by.
     */
    public String getName() {
        return getBestName();
    }

    /**
     * Forwards to isTokyUser, so the phone counts as hidden exactly when the profile type is the
     * agent type.
     */
    public Boolean isPhoneHidden() {
        return isTokyUser();
    }

    public String getDisplayNumber() {
        return getDisplayName();
    }

    /**
     * The region code of the number, the key of its flag and country name.
     */
    public String getRawNumber() {
        return getIntegrationName();
    }

    public String getPhone() {
        return getNumber();
    }

    public String getAvatarUrl() {
        return getType();
    }

    /**
     * Any exception from parsePhoneNumber yields null, so an unparseable number never makes the
     * constructor fail.
     */
    public AppUtils.PhoneNumberInfo lookupIntegration(){
        AppUtils.PhoneNumberInfo info = null;
        try {
            info = AppUtils.PhoneNumberInfo.parsePhoneNumber(number);
        }catch(Exception e){
            return  null;
        }

        if(info == null){
            return null;
        }else{
            return info;
        }

    }

}
