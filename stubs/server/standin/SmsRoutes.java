/*
 * Registers the SMS routes on the router, and each route reads or changes the seed collections in
 * the Store while holding the Store's lock. Most routes first resolve the agent with caller, which
 * also accepts a session or device token. Routes that name a number or conversation then check
 * that it belongs to that agent, comparing digits only, so "+1 (555) 010" and "1555010" match. New
 * ids take one more than the highest number in existing ids, and timestamps are UTC text that
 * sorts as dates. POST /__sms/outage sets how many more times down answers 503 for a path, and
 * only the two GET listings consult it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Stand-in API server, SMS: the company's numbers an agent may text from ("sms_numbers"), their conversations with
 * clients ("sms_channels") and the messages ("sms_messages").
 * - GET /v1/sms/numbers?email: the caller's numbers (unread count, notifications on or off).
 * - POST /v1/sms/number/channels?limit&offset {from, email}: one number's conversations, newest
 *   first, each with its latest three messages; archived ones and ones without messages are left out.
 * - POST /v1/sms/by_number?limit&offset&email {from, to}: the messages of one conversation,
 *   newest first.
 * - POST /v1/sms/send {from, to, text, email}: stores an outgoing message (starting the
 *   conversation, or bringing an archived one back) and answers it.
 * - POST /v1/sms/set/messages/read?email, body "id1,id2": marks those messages read.
 * - POST /v1/sms/set/channels/archive?email, body the conversation id: archives it.
 * - GET /v1/notification/sms?email and POST /v1/notification/sms/update {email, kind, data_id,
 *   status}: the caller's notifications per number (kind "number", data_id the setup id) and per
 *   conversation (kind "channel", data_id the conversation id).
 * - GET /v1/sms/media/{name}: the attachment files (a small picture for .png, a stub for others).
 * - POST /__sms/receive {to, from, text}: a client texts one of the numbers; the message is stored
 *   and the answer is the realtime event the app gets for it (hand it to the app's Pusher handler).
 * The caller is the agent of the "email" parameter, which the app fills with the agent's email,
 * the session token of the login or the agent's device token (from the agent refresh); the
 * X-Toky-Key header must be its company's key.
 */
