/*
 * Turns a message JSON object into a Message2 with sender, numbers, text, read flag, creation time
 * and an optional first attachment. parseDate reads created_at as UTC and returns null when it
 * cannot be read.
 */
package app.sms.inbox.dialog;

import android.text.Html;
import android.util.Log;

import app.sms.numbers.model.Attachment;
import app.sms.numbers.model.Message2;
import app.sms.numbers.model.Participant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    private static final String TAG = "a";

    public static Date parseDate(String date) {

        Date response = null;

        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The server time is read as UTC, then written out in the device zone and read back in
            // that same zone. For a device at UTC+2, 10:00:00 UTC becomes the text 12:00:00 and is
            // parsed back from it.
            response = utcFormat.parse(date);

            format.setTimeZone(TimeZone.getDefault());

            date = format.format(response);

            response = format.parse(date);

        } catch (Exception e) {
            // Any parse or format failure is logged and yields null.
            Log.e(TAG, e.getMessage(), e);
            response = null;
        }

        return response;
    }

    public static Message2 parseMessage(JSONObject messageJson, String viewedChannelNumber) throws JSONException {

        // getString throws JSONException when from, from_country_code, from_custom_number, id,
        // direction, created_at or to_custom_number is absent, so all of these keys are required.
        Participant participant = new Participant (messageJson.getString("from"), messageJson.getString("from_country_code"), messageJson.getString("from_custom_number"));
        String remoteId = messageJson.getString("id");
        String text = "";
        // Text comes from text, else body, else stays empty. Backslash escapes are undone first,
        // and Html.fromHtml strips markup later.
        if (messageJson.has("text"))
            text = StringEscapeUtils.unescapeJava(messageJson.getString("text"));
        else if (messageJson.has("body"))
            text = StringEscapeUtils.unescapeJava(messageJson.getString("body"));// text message

        boolean read;
        // Only the exact string Y counts as read. An absent key or any other value means unread.
        if (messageJson.has("read"))
            read = messageJson.getString("read").equals("Y");// whether or not the text message was read
        else
            read = false;

        String direction = messageJson.getString("direction");// direction
        String date = messageJson.getString("created_at");
        Boolean myMsg = false;
        String fromCustomNumber = messageJson.getString("from_custom_number");// from_custom_number
        String toCustomNumber = messageJson.getString("to_custom_number");// to_custom_number

        if (viewedChannelNumber.equals(participant.getCustomNumber()))
            myMsg = true;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        Date createdAtDate = parseDate(date);
        if (createdAtDate != null)
            calendar.setTime(createdAtDate);
        else
            calendar.setTime(new Date());

        text = Html.fromHtml(text).toString();

        Attachment attachment = null;
        if (messageJson.has("media")) {
            try {
                // Only the first media entry is used. An empty array or a malformed entry is
                // logged and leaves the attachment null.
                attachment = Attachment.fromJson(messageJson.getJSONArray("media").getJSONObject(0));
            } catch (Exception e) {
                Log.i(TAG, "getFromJSONObject: " + e.getMessage());
            }
        }

        return new Message2(remoteId, fromCustomNumber, toCustomNumber, participant, text, createdAtDate, read, attachment);

    }

}
