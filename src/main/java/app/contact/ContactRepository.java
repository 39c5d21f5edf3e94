/*
 * Loads lists of contacts from the remote API and keeps the last fetched list and a phone-keyed
 * map of it in static fields. fetchContacts replaces both on each call, and Contact's save and
 * delete empty the list through clearCache. Each response entry is turned into a Contact by
 * fromJsonObject; entries that fail to parse are skipped. The list helpers merge and filter
 * contacts from either source.
 */
package app.contact;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class ContactRepository {
  public static final String TAG = "d";
  /**
   * Null until the first fetchContacts; keyed by the raw phone string, not the stripped form used
   * in Contact.
   */
  public static Hashtable<String, Contact> contactCache;
  public static ArrayList<Contact> contacts;

  /**
   * Removes one entry by exact phone match and empties the whole cached list; both null checks
   * cover calls made before any fetch.
   */
  public static void clearCache(String phone) {
    if (contactCache != null && contactCache.containsKey(phone)) {
      contactCache.remove(phone);
    }
    if (contacts != null) {
      contacts.clear();
    }
  }

  public static ArrayList<Contact> fetchDirectory(Context context) throws Exception {
      return fetchContacts(context, false, "phone_directory",0);
  }

  /**
   * Requests one page of 20 with the page argument sent as the offset and the type as the
   * integration filter, blocking for the reply. The static list and map are replaced before
   * parsing, so a failure mid-parse leaves them partly filled. Exceptions without a message are
   * wrapped in one with a generic message; others are rethrown as-is.
   */
  public static ArrayList<Contact> fetchContacts(Context context, boolean fetchAll, String type, int page) throws Exception {
    try {
      List<String[]> params = new ArrayList<>();
      params.add(new String[]{"limit", "20"});
      params.add(new String[]{"offset", String.valueOf(page)});
      params.add(new String[]{"integration", type});
      Log.i(TAG, "listAll: " + AppUtils.appendQueryParams("https://api.phone-service.example/v1/contacts", params));
      Builders.Any.B rest = Ion.with(context)
              .load("GET", AppUtils.appendQueryParams("https://api.phone-service.example/v1/contacts", params))
              .setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
      Response httpResponse = rest.asJsonObject().withResponse().get();
      contacts = new ArrayList<>();
      contactCache = new Hashtable<>();
      JsonArray jsonContacts = (JsonArray) ApiResponses.extractJsonValue(httpResponse, "results", true, context);
      Log.d(TAG, String.valueOf(jsonContacts.size()));

      for (JsonElement jsonElement : jsonContacts) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Contact tempContact = new Contact().fromJsonObject(jsonObject, context);
        if (tempContact != null) {
          // A later entry with the same phone overwrites the earlier one in the map, while the
          // list keeps both.
          contactCache.put(tempContact.getPhone(), tempContact);
          contacts.add(tempContact);
        }
      }
      return contacts;
    } catch (Exception e) {
      if (e.getMessage() != null) {
        throw e;
      } else {
        throw new Exception("There was some error trying to retrieve info from the API", e);
      }
    }
  }

  /**
   * The search text becomes a path segment with all=true added, and results come from "data". The
   * returned list is new and the static caches are not touched.
   */
  public static ArrayList<Contact> search(Context context, String search) throws Exception {
    try {
      List<String[]> params = new ArrayList<>();
      params.add(new String[]{"all", "true"});
      String url = "https://api.phone-service.example/v1/contacts/" + search;
      url = AppUtils.appendQueryParams(url, params);
      Log.i(TAG, "search: " + url);
      Builders.Any.B rest = Ion.with(context)
              .load("GET", url)
              .setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
      Response httpResponse = rest.asJsonObject().withResponse().get();
      ArrayList<Contact> contacts = new ArrayList<>();
      JsonArray jsonContacts = (JsonArray) ApiResponses.extractJsonValue(httpResponse, "data", true, context);
      Log.i(TAG, "search: SIZE = " + jsonContacts.size());

      for (JsonElement jsonElement : jsonContacts) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Contact contact = new Contact().fromJsonObject(jsonObject, context);
        Log.i(TAG, "search: contact = " + String.valueOf(contact));
        if (contact != null) {
          contacts.add(contact);
        }
      }
      return contacts;
    } catch (Exception e) {
      if (e.getMessage() != null) {
        throw e;
      } else {
        throw new Exception("There was some error trying to retrieve info from the API", e);
      }
    }
  }

  /**
   * Duplicates are removed through a HashSet; Contact defines no equals or hashCode, so only the
   * same object listed twice is dropped, and the result's order is unspecified. On an exception
   * the first list is returned unchanged.
   */
  public static ArrayList<Contact> merge(ArrayList<Contact> intArray1, ArrayList<Contact> intArray2) {
    try {
      ArrayList<Contact> intArray3 = new ArrayList<>();
      intArray3.addAll(intArray1);
      intArray3.addAll(intArray2);
      Set<Contact> intArray4 = new HashSet<Contact>(intArray3);
      return new ArrayList<>(intArray4);
    } catch (Exception e) {
      Log.e(TAG, "mergeLists: " + e.getMessage(), e);
      return intArray1;
    }
  }

  /**
   * Keeps contacts whose fromDevice flag is set, in their original order; on an exception the
   * input list is returned.
   */
  public static ArrayList<Contact> filterSaved(ArrayList<Contact> list) {
    try {
      ArrayList<Contact> saved = new ArrayList<>();
      for (Contact contact : list) {
        if (contact.isFromDevice()) {
          saved.add(contact);
        }
      }
      return saved;
    } catch (Exception e) {
      Log.e(TAG, "mergeLists: " + e.getMessage(), e);
      return list;
    }
  }
}
