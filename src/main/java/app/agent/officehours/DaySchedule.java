/*
 * Models one weekday's office hours (an on/off flag plus "HH:mm" start and end) and converts a
 * list of seven of them to and from JSON. parseSchedules builds the list by calling fromJsonDay
 * once per day in Monday-to-Sunday order, and falls back to defaultSchedules on any failure;
 * toJson writes the list back out for the API. The static list helpers (describeSchedule,
 * isWeekdaysOnly, isWeekendsOnly, joinEnabledDayNames) depend on that position order, index 0
 * Monday through 6 Sunday. Display and picker code use formatTime, parseHour and parseMinute to
 * turn the stored time strings into text or numbers.
 */
package app.agent.officehours;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.oblanix.business.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DaySchedule {

  private String dayKey; // Name of weekday in english, all lowercase (i.e. "monday")
  private String from; // Start time in 24-hour format, 2 digit hour and 2 digit minutes (i.e. 01:00 or 14:30)
  private String to; // End time in 24-hour format, 2 digit hour and 2 digit minutes (i.e. 06:35 or 08:00)
  /**
   * Also serves as the key that toJson writes for this day, e.g. "mon".
   */
  private String shortDay; // Short label for day name (i.e. "mon" or "sun")
  private Boolean enabled; // Whether agent's filter is enabled on this weekday

  /**
   * Log tag used by parseSchedules and toJson.
   */
  private final static String TAG = "a";
  /**
   * Indexed by dayNumber in fromJsonDay and by position in defaultSchedules, so it must stay
   * Monday-first.
   */
  private static String[] dayKeys = { "monday", "tuesday", "wednesday", "thursday",
      "friday", "saturday", "sunday" };

  /**
   * Indexed by list position in joinEnabledDayNames, so each list passed there must be in this
   * Monday-to-Sunday order and hold no more than seven entries.
   */
  private static Integer[] dayNameResIds = {
      R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
      R.string.friday, R.string.saturday, R.string.sunday
  };

  public DaySchedule(String dayKey, Boolean enabled, String from, String to, String shortDay) {
    this.dayKey = dayKey;
    this.enabled = enabled;
    this.from = from;
    this.to = to;
    this.shortDay = shortDay;
  }

  /**
   * With capitalize true, "monday" becomes "Monday"; otherwise the stored key is returned
   * unchanged.
   */
  public String formatDayName(Boolean capitalize) {
    if(capitalize) {
      return dayKey.substring(0, 1).toUpperCase() + dayKey.substring(1);
    } else
      return this.dayKey;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public String getFrom() {
    return this.from;
  }

  /**
   * Example: from "09:00" and to "16:00" gives "09:00 AM - 04:00 PM" (the AM/PM text follows the
   * default locale).
   */
  public String getTimeRange(){
    return formatTime(this.from) + " - " + formatTime(this.to);
  }

  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }

  /**
   * Maps each enabled position to its localized name. For example, with Monday and Wednesday on,
   * the two resource strings are joined by a comma with no space.
   */
  public static String joinEnabledDayNames(Context context, ArrayList<DaySchedule> days) {
    ArrayList<String> enabledDayNames = new ArrayList<>();
    for(int i = 0; i < days.size(); i++) {
      if(days.get(i).isEnabled()) {
        int dayNameResId = dayNameResIds[i];
        String dayName = context.getResources().getString(dayNameResId);
        enabledDayNames.add(dayName);
      }
    }
    return TextUtils.join(",", enabledDayNames);
  }

  /**
   * Example: "14:30" gives 14. A null value, or text before the colon that is not a number, is
   * caught and gives 7.
   */
  public static Integer parseHour(String time) {
    try {
      String[] splittime = time.split(":");
      return Integer.parseInt(splittime[0]);
    }catch(Exception e) {
      return Integer.parseInt("07");
    }

  }

  /**
   * Example: "14:30" gives 30. Text with no colon (such as "14") throws
   * ArrayIndexOutOfBoundsException, which is caught and gives 0.
   */
  public static Integer parseMinute(String time) {
    try {
      String[] splittime = time.split(":");
      return Integer.parseInt(splittime[1]);
    }catch(Exception e) {
      return Integer.parseInt("00");
    }
  }

  public void setFrom(String from) {
    this.from = from;
  }

  /**
   * An empty list returns true.
   */
  public static Boolean allDisabled(ArrayList<DaySchedule> days) {
    for(DaySchedule day : days) {
      if(day.isEnabled()) return false;
    }
    return true;
  }

  public Boolean isEnabled() {
    return enabled;
  }

  /**
   * Example: "14:30" gives "02:30 PM". hh runs 1 to 12, so noon gives "12:00 PM". Unparseable text
   * gives "07".
   */
  public static String formatTime(String time) {
    //watch out for nullish time values
    String newTime = "07";
    try {
      SimpleDateFormat sdf;
      // This format is lenient by default, so "25:00" rolls over to 01:00 the next day and prints
      // "01:00 AM".
      sdf = new SimpleDateFormat("HH:mm");
      Date date = sdf.parse(time);
      // Reformats the parsed time as a 12-hour clock with an AM/PM marker in the default locale.
      sdf = new SimpleDateFormat("hh:mm a");
      newTime = sdf.format(date);

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return newTime;
  }

  /**
   * Needs at least five entries. Any weekend day that is on makes this false.
   */
  public static Boolean isWeekdaysOnly(ArrayList<DaySchedule> days) {
    // The first five entries (Monday to Friday) must all be on. Example: Mon–Fri on with Sat and
    // Sun off gives true; turning Wednesday off gives false.
    List<DaySchedule> weekdays = days.subList(0, 5);
    for(DaySchedule weekday : weekdays) {
      if(!weekday.isEnabled()) return false;
    }
    // Every entry from index 5 to the end is treated as weekend, so any entry past Sunday also
    // counts here.
    for(DaySchedule weekend : days.subList(5, days.size())) {
      if(weekend.isEnabled()) return false;
    }
    return true;
  }

  /**
   * subList(5, 7) throws when the list has fewer than seven entries. Entries after Sunday are
   * ignored.
   */
  public static Boolean isWeekendsOnly(ArrayList<DaySchedule> days) {
    List<DaySchedule> weekends = days.subList(5, 7);
    for(DaySchedule weekend : weekends) {
      if(!weekend.isEnabled()) return false;
    }
    List<DaySchedule> weekdays = days.subList(0, 5);
    for(DaySchedule weekday : weekdays) {
      if(weekday.isEnabled()) return false;
    }
    return true;
  }

  /**
   * An empty list returns true, and because describeSchedule checks this first, an empty list is
   * described as every day.
   */
  public static Boolean isEveryday(ArrayList<DaySchedule> days) {
    for(DaySchedule weekday : days) {
      if(!weekday.isEnabled()) return false;
    }
    return true;
  }

  /**
   * The checks run in this order. An all-on list stops at the first check. An all-off list fails
   * the next two checks and gets the empty label. For example, Monday and Saturday both on match
   * none of the named patterns and fall through to the joined names.
   */
  public static String describeSchedule(Context context, ArrayList<DaySchedule> days) {
    if(isEveryday(days)) return context.getResources().getString(R.string.everyday);
    else if(isWeekdaysOnly(days)) return context.getResources().getString(R.string.weekdays);
    else if(isWeekendsOnly(days)) return context.getResources().getString(R.string.weekends);
    else if(allDisabled(days)) return context.getResources().getString(R.string.office_hours_empty);
    else return joinEnabledDayNames(context, days);
  }

  // Return an array of DaySchedule object from a JSON string, falls back to default schedules on parse failure
  public static ArrayList<DaySchedule> parseSchedules(String schedulesJsonString) {
    // Catching Throwable sends malformed JSON, or any other error from the JSONObject constructor,
    // to the defaults and logs the raw input.
    try {
      ArrayList<DaySchedule> days = new ArrayList<>();
      // A day that fails in fromJsonDay returns null and triggers the default fallback.
      JSONObject json = new JSONObject(schedulesJsonString);
      // The short key selects both the flag key ("mon") and the time key ("mon_time"); the index
      // selects the long name from dayKeys.
      DaySchedule mondayParsed = fromJsonDay(json, "mon", 0);
      DaySchedule tueParsed = fromJsonDay(json, "tue", 1);
      DaySchedule wedParsed = fromJsonDay(json, "wed", 2);
      DaySchedule thursParsed = fromJsonDay(json, "thu", 3);
      DaySchedule friParsed = fromJsonDay(json, "fri", 4);
      DaySchedule satParsed = fromJsonDay(json, "sat", 5);
      DaySchedule sunParsed = fromJsonDay(json, "sun", 6);
      days.add(mondayParsed);
      days.add(tueParsed);
      days.add(wedParsed);
      days.add(thursParsed);
      days.add(friParsed);
      days.add(satParsed);
      days.add(sunParsed);
      // If even one day fails, all seven days are replaced by the defaults, not just the one that
      // failed.
      if(days.contains(null)) return defaultSchedules();
      return days;
    } catch(Throwable t) {
      Log.e(TAG, "Could not parse malformed JSON: \"" + schedulesJsonString + "\"");
      return defaultSchedules();
    }
  }

  // Transform an array of daySchedule objects into a JSON object to send to API
  public static JSONObject toJson(ArrayList<DaySchedule> days) {
    // Disabled days are left out of both maps. Example: only Monday on, 09:00 to 16:00, gives
    // {"day":{"mon":"Y"},"time":{"mon":"09:00 - 16:00"}}. This nested shape differs from the flat
    // "mon"/"mon_time" keys that fromJsonDay reads.
    JSONObject json = new JSONObject();
    JSONObject jsonDays = new JSONObject();
    JSONObject jsonTimes = new JSONObject();
    for(DaySchedule daySchedule : days) {
      if(daySchedule.isEnabled()) {
        String dayKey = daySchedule.shortDay;
        try {
          jsonDays.put(dayKey, "Y");
          jsonTimes.put(dayKey, daySchedule.from +" - "+daySchedule.to);
        } catch (Exception e) {
          Log.e(TAG, e.getMessage(), e);
        }
      }
    }
    try {
      json.put("day", jsonDays);
      json.put("time", jsonTimes);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    return json;
  }

  // Build the DaySchedule of one weekday from the schedules JSON object
  public static DaySchedule fromJsonDay(JSONObject json, String day, int dayNumber) {
    try {
      String timeKey = day + "_time";
      // A missing or null flag key reads as "N", so the day is off.
      String enabledRaw = (!json.has(day) || json.isNull(day)) ? "N" : json.getString(day);
      // A missing or null time key falls back to "07:00 - 18:00".
      String timeRaw = (!json.has(timeKey) || json.isNull(timeKey)) ? "07:00 - 18:00" : json.getString(timeKey);
      // Splits on the first hyphen and trims, so "09:00 - 16:00" gives "09:00" and "16:00". A
      // value with no hyphen throws, which is caught and makes this method return null.
      String startTime = timeRaw.split("-")[0].trim();
      String endTime = timeRaw.split("-")[1].trim();
      // Only the exact string "Y" turns the day on; "y" or "true" leave it off. A dayNumber
      // outside 0 to 6 throws and also returns null.
      DaySchedule parsedDay = new DaySchedule(dayKeys[dayNumber], enabledRaw.equals("Y"), startTime, endTime, day);
      return parsedDay;
    } catch(Exception e) {
      Log.e("AgentBase fail", e.getLocalizedMessage());
      return null;
    }
  }

  // Used when the stored schedules can't be loaded or parsed
  public static ArrayList<DaySchedule> defaultSchedules() {
    // All seven days start off, with 09:00 to 16:00. Each shortDay is the first three letters of
    // its name (e.g. "thursday" gives "thu"), which matches the keys parseSchedules uses.
    ArrayList<DaySchedule> days = new ArrayList<>();
    for(int i = 0; i <= 6; i++) {
      DaySchedule daySchedule = new DaySchedule(dayKeys[i], false, "09:00", "16:00", dayKeys[i].substring(0,3));
      days.add(daySchedule);
    }
    return days;
  }

}
