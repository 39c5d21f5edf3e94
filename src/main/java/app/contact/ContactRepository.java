package app.contact;

import android.content.Context;
import android.util.Log;

import app.auth.AuthInfo;
import app.util.ApiResponses;
import app.util.AppUtils;

import e.g.e.r;
import e.g.e.u;
import e.g.e.x;
import e.h.b.c.d_2;
import e.h.b.ma;
import e.h.b.w;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Holds the last fetched page as a list and as a phone-keyed cache, separate from
 * Contact.contactCache.
 */
public class ContactRepository {
  public static final String TAG = "d";
  public static Hashtable<String, Contact> contactCache;
  public static ArrayList<Contact> contacts;

  /**
   * Removes one number but empties the whole list, so the next read must refetch.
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
   * Fetches up to 20 contacts of the given integration type. page is sent as the offset value
   * unchanged.
   */
  public static ArrayList<Contact> fetchContacts(Context context, boolean fetchAll, String type, int page) throws Exception {
    try {
      List<String[]> params = new ArrayList<>();
      params.add(new String[]{"limit", "20"});
      params.add(new String[]{"offset", String.valueOf(page)});
      params.add(new String[]{"integration", type});
      Log.i(TAG, "listAll: " + AppUtils.appendQueryParams("https://api.phone-service.example/v1/contacts", params));
      d_2 rest = w.c(context)
              .b("GET", AppUtils.appendQueryParams("https://api.phone-service.example/v1/contacts", params))
              .setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
      ma httpResponse = rest.b().a().get();
      // Both statics are replaced before parsing, so a failure while extracting results leaves
      // them empty.
      contacts = new ArrayList<>();
      contactCache = new Hashtable<>();
      r jsonContacts = (r) ApiResponses.extractJsonValue(httpResponse, "results", true, context);
      Log.d(TAG, String.valueOf(jsonContacts.size()));

      for (u jsonElement : jsonContacts) {
        x jsonObject = jsonElement.i();
        Contact tempContact = new Contact().fromJsonObject(jsonObject, context);
        if (tempContact != null) {
          // Contacts sharing a phone overwrite each other in the cache but all stay in the list.
          contactCache.put(tempContact.getPhone(), tempContact);
          contacts.add(tempContact);
        }
      }
      return contacts;
    } catch (Exception e) {
      // Exceptions with a message are rethrown as they are; others are wrapped with a generic
      // message.
      if (e.getMessage() != null) {
        throw e;
      } else {
        throw new Exception("There was some error trying to retrieve info from the API", e);
      }
    }
  }

  /**
   * Appends search to the contacts path and adds all=true.
   */
  public static ArrayList<Contact> search(Context context, String search) throws Exception {
    try {
      List<String[]> params = new ArrayList<>();
      params.add(new String[]{"all", "true"});
      String url = "https://api.phone-service.example/v1/contacts/" + search;
      url = AppUtils.appendQueryParams(url, params);
      Log.i(TAG, "search: " + url);
      d_2 rest = w.c(context)
              .b("GET", url)
              .setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
      ma httpResponse = rest.b().a().get();
      ArrayList<Contact> contacts = new ArrayList<>();
      r jsonContacts = (r) ApiResponses.extractJsonValue(httpResponse, "data", true, context);
      Log.i(TAG, "search: SIZE = " + jsonContacts.size());

      for (u jsonElement : jsonContacts) {
        x jsonObject = jsonElement.i();
        Contact contact = new Contact().fromJsonObject(jsonObject, context);
        Log.i(TAG, "search: contact = " + contact.toString());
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
   * Contact does not override equals or hashCode, so only identical instances are merged. The
   * HashSet does not keep input order. On failure returns intArray1.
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
   * Keeps device contacts (isFromDevice), whatever their isSaved value. Returns the input list on
   * failure.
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
