/*
 * Represents one phone contact, built from a device contacts cursor or from the remote contacts
 * API's JSON, and saves, deletes or looks up contacts over HTTP with the stored API credentials.
 * The network calls block the calling thread until a response arrives, then clear two caches: the
 * static cache here, keyed by digits-only numbers, and the one in ContactRepository. getByPhone
 * checks the positive cache first, then the list of numbers the server reported missing, and only
 * then fills a new Contact through fromJsonArray. The formatting and country-code getters share
 * one lazily parsed phone result.
 */
package app.contact;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class Contact {

  public static final String TAG = "b";
  /**
   * Lookup cache for getByPhone, keyed by the number with '+', '-' and spaces removed (see
   * cacheKey).
   */
  public static Hashtable<String, Contact> contactCache = new Hashtable<>();
  /**
   * Negative cache: numbers the server answered as not found, so getByPhone returns null for them
   * without another request until clearNotFoundNumbers runs.
   */
  public static ArrayList<String> notFoundNumbers = new ArrayList<>();

  public String contactId;
  public String name;
  public String phone;
  public String type;
  public String email;
  public String picUrl;
  public String profileUrl;
  public String countryCode;
  public String createdBy;
  public Bitmap photo;
  public boolean fromDevice;

  public Contact() {}

  public Contact setName(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return this.name;
  }

  public Contact setEmail(String email) {
    this.email = email;
    return this;
  }

  public Contact setPhone(String phone) {
    this.phone = phone;
    return this;
  }

  /**
   * Parsed form of phone, filled on first use by getFormattedPhone or getCountryCode and reused
   * afterwards.
   */
  public AppUtils.PhoneNumberInfo parsedPhone = null;

  /**
   * Returns "" when there is no phone, otherwise the parsed formatted number; any parse failure,
   * including a null parse result, falls back to the raw phone string.
   */
  public String getFormattedPhone() {
    try {
      if (this.phone == null) return "";
      if (parsedPhone == null) parsedPhone = AppUtils.PhoneNumberInfo.parsePhoneNumber(this.phone, this.countryCode);
      return parsedPhone.formattedNumber;
    } catch (Exception e) {
      return this.phone;
    }
  }

  public String getContactId() {
    return contactId;
  }

  public String getPhone() {
    return this.phone;
  }

  public String getPicUrl() {
    return picUrl;
  }

  public Bitmap getPhoto() {
    return photo;
  }

  public String getProfileUrl() {
    return profileUrl;
  }

  public String getType() {
    return type;
  }

  public boolean isSaved;

  /**
   * Boxes the primitive flag; ContactComparator compares these values.
   */
  public Boolean isSaved() {
    return isSaved;
  }

  public boolean isFromDevice() {
    return fromDevice;
  }

  public void setSaved(Boolean saved) {
    isSaved = saved;
  }

  public Contact setCountryCode(String countryCode) {
    this.countryCode = countryCode;
    return this;
  }

  /**
   * A non-empty stored code wins; otherwise the region is taken from parsing the number with no
   * region hint and stored for later calls. Returns "" when parsing yields nothing and null when
   * it throws.
   */
  public String getCountryCode() {
    try {
      if (countryCode != null && !countryCode.isEmpty()) return countryCode;
      if (parsedPhone == null) parsedPhone = AppUtils.PhoneNumberInfo.parsePhoneNumber(this.phone, null);
      if (parsedPhone == null) {
        return "";
      }
      countryCode = parsedPhone.regionCode;
      return countryCode;
    } catch (Exception e) {
      return null;
    }
  }

  public String getEmail() {
    return email;
  }

  public Contact setPhoto(Bitmap photo) {
    this.photo = photo;
    return this;
  }

  /**
   * Sends the given phone with this contact's name and email, plus the agent's email as creator,
   * and blocks for the reply. this.phone is set only after the response check passes. Any
   * exception is logged and gives false, leaving the object unchanged.
   */
  public boolean save(Context context, String phone) {
    try {
      Log.i(TAG, "save: " + AppUtils.getApiUrl(16));
      AuthInfo authInfo = AuthInfo.get();
      JsonObject params = new JsonObject();
      params.addProperty("phone", phone);
      params.addProperty("first_name", name);
      params.addProperty("email", this.email);
      params.addProperty("created_by", authInfo.getAgent().getEmail());
      Builders.Any.F rest = Ion.with(context).load("POST", "https://api.phone-service.example/v1/contacts").setHeader("X-Toky-Key", authInfo.getApiKey()).setJsonObjectBody(params);
      Response httpResponse = rest.asJsonObject().withResponse().get();
      ApiResponses.checkResponse(httpResponse.getHeaders(), context);
      // The static cache is keyed by the stripped number, so the same cacheKey form must be used
      // here to hit the entry.
      if (contactCache != null && contactCache.containsKey(cacheKey(phone))) {
        contactCache.remove(cacheKey(phone));
      }
      this.phone = phone;
      // Besides removing the entry, this empties the repository's shared contact list, so it has
      // to be fetched again.
      ContactRepository.clearCache(phone);
      return true;
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
      return false;
    }
  }

  public static void clearNotFoundNumbers() {
    if (notFoundNumbers != null) notFoundNumbers.clear();
  }

  /**
   * Strips '+', '-' and spaces only, e.g. "+1 202-555-0100" becomes "12025550100"; parentheses and
   * other characters stay.
   */
  private static String cacheKey(String phone) {
    return phone.replaceAll("\\+", "").replaceAll("-", "").replaceAll(" ", "");
  }

  /**
   * Issues a DELETE with the company id, this phone and the agent email as body parameters, then
   * drops the contact from both caches. Returns true once the "result" field is read and false on
   * any exception, without logging.
   */
  public boolean delete(Context context) {
    try {
      Builders.Any.U rest = Ion.with(context).load("DELETE", AppUtils.getApiUrl(16)).setHeader("X-Talkie-Token", AuthInfo.get().getToken()).setBodyParameter("company_id", Integer.toString(AuthInfo.get().getAgent().getCompanyId())).setBodyParameter("phone_number", this.phone).setBodyParameter("email", AuthInfo.get().getAgent().getEmail());
      Response httpResponse = rest.asJsonObject().withResponse().get();
      ApiResponses.getJsonField(httpResponse, "result", context);
      if (contactCache != null && contactCache.containsKey(cacheKey(this.phone))) {
        contactCache.remove(cacheKey(this.phone));
      }
      ContactRepository.clearCache(this.phone);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static Contact getByPhone(Context context, String phone) {
    try {
      // strip formatting so the number can serve as cache key
      phone = phone.replaceAll("\\+", "").replaceAll("-", "").replaceAll(" ", "");
      // The positive cache is checked before the negative list, so a number that is cached is
      // never treated as not found.
      if (contactCache.containsKey(phone)) return contactCache.get(phone);
      if (notFoundNumbers.contains(phone)) return null;
      if (phone == null) throw new Exception("phone number is NULL");
      Contact contact = new Contact();
      String url = "https://api.phone-service.example/v1/contacts/" + phone;
      Log.d(TAG, url);
      Builders.Any.B rest = Ion.with(context)
              .load("GET", url)
              .noCache()
              .setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
      Response httpResponse = rest.asJsonObject().withResponse().get();
      // Only the first element of the "data" array is used; a null result from fromJsonArray
      // (empty array or failed parse) returns null without caching anything.
      if (contact.fromJsonArray((JsonArray) ApiResponses.extractJsonField(httpResponse, "data", true, context), context) == null) {
        return null;
      }
      try {
        contactCache.put(phone, contact);
      } catch (Exception e) {
        Log.e(TAG, "error adding key", e);
      }
      return contact;
    } catch (Exception e) {
      // phone already holds the stripped form here, so the negative entry matches later lookups.
      // Only a not-found answer is remembered; a server error returns null so the next call asks
      // again.
      if (e instanceof ApiResponses.NotFoundException || e instanceof ApiResponses.ServerErrorException) {
        if (e instanceof ApiResponses.NotFoundException) {
          notFoundNumbers.add(phone);
        }
        return null;
      }
      if (e.getMessage() != null) {
        Log.e(TAG, e.getMessage(), e);
      }
      return null;
    }
  }

  /**
   * Reads the current cursor row; from Android N the contact id column is used, on older releases
   * the row's own _ID. Returns null when the row has no number, so callers can skip it. fromDevice
   * is always set to true here.
   */
  public Contact loadFromCursor(Cursor cursor, Context context) throws Exception {
    name = cursor.getString( cursor.getColumnIndex(Phone.DISPLAY_NAME_PRIMARY));
    phone = cursor.getString( cursor.getColumnIndex(Phone.NUMBER));
    email = "";
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
      contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
    }else{
      contactId = cursor.getString(cursor.getColumnIndex(Phone._ID));
    }
    fromDevice = true;
    // The saved flag is looked up by contactId, so the id must be set before this call.
    isSaved = PhoneDirectoryCache.Accessor.readFlag(context, contactId);
    if (phone != null && !phone.isEmpty()) {
      return this;
    }
    return null;
  }

  /**
   * Missing or JSON-null fields become "". "number" is preferred over "phone" and "contact_name"
   * over "name"; type falls back to "integration" and stays null if neither is present. A fixed
   * suffix is appended to the server id, which keeps it apart from device ids. Any exception,
   * including a null response, is logged and gives null.
   */
  public Contact fromJsonObject(JsonObject response, Context context) throws Exception {
    try {
      if (response == null) {
        throw new InvalidParameterException("response cannot be null");
      }
      this.createdBy = response.get("created_by") != null && !response.get("created_by").isJsonNull() ? response.get("created_by").getAsString() : "";
      this.phone = response.get("number") != null && !response.get("number").isJsonNull() ? response.get("number").getAsString() : "";
      if (this.phone.isEmpty()) {
        this.phone = response.get("phone") != null && !response.get("phone").isJsonNull() ? response.get("phone").getAsString() : "";
      }
      this.name = response.get("contact_name") != null && !response.get("contact_name").isJsonNull() ? response.get("contact_name").getAsString() : "";
      if (this.name.isEmpty()) {
        this.name = response.get("name") != null && !response.get("name").isJsonNull() ? response.get("name").getAsString() : "";
      }
      this.countryCode = response.get("country_code") != null && !response.get("country_code").isJsonNull() ? response.get("country_code").getAsString() : "";
      this.email = response.get("contact_email") != null && !response.get("contact_email").isJsonNull() ? response.get("contact_email").getAsString() : "";
      this.picUrl = response.get("pic_url") != null && !response.get("pic_url").isJsonNull() ? response.get("pic_url").getAsString() : "";
      this.contactId = response.get("id") != null && !response.get("id").isJsonNull() ? response.get("id").getAsString() + "toky" : "";
      this.type = response.get("type") != null && !response.get("type").isJsonNull() ? response.get("type").getAsString() : "";
      if (this.type.isEmpty()) {
        this.type = response.get("integration") != null && !response.get("integration").isJsonNull() ? response.get("integration").getAsString() : null;
      }
      this.profileUrl = response.get("profile_url") != null && !response.get("profile_url").isJsonNull() ? response.get("profile_url").getAsString() : "";
      isSaved = PhoneDirectoryCache.Accessor.readFlag(context, contactId);
      return this;
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
      return null;
    }
  }

  /**
   * Sorts the given list in place (saved contacts first) and returns the same list; below KitKat
   * it is returned unsorted.
   */
  public static ArrayList<Contact> sortContacts(ArrayList<Contact> contacts) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
      Collections.sort(contacts, new ContactComparator());
    }
    return contacts;
  }

  /**
   * Same defaults as fromJsonObject, but here "phone" is preferred over "number", and name, email
   * and picture come from "name", "email" and "profile_pic_url". An empty array makes get(0)
   * throw, which is caught and gives null.
   */
  public Contact fromJsonArray(JsonArray response, Context context) throws Exception {
    try {
      if (response == null) {
        throw new InvalidParameterException("response cannot be null");
      }
      JsonObject resp = response.get(0).getAsJsonObject();
      this.createdBy = resp.get("created_by") != null && !resp.get("created_by").isJsonNull() ? resp.get("created_by").getAsString() : "";
      this.phone = resp.get("phone") != null && !resp.get("phone").isJsonNull() ? resp.get("phone").getAsString() : "";
      if (this.phone.isEmpty()) {
        this.phone = resp.get("number") != null && !resp.get("number").isJsonNull() ? resp.get("number").getAsString() : "";
      }
      this.name = resp.get("name") != null && !resp.get("name").isJsonNull() ? resp.get("name").getAsString() : "";
      this.countryCode = resp.get("country_code") != null && !resp.get("country_code").isJsonNull() ? resp.get("country_code").getAsString() : "";
      this.email = resp.get("email") != null && !resp.get("email").isJsonNull() ? resp.get("email").getAsString() : "";
      this.picUrl = resp.get("profile_pic_url") != null && !resp.get("profile_pic_url").isJsonNull() ? resp.get("profile_pic_url").getAsString() : "";
      this.type = resp.get("type") != null && !resp.get("type").isJsonNull() ? resp.get("type").getAsString() : "";
      if (this.type.isEmpty()) {
        this.type = resp.get("integration") != null && !resp.get("integration").isJsonNull() ? resp.get("integration").getAsString() : null;
      }
      this.contactId = resp.get("id") != null && !resp.get("id").isJsonNull() ? resp.get("id").getAsString() + "toky" : "";
      this.profileUrl = resp.get("profile_url") != null && !resp.get("profile_url").isJsonNull() ? resp.get("profile_url").getAsString() : "";
      isSaved = PhoneDirectoryCache.Accessor.readFlag(context, contactId);
      return this;
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
      return null;
    }
  }
}
