/*
 * Holds one voicemail's API fields as strings, plus a play state for the list UI, and fetches and
 * parses pages of voicemails. fetchVoicemails sends a GET with the agent's email, limit and offset
 * and waits for the response. When offset is 0 it caches the raw array, then passes the array to
 * parseList, which builds one object per element through parseVoicemail and drops those that fail.
 * The getters format values for display, and createdAt becomes relative text during parsing.
 */
package app.voicemail;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import co.oblanix.business.app.R;

import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import app.util.AppUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Voicemail {
  public static final String TAG = "a";

  public String id;
  public String from;
  public String displayName;
  public String duration;
  public String country;
  public String recordUrl;
  public String createdAt;
  public String picUrl;
  /**
   * Read flag as the API sends it; isRead treats only "Y" as read, and setRead("Y") is how the
   * list marks items.
   */
  public String read;
  public String sectionName;
  public String optionName;
  public String  callId;
  /**
   * 0 shows the play icon, while 1 and -1 show the pause icon (see getPlayIcon); the adapter sets
   * 1 while a row plays and 0 when it stops.
   */
  public int playState;
  public int counter;

  /**
   * Argument order differs from field order: recordUrl, picUrl, read, sectionName, optionName,
   * then createdAt and callId last, and parseVoicemail passes them in this order. Play state and
   * counter start at 0.
   */
  public Voicemail(String id, String from, String displayName, String duration, String country,
                   String recordUrl, String picUrl, String read, String sectionName, String optionName, String createdAt, String  callId) {
    this.id = id;
    this.from = from;
    this.displayName = displayName;
    this.duration = duration;
    this.country = country;
    this.recordUrl = recordUrl;
    this.createdAt = createdAt;
    this.picUrl = picUrl;
    this.read = read;
    this.sectionName = sectionName;
    this.optionName = optionName;
    this.playState = 0;
    this.counter = 0;
    this.callId = callId;
  }

  public void setRead(String read) {
    this.read = read;
  }

  public String getCountry() {
    return country;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getId() {
    return id;
  }

  public int getPlayIcon() {
    switch (playState) {
      case -1:
        return R.drawable.ic_action_pause;
      case 0:
        return R.drawable.ic_action_play;
      case 1:
        return R.drawable.ic_action_pause;
      default:
        return R.drawable.ic_action_play;
    }
  }
  /**
   * Formats displayName as a phone number for the stored country through AppUtils; when parsing
   * yields null, the name is shown unchanged.
   */
  public String getDisplayFrom() {

    AppUtils.PhoneNumberInfo parsedNumber = AppUtils.PhoneNumberInfo.parsePhoneNumber(displayName, country);
    if (parsedNumber == null) return displayName;
      return parsedNumber.formattedNumber;
  }

  public String getOptionName() {
    return optionName == null ? "" : optionName;
  }

  public String getPicUrl() {
    return picUrl;
  }

  public String getRecordUrl() {
    return recordUrl;
  }

  /**
   * Only the exact string "Y" counts as read; a missing value counts as unread.
   */
  public boolean isRead() {
    if ("Y".equals(read)) return true;
    return false;
  }

  /**
   * Only a decimal integer goes through AppUtils.formatDuration. Any other duration, a missing one
   * too, is returned as received, as a recording's is.
   */
  public  String  getDurationText(){
    try {
      // Example: "75" goes to formatDuration(75); "1:15" fails parseInt and comes back as is.
      int duration = Integer.parseInt(this.duration);
      return AppUtils.formatDuration(duration);
    } catch (NumberFormatException e) {
      return this.duration;
    }
  }
  /**
   * Writes the array's JSON text to SecurePrefs under a fixed key through the application context;
   * each call overwrites the previous cache.
   */
  public static void saveInCache(Context context, JsonArray voicemailsJson) {
    Log.d(TAG, "saveInCache");
    SecurePrefs.setStringPref(context.getApplicationContext(), "voicemails_list_cache", String.valueOf(voicemailsJson));
  }

  public void setPlayState(int playState) {
    this.playState = playState;
  }

  public String getCallId() {
    return callId;
  }

  /**
   * The class-level lock runs concurrent fetches one at a time. The call blocks the calling thread
   * until the HTTP response arrives and returns only the entries that parsed.
   */
  public static synchronized ArrayList<Voicemail> fetchVoicemails(Context context, int limit, int offset)
      throws Exception {
    try {

      List<String[]> queryParams = new ArrayList<>();

      List<String[]> headerParams = new ArrayList<>();
      // LoadVoicemailsRunnable passes its page number here as offset, with the fragment's pageSize
      // as limit.
      queryParams.add(new String[]{"email", AuthInfo.get().getAgent().getEmail()});
      queryParams.add(new String[]{"limit", String.valueOf(limit)});
      queryParams.add(new String[]{"offset", String.valueOf(offset)});
      String uri = "/v1/voicemails/list";
      uri = "https://api.phoneapp.example" + uri;

      Log.d(TAG, AppUtils.appendQueryParams(uri, queryParams));

      LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(context);
      loadBuilder.load("GET", AppUtils.appendQueryParams(uri, queryParams));
      Builders.Any.B builder = (Builders.Any.B) loadBuilder;
      builder.setHeader("X-Toky-Key", AuthInfo.get().getApiKey());
      builder.setLogging(TAG, Log.ERROR);

      // get() waits on the Ion future. The cast needs the "results" value to be a JSON array;
      // anything else throws ClassCastException, which the catch below handles.
      Response res = (Response) builder.asJsonObject().withResponse().get();
      JsonArray voicemailsJson = (JsonArray) ApiResponses.extractJsonValue( res,"results", true, context);

      // Only offset 0 replaces the cache, so later pages never overwrite it.
      if (offset == 0) {
        saveInCache(context, voicemailsJson);
      }

       return parseList( context, voicemailsJson);

    } catch (Exception ex) {
      // An exception without a message is logged and wrapped in one that carries a generic
      // message, so callers that show getMessage get text. Any other exception is rethrown
      // unchanged.
      if (ex.getMessage() == null)
      {
        Log.e(TAG, ex.getMessage(), ex);
        throw new Exception("There was some error trying to retrieve info from the API", ex);
      }
      throw ex;
    }
  }

  /**
   * Walks every element. One that isn't a JSON object or fails to parse is logged and skipped, and
   * a null from parseVoicemail is skipped too. An empty array gives an empty list.
   */
  public static ArrayList<Voicemail> parseList(Context context, JsonArray voicemailsJson) {
    ArrayList<Voicemail> voicemails = new ArrayList<>();
    for (JsonElement jsonNode  : voicemailsJson) {
      try {
        JsonObject jsonObj = jsonNode.getAsJsonObject();
        Voicemail voicemail = parseVoicemail(context, jsonObj);
        if (voicemail != null) voicemails.add(voicemail);
      } catch (Exception e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }
    return voicemails;
  }

  /**
   * Logs and returns null when any step throws.
   */
  public static Voicemail parseVoicemail(Context context, JsonObject vmJson) {
    Voicemail voicemail = null;
    try {
      // Each field becomes null when its key is missing or JSON null; otherwise getAsString is
      // used, so a number such as 42 becomes "42".
      String id = (vmJson.get("id") == null || vmJson.get("id").isJsonNull() ? null :  vmJson.get("id").getAsString());
      String from = (vmJson.get("from") == null || vmJson.get("from").isJsonNull() ? null :  vmJson.get("from").getAsString());
      String displayName = (vmJson.get("display_name") == null || vmJson.get("display_name").isJsonNull()? null :  vmJson.get("display_name").getAsString());
      String   duration = (vmJson.get("duration") == null || vmJson.get("duration").isJsonNull()? null :  vmJson.get("duration").getAsString());
      String country = (vmJson.get("country") == null || vmJson.get("country").isJsonNull()? null :  vmJson.get("country").getAsString());
      String recordUrl = (vmJson.get("record_url") == null || vmJson.get("record_url").isJsonNull()? null :  vmJson.get("record_url").getAsString());
      String createdAt = (vmJson.get("created_at") == null || vmJson.get("created_at").isJsonNull() ? null :  vmJson.get("created_at").getAsString());
      String picUrl = (vmJson.get("pic_url") == null || vmJson.get("pic_url").isJsonNull()? null :  vmJson.get("pic_url").getAsString());
      String read = (vmJson.get("read") == null || vmJson.get("read").isJsonNull() ? null : vmJson.get("read").getAsString());
      String sectionName = (vmJson.get("section_name") == null || vmJson.get("section_name").isJsonNull() ? null :  vmJson.get("section_name").getAsString());
      String optionName = (vmJson.get("option_name") == null || vmJson.get("option_name").isJsonNull()? null :  vmJson.get("option_name").getAsString());
      String  callId = (vmJson.get("callid") == null || vmJson.get("callid").isJsonNull() ? null :  vmJson.get("callid").getAsString());

      // Reads the server time with pattern yyyy-MM-dd HH:mm:ss in the device's default time zone
      // and turns it into abbreviated text relative to now, with minutes as the finest unit, such
      // as "5 min. ago". A value that doesn't match leaves date null, so getTime throws and the
      // outer catch makes the whole entry null.
      if (createdAt != null) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
          date = simpleDateFormat.parse(createdAt);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        createdAt = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
      }

      voicemail = new Voicemail(id, from, displayName, duration, country, recordUrl, picUrl, read, sectionName, optionName, createdAt, callId);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    return voicemail;
  }
}
