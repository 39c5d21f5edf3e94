/*
 * Holds a call's date and its start and end times as display strings, plus its length in whole
 * seconds, all derived once in the constructor from "yyyy-MM-dd HH:mm:ss" timestamps. Date and
 * times are parsed as UTC and printed in the device's default zone. The duration parses both ends
 * in the default zone, so the zone is applied to both alike. Input that does not parse is kept
 * unchanged, and a failed duration stays 0.
 */
package app.call.detail;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CallTiming {

    public static String TAG = "i";

    public String date, startTime, endTime;
    public long duration = 0;
    public Boolean flag;

    public CallTiming(String date, String startTime, String endTime, Boolean flag) {

        this.date = formatDate(date);
        this.startTime = formatTime(startTime);
        this.endTime = formatTime(endTime);
        // Passes the raw parameters, not the fields, because the fields already hold display text
        // that would no longer parse.
        this.duration = computeDuration(startTime, endTime);
        this.flag = flag;
    }

    public String getDate() {
        return date;
    }

    public String formatDuration() {

        Log.i(TAG, "getDuration: " + duration);

        // Hours do not wrap at 24. For example, 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and
        // 3725 % 60 = 5 seconds, printed as 01:02:05.
        return String.format("%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(duration),
                TimeUnit.SECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * A call without an end time is still running.
     */
    public boolean hasEnded() {
        return endTime != null;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public Boolean getFlag() {
        return flag;
    }

    public final String formatDate(String dateString) {

        try {
            Date dateObj;
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateObj = originalFormat.parse(dateString);
            // Month name and day-of-month output follow the default locale and zone, since only
            // the parser is set to UTC.
            SimpleDateFormat targetFormat = new SimpleDateFormat("MMMM dd, yyyy");
            dateString = targetFormat.format(dateObj);

        } catch (Exception e) {
        }

        return dateString;
    }

    /**
     * A null input makes parse throw, which is caught, so null comes back; hasEnded relies on this
     * for a call with no end time.
     */
    public final String formatTime(String timeString) {

        try {
            Date dateObj;

            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            dateObj = originalFormat.parse(timeString);
            SimpleDateFormat targetFormat;
            // Output uses a 12-hour clock with an AM/PM marker.
            targetFormat = new SimpleDateFormat("hh:mm:ss a");
            timeString = targetFormat.format(dateObj);
        } catch (Exception e) {
        }

        return timeString;
    }

    public final long computeDuration(String start, String end) {

        long duration = 0;
        Date startTime, endTime;
        DateFormat format;

        try {

            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The end is parsed first, so a null end (a running call) fails at once and the
            // duration stays 0.
            endTime = format.parse(end);
            startTime = format.parse(start);
            // Milliseconds are truncated toward zero, and an end earlier than the start gives a
            // negative count.
            duration = (endTime.getTime() - startTime.getTime()) / 1000;

        } catch (Exception e) {
        }

        return duration;
    }

}