public class SmsRoutes {
    public static void register(Router router, Store store) {
        router.get("/v1/sms/numbers", ex -> {
            if (down(ex, store, "/v1/sms/numbers")) {
                return;
            }
            String email = caller(ex, store, ex.query.get("email"));
            if (email == null) {
                return;
            }
            String extra = String.valueOf(ex.query.get("extra_data"));
            JsonArray answer = new JsonArray();
            synchronized (store) {
                for (JsonObject number : numbersOf(store, email)) {
                    JsonObject item = Json.obj("id", Json.str(number, "id"),
                            "description", Json.str(number, "description"),
                            "country_code", Json.str(number, "country_code"));
                    if (extra.contains("notification_enabled")) {
                        item.addProperty("notification_enabled", !contains(number, "muted_by", email));
                    }
                    int unread = unread(store, Json.str(number, "id"));
                    if (extra.contains("unread") && unread > 0) {
                        item.addProperty("unread_messages", unread);
                    }
                    answer.add(item);
                }
            }
            ex.json(200, answer);
        });

        router.post("/v1/sms/number/channels", ex -> {
            JsonObject body = ex.jsonBody();
            String email = caller(ex, store, Json.str(body, "email"));
            if (email == null) {
                return;
            }
            JsonArray answer = new JsonArray();
            synchronized (store) {
                JsonObject number = numberOf(store, email, Json.str(body, "from"));
                if (number == null) {
                    ex.fail(403, "Not a number of this agent");
                    return;
                }
                List<JsonObject> channels = new ArrayList<>();
                for (JsonElement e : store.list("sms_channels")) {
                    JsonObject channel = e.getAsJsonObject();
                    if (sameNumber(Json.str(channel, "number"), Json.str(number, "id"))
                            && !isTrue(channel, "archived") && !messagesOf(store, channel).isEmpty()) {
                        channels.add(channel);
                    }
                }
                channels.sort((a, b) -> lastDate(store, b).compareTo(lastDate(store, a)));
                for (JsonObject channel : page(channels, ex)) {
                    answer.add(channelJson(store, number, channel, email));
                }
            }
            ex.json(200, Json.obj("channels", answer));
        });

        router.post("/v1/sms/by_number", ex -> {
            String email = caller(ex, store, ex.query.get("email"));
            if (email == null) {
                return;
            }
            JsonObject body = ex.jsonBody();
            JsonArray answer = new JsonArray();
            synchronized (store) {
                JsonObject number = numberOf(store, email, Json.str(body, "from"));
                if (number == null) {
                    ex.fail(403, "Not a number of this agent");
                    return;
                }
                JsonObject channel = channelOf(store, number, Json.str(body, "to"));
                if (channel != null) {
                    for (JsonObject message : page(messagesOf(store, channel), ex)) {
                        answer.add(messageJson(number, channel, message));
                    }
                }
            }
            ex.json(200, Json.obj("messages", answer));
        });

        router.post("/v1/sms/send", ex -> {
            JsonObject body = ex.jsonBody();
            String email = caller(ex, store, Json.str(body, "email"));
            if (email == null) {
                return;
            }
            String text = Json.str(body, "text");
            String to = digits(Json.str(body, "to"));
            synchronized (store) {
                JsonObject number = numberOf(store, email, Json.str(body, "from"));
                if (number == null) {
                    ex.fail(403, "Not a number of this agent");
                    return;
                }
                if (text == null || text.trim().isEmpty() || to.length() < 9) {
                    ex.json(200, Json.obj("success", false, "message", "A message needs a text and a full number"));
                    return;
                }
                JsonObject channel = channelOf(store, number, to);
                if (channel == null) {
                    channel = Json.obj("id", "ch-" + nextId(store, "sms_channels"), "number", Json.str(number, "id"),
                            "client_number", "+" + to, "client_country_code", countryOf(to),
                            "contact", null, "archived", false, "muted_by", new JsonArray());
                    store.list("sms_channels").add(channel);
                }
                channel.addProperty("archived", false);
                JsonObject message = Json.obj("id", "m-" + nextId(store, "sms_messages"),
                        "channel", Json.str(channel, "id"), "direction", "outbound", "text", text,
                        "created_at", now(), "read", "Y");
                store.list("sms_messages").add(message);
                ex.json(200, Json.obj("success", true, "message", messageJson(number, channel, message)));
            }
        });

        router.post("/v1/sms/set/messages/read", ex -> {
            String email = caller(ex, store, ex.query.get("email"));
            if (email == null) {
                return;
            }
            int marked = 0;
            synchronized (store) {
                for (String id : ex.bodyText().replace("\"", "").split(",")) {
                    JsonObject message = store.find("sms_messages", "id", id.trim());
                    JsonObject channel = message == null ? null
                            : store.find("sms_channels", "id", Json.str(message, "channel"));
                    if (channel != null && numberOf(store, email, Json.str(channel, "number")) != null) {
                        message.addProperty("read", "Y");
                        marked++;
                    }
                }
            }
            ex.json(200, Json.obj("success", true, "marked", marked));
        });

        router.post("/v1/sms/set/channels/archive", ex -> {
            String email = caller(ex, store, ex.query.get("email"));
            if (email == null) {
                return;
            }
            synchronized (store) {
                JsonObject channel = store.find("sms_channels", "id", ex.bodyText().replace("\"", "").trim());
                if (channel == null || numberOf(store, email, Json.str(channel, "number")) == null) {
                    ex.fail(404, "No such conversation");
                    return;
                }
                channel.addProperty("archived", true);
            }
            ex.json(200, Json.obj("success", true));
        });

        router.get("/v1/notification/sms", ex -> {
            if (down(ex, store, "/v1/notification/sms")) {
                return;
            }
            String email = caller(ex, store, ex.query.get("email"));
            if (email == null) {
                return;
            }
            JsonArray data = new JsonArray();
            synchronized (store) {
                for (JsonObject number : numbersOf(store, email)) {
                    data.add(Json.obj("pstn_setup_id", Json.str(number, "setup_id"), "dnis", Json.str(number, "id"),
                            "dnis_country", Json.str(number, "country_code"),
                            "friendly_name", Json.str(number, "description"),
                            "notification_enabled", !contains(number, "muted_by", email)));
                }
            }
            ex.json(200, Json.obj("success", true, "data", data));
        });

        router.post("/v1/notification/sms/update", ex -> {
            JsonObject body = ex.jsonBody();
            String email = caller(ex, store, Json.str(body, "email"));
            if (email == null) {
                return;
            }
            String status = Json.str(body, "status");
            if (!"enable".equals(status) && !"disable".equals(status)) {
                ex.json(200, Json.obj("success", false, "message", "status must be enable or disable"));
                return;
            }
            synchronized (store) {
                JsonObject target = null;
                if ("number".equals(Json.str(body, "kind"))) {
                    JsonObject number = store.find("sms_numbers", "setup_id", Json.str(body, "data_id"));
                    target = number == null ? null : numberOf(store, email, Json.str(number, "id"));
                } else if ("channel".equals(Json.str(body, "kind"))) {
                    JsonObject channel = store.find("sms_channels", "id", Json.str(body, "data_id"));
                    if (channel != null && numberOf(store, email, Json.str(channel, "number")) != null) {
                        target = channel;
                    }
                }
                if (target == null) {
                    ex.json(200, Json.obj("success", false, "message", "Nothing to update"));
                    return;
                }
                setMember(target, "muted_by", email, "disable".equals(status));
            }
            ex.json(200, Json.obj("success", true));
        });

        router.get("/v1/sms/media/{name}", ex -> {
            String name = ex.path("name");
            if (name.endsWith(".png")) {
                BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x1E5AA8));
                g.fillRect(0, 0, 40, 30);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                ex.send(200, "image/png", png.toByteArray());
            } else {
                ex.send(200, "application/octet-stream", ("attachment " + name).getBytes(StandardCharsets.UTF_8));
            }
        });

        router.post("/__sms/outage", ex -> {
            JsonObject body = ex.jsonBody();
            synchronized (store) {
                store.list("sms_outages").add(Json.obj("path", Json.str(body, "path"), "times", body.get("times")));
            }
            ex.json(200, Json.obj("success", true));
        });

        router.post("/__sms/receive", ex -> {
            JsonObject body = ex.jsonBody();
            synchronized (store) {
                JsonObject number = store.find("sms_numbers", "id", "+" + digits(Json.str(body, "to")));
                String from = digits(Json.str(body, "from"));
                if (number == null || from.length() < 9) {
                    ex.fail(404, "No such number");
                    return;
                }
                JsonObject channel = null;
                for (JsonElement e : store.list("sms_channels")) {
                    JsonObject c = e.getAsJsonObject();
                    if (sameNumber(Json.str(c, "number"), Json.str(number, "id"))
                            && sameNumber(Json.str(c, "client_number"), from)) {
                        channel = c;
                    }
                }
                if (channel == null) {
                    channel = Json.obj("id", "ch-" + nextId(store, "sms_channels"), "number", Json.str(number, "id"),
                            "client_number", "+" + from, "client_country_code", countryOf(from),
                            "contact", null, "archived", false, "muted_by", new JsonArray());
                    store.list("sms_channels").add(channel);
                }
                channel.addProperty("archived", false);
                JsonObject message = Json.obj("id", "m-" + nextId(store, "sms_messages"),
                        "channel", Json.str(channel, "id"), "direction", "inbound",
                        "text", String.valueOf(Json.str(body, "text")), "created_at", now(), "read", "N");
                store.list("sms_messages").add(message);
                JsonObject event = messageJson(number, channel, message);
                event.addProperty("to", Json.str(number, "id"));
                ex.json(200, event);
            }
        });
    }

    /** True after answering 503 when an outage of the path is set (see /__sms/outage). */
    static boolean down(Exchange ex, Store store, String path) {
        synchronized (store) {
            JsonObject outage = store.find("sms_outages", "path", path);
            if (outage == null || outage.get("times").getAsInt() <= 0) {
                return false;
            }
            outage.addProperty("times", outage.get("times").getAsInt() - 1);
        }
        ex.fail(503, "Service unavailable");
        return true;
    }

    /** The email of the agent the request speaks for, or null after answering 401. */
    static String caller(Exchange ex, Store store, String emailOrToken) {
        String email = emailOrToken;
        synchronized (store) {
            if (email != null && store.agent(email) == null) {
                email = store.sessions.get(email);
                for (JsonElement e : store.list("agents")) {
                    JsonObject agent = e.getAsJsonObject().getAsJsonObject("agent");
                    if (emailOrToken.equals(Json.str(agent, "toky_token"))) {
                        email = Json.str(agent, "email");
                    }
                }
            }
            JsonObject record = email == null ? null : store.agent(email);
            String key = ex.header("X-Toky-Key");
            if (record == null || key == null || !key.equals(Json.str(store.companyOf(record), "api_key"))) {
                ex.fail(401, "Unknown agent or key");
                return null;
            }
            return Json.str(record.getAsJsonObject("agent"), "email");
        }
    }

    static List<JsonObject> numbersOf(Store store, String email) {
        List<JsonObject> numbers = new ArrayList<>();
        for (JsonElement e : store.list("sms_numbers")) {
            JsonObject number = e.getAsJsonObject();
            if (contains(number, "agents", email)) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    /** The caller's number with this id (any formatting), or null. */
    static JsonObject numberOf(Store store, String email, String id) {
        for (JsonObject number : numbersOf(store, email)) {
            if (sameNumber(Json.str(number, "id"), id)) {
                return number;
            }
        }
        return null;
    }

    static JsonObject channelOf(Store store, JsonObject number, String client) {
        for (JsonElement e : store.list("sms_channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (sameNumber(Json.str(channel, "number"), Json.str(number, "id"))
                    && sameNumber(Json.str(channel, "client_number"), client)) {
                return channel;
            }
        }
        return null;
    }

    /** A conversation's messages, newest first. */
    static List<JsonObject> messagesOf(Store store, JsonObject channel) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : store.list("sms_messages")) {
            JsonObject message = e.getAsJsonObject();
            if (Json.str(channel, "id").equals(Json.str(message, "channel"))) {
                messages.add(message);
            }
        }
        // The date text sorts like the date; ids break ties in the order they were stored.
        messages.sort((a, b) -> {
            int byDate = Json.str(b, "created_at").compareTo(Json.str(a, "created_at"));
            return byDate != 0 ? byDate : Integer.compare(idNumber(b), idNumber(a));
        });
        return messages;
    }

    static String lastDate(Store store, JsonObject channel) {
        List<JsonObject> messages = messagesOf(store, channel);
        return messages.isEmpty() ? "" : Json.str(messages.get(0), "created_at");
    }

    /** Unread incoming messages in the number's conversations that are not archived. */
    static int unread(Store store, String numberId) {
        int count = 0;
        for (JsonElement e : store.list("sms_channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (sameNumber(Json.str(channel, "number"), numberId) && !isTrue(channel, "archived")) {
                for (JsonObject message : messagesOf(store, channel)) {
                    if ("inbound".equals(Json.str(message, "direction")) && !"Y".equals(Json.str(message, "read"))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    static JsonObject channelJson(Store store, JsonObject number, JsonObject channel, String email) {
        String client = Json.str(channel, "client_number");
        String clientCountry = Json.str(channel, "client_country_code");
        JsonArray last = new JsonArray();
        List<JsonObject> messages = messagesOf(store, channel);
        for (JsonObject message : messages.subList(0, Math.min(LAST_MESSAGES, messages.size()))) {
            last.add(messageJson(number, channel, message));
        }
        return Json.obj("id", Json.str(channel, "id"),
                "identifier", custom(number) + "_" + custom(client, clientCountry),
                "toky_number", Json.str(number, "id"),
                "toky_country_code", Json.str(number, "country_code"),
                "toky_custom_number", custom(number),
                "client_number", client,
                "client_country_code", clientCountry,
                "client_custom_number", custom(client, clientCountry),
                "disabled", contains(channel, "muted_by", email),
                "contact", channel.get("contact"),
                "last_messages", last);
    }

    /** A message as the app reads it; "from" is the sender's number. */
    static JsonObject messageJson(JsonObject number, JsonObject channel, JsonObject message) {
        boolean inbound = "inbound".equals(Json.str(message, "direction"));
        String client = Json.str(channel, "client_number");
        String clientCountry = Json.str(channel, "client_country_code");
        JsonObject json = Json.obj("id", Json.str(message, "id"),
                "from", inbound ? client : Json.str(number, "id"),
                "from_country_code", inbound ? clientCountry : Json.str(number, "country_code"),
                "from_custom_number", inbound ? custom(client, clientCountry) : custom(number),
                "to_custom_number", inbound ? custom(number) : custom(client, clientCountry),
                "direction", Json.str(message, "direction"),
                "created_at", Json.str(message, "created_at"),
                "text", Json.str(message, "text"),
                "read", Json.str(message, "read"));
        if (message.has("media")) {
            json.add("media", message.get("media"));
        }
        return json;
    }

    /** A number's short form: its country code and its last 8 digits. */
    static String custom(String number, String countryCode) {
        String digits = digits(number);
        return String.valueOf(countryCode).toUpperCase() + digits.substring(Math.max(0, digits.length() - 8));
    }

    static String custom(JsonObject number) {
        return custom(Json.str(number, "id"), Json.str(number, "country_code"));
    }

    static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    static boolean sameNumber(String a, String b) {
        return a != null && b != null && !digits(a).isEmpty() && digits(a).equals(digits(b));
    }

    /** The region of a number from its calling code; "" when the code is not in the table. */
    static String countryOf(String number) {
        String digits = digits(number);
        for (int length = 3; length >= 1; length--) {
            for (String[] code : CALLING_CODES) {
                if (code[0].length() == length && digits.startsWith(code[0])) {
                    return code[1];
                }
            }
        }
        return "";
    }

    static final String[][] CALLING_CODES = {
            {"1", "US"}, {"44", "GB"}, {"52", "MX"}, {"34", "ES"}, {"49", "DE"}, {"33", "FR"}, {"39", "IT"},
            {"31", "NL"}, {"54", "AR"}, {"55", "BR"}, {"56", "CL"}, {"57", "CO"}, {"51", "PE"}, {"61", "AU"},
            {"91", "IN"}, {"353", "IE"}, {"351", "PT"}};

    static final int LAST_MESSAGES = 3;

    static <T> List<T> page(List<T> items, Exchange ex) {
        int offset = intParam(ex, "offset", 0);
        int limit = intParam(ex, "limit", items.size());
        int from = Math.min(Math.max(offset, 0), items.size());
        return items.subList(from, Math.min(items.size(), from + Math.max(limit, 0)));
    }

    static int intParam(Exchange ex, String name, int otherwise) {
        try {
            return Integer.parseInt(ex.query.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static boolean isTrue(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static boolean contains(JsonObject o, String key, String email) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            return false;
        }
        for (JsonElement item : e.getAsJsonArray()) {
            if (item.getAsString().equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    static void setMember(JsonObject o, String key, String email, boolean member) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        JsonArray list = o.getAsJsonArray(key);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equalsIgnoreCase(email)) {
                list.remove(i);
            }
        }
        if (member) {
            list.add(email);
        }
    }

    static int idNumber(JsonObject o) {
        try {
            return Integer.parseInt(Json.str(o, "id").replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One more than the highest number in the ids of a collection. */
    static int nextId(Store store, String collection) {
        int max = 0;
        for (JsonElement e : store.list(collection)) {
            max = Math.max(max, idNumber(e.getAsJsonObject()));
        }
        return max + 1;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
