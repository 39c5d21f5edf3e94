/*
 * Checked exception that SecurePrefs throws when stored session or account data is missing.
 */
package app.prefs;

public class MissingCredentialsException extends Exception{
    public MissingCredentialsException(){

    }
}
