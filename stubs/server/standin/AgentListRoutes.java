/*
 * Answers the app's agent, contact and photo requests from the Store's JSON lists, finding the
 * caller by API key, email or session token and changing the lists under the store's lock; its S3
 * routes keep uploaded photos in the same store and check no AWS signature, unlike S3, which
 * refuses requests whose signature does not match.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in API server, agents, contacts and profile: the company's agents with their status and groups, the agent's
 * settings, office hours and timezone, the contacts of the phone directory and of the CRM
 * integrations (list, search, look-up by number, add, delete), and the profile photos
 * (the S3 bucket the app uploads to, and the URL the photos are then shown from).
 *
 * Seed collections (data/agentlist.json): agent_presence (online, busy, forwardable per email),
 * company_agents (agents that don't log in here; the ones that do are in "agents"), agent_groups,
 * company_integrations, directory_contacts. Uploaded photos go to profile_photos.
 */
public class AgentListRoutes {
    public static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    /** Shown for agents without a photo of their own: the agents list drops an agent whose pic_url is null. */
    public static final String DEFAULT_AVATAR = "https://profile-bucket.example/profiles/default-avatar";

    public static void register(Router router, Store store) {
        // the agents of the caller's company, the caller marked "self"
        router.get("/v1/agents/info", ex -> {
            JsonObject record = store.caller(ex, "email");
            if (record == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonObject me = record.getAsJsonObject("agent");
            int companyId = me.get("company_id").getAsInt();
            JsonArray data = new JsonArray();
            synchronized (store) {
                for (JsonElement e : store.list("agents")) {
                    JsonObject agent = e.getAsJsonObject().getAsJsonObject("agent");
                    if (agent.get("company_id").getAsInt() == companyId) {
                        data.add(agentEntry(store, agent, me));
                    }
                }
                for (JsonElement e : store.list("company_agents")) {
                    JsonObject agent = e.getAsJsonObject();
                    if (agent.get("company_id").getAsInt() == companyId) {
                        data.add(agentEntry(store, agent, me));
                    }
                }
            }
            ex.json(200, Json.obj("success", true, "data", data));
        });

        // the groups of the company whose key the request carries
        router.get("/v1/agents/groups", ex -> {
            JsonObject company = companyByKey(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonArray data = new JsonArray();
            synchronized (store) {
                for (JsonElement e : store.list("agent_groups")) {
                    JsonObject group = e.getAsJsonObject();
                    if (sameCompany(group, company)) {
                        data.add(Json.obj("id", Json.str(group, "id"), "name", Json.str(group, "name"),
                                "creation_dt", Json.str(group, "creation_dt"), "visible", Json.str(group, "visible")));
                    }
                }
            }
            ex.json(200, Json.obj("success", true, "data", data));
        });

        // the profile form: name, photo, phone, forwarding and recording
        router.post("/v1/agent/settings", ex -> {
            JsonObject record = store.caller(ex, "email");
            if (record == null) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonObject agent = record.getAsJsonObject("agent");
            synchronized (store) {
                String name = ex.param("name");
                if (name != null && !name.trim().isEmpty()) {
                    agent.addProperty("fullname", name.trim());
                }
                String picUrl = ex.param("pic_url");
                if (picUrl != null && !picUrl.isEmpty()) {
                    agent.addProperty("pic_url", picUrl);
                }
                String phone = ex.param("phone_number");
                if (phone != null) {
                    agent.add("phone_number", phone.isEmpty() ? null : new JsonPrimitive(phone));
                }
                setFlag(agent, "forward_on_offline", ex.param("forward_offline"));
                setFlag(agent, "record_outbound", ex.param("record_outbound"));
                setFlag(agent, "unconditional_forwarding", ex.param("unconditional_forwarding"));
            }
            ex.json(200, Json.obj("success", true));
        });

        // office hours ({"filter":{"day":{"mon":"Y"},"time":{"mon":"09:00 - 16:00"}}}) or the timezone
        // ({"timezone":{"tz_name":"Europe/Madrid"}}), with the agent's email
        router.post("/v1/agent/office_hours", ex -> {
            JsonObject body = ex.jsonBody();
            JsonObject record = store.agent(Json.str(body, "email"));
            String key = ex.header("X-Toky-Key");
            if (record == null || key == null || !key.equals(Json.str(store.companyOf(record), "api_key"))) {
                ex.fail(401, "Unknown agent or key");
                return;
            }
            JsonObject agent = record.getAsJsonObject("agent");
            synchronized (store) {
                if (body.has("timezone") && body.get("timezone").isJsonObject()) {
                    String tzName = Json.str(body.getAsJsonObject("timezone"), "tz_name");
                    if (tzName == null || tzName.isEmpty()) {
                        ex.fail(400, "tz_name is required");
                        return;
                    }
                    agent.addProperty("timezone", tzName);
                } else if (body.has("filter") && body.get("filter").isJsonObject()) {
                    JsonObject filter = body.getAsJsonObject("filter");
                    JsonObject days = filter.has("day") ? filter.getAsJsonObject("day") : new JsonObject();
                    JsonObject times = filter.has("time") ? filter.getAsJsonObject("time") : new JsonObject();
                    JsonObject old = agent.has("time_hours") && agent.get("time_hours").isJsonObject()
                            ? agent.getAsJsonObject("time_hours") : new JsonObject();
                    // the days left out of the filter are off and keep their last hours
                    JsonObject hours = new JsonObject();
                    for (String day : DAYS) {
                        hours.addProperty(day, "Y".equals(Json.str(days, day)) ? "Y" : "N");
                        String time = Json.str(times, day);
                        if (time == null) {
                            time = Json.str(old, day + "_time");
                        }
                        hours.addProperty(day + "_time", time != null ? time : "09:00 - 16:00");
                    }
                    agent.add("time_hours", hours);
                } else {
                    ex.fail(400, "Nothing to save");
                    return;
                }
            }
            ex.json(200, Json.obj("success", true));
        });

        // a page of the contacts of one source
        router.get("/v1/contacts", ex -> {
            JsonObject company = companyByKey(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            int limit = intParam(ex.param("limit"), 20);
            int offset = intParam(ex.param("offset"), 0);
            String integration = ex.param("integration");
            JsonArray results = new JsonArray();
            synchronized (store) {
                List<JsonObject> contacts = companyContacts(store, company);
                int index = 0;
                for (JsonObject contact : contacts) {
                    if (integration != null && !integration.equalsIgnoreCase(Json.str(contact, "integration"))) {
                        continue;
                    }
                    if (index >= offset && results.size() < limit) {
                        results.add(listItem(contact));
                    }
                    index++;
                }
            }
            ex.json(200, Json.obj("success", true, "results", results));
        });

        // with all=true a search over names and numbers of every source; without it the look-up of
        // one number (digits only), 404 when nobody has it
        router.get("/v1/contacts/{query}", ex -> {
            JsonObject company = companyByKey(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            String query = ex.path("query");
            JsonArray data = new JsonArray();
            synchronized (store) {
                if ("true".equals(ex.param("all"))) {
                    String words = query.trim().toLowerCase(Locale.ROOT);
                    String digits = digits(query);
                    for (JsonObject contact : companyContacts(store, company)) {
                        String name = String.valueOf(Json.str(contact, "name")).toLowerCase(Locale.ROOT);
                        boolean byName = !words.isEmpty() && name.contains(words);
                        boolean byNumber = !digits.isEmpty() && digits(Json.str(contact, "number")).contains(digits);
                        if (byName || byNumber) {
                            data.add(listItem(contact));
                        }
                    }
                } else {
                    String digits = digits(query);
                    for (JsonObject contact : companyContacts(store, company)) {
                        if (!digits.isEmpty() && digits.equals(digits(Json.str(contact, "number")))) {
                            data.add(lookupItem(contact));
                        }
                    }
                    if (data.size() == 0) {
                        ex.fail(404, "Contact not found");
                        return;
                    }
                }
            }
            ex.json(200, Json.obj("success", true, "data", data));
        });

        // adds a contact to the phone directory, or renames the one that has this number
        router.post("/v1/contacts", ex -> {
            JsonObject company = companyByKey(store, ex);
            if (company == null) {
                ex.fail(401, "Unknown key");
                return;
            }
            JsonObject body = ex.jsonBody();
            String phone = Json.str(body, "phone");
            if (phone == null || digits(phone).isEmpty()) {
                ex.fail(400, "phone is required");
                return;
            }
            String email = Json.str(body, "email");
            JsonObject saved = null;
            synchronized (store) {
                for (JsonObject contact : companyContacts(store, company)) {
                    if ("phone_directory".equals(Json.str(contact, "integration"))
                            && digits(phone).equals(digits(Json.str(contact, "number")))) {
                        saved = contact;
                    }
                }
                if (saved == null) {
                    int id = 0;
                    for (JsonElement e : store.list("directory_contacts")) {
                        id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                    }
                    saved = Json.obj("id", id + 1, "company_id", company.get("id").getAsInt(),
                            "integration", "phone_directory", "number", phone, "country_code", null,
                            "pic_url", null, "profile_url", null, "created_by", Json.str(body, "created_by"));
                    store.list("directory_contacts").add(saved);
                }
                saved.addProperty("name", Json.str(body, "first_name"));
                saved.add("email", email == null || email.isEmpty() ? null : new JsonPrimitive(email));
            }
            ex.json(200, Json.obj("success", true, "data", listItem(saved)));
        });

        // deletes a number from the phone directory; the session token says who asks
        Router.Route deleteFromDirectory = ex -> {
            String email;
            synchronized (store) {
                email = store.sessions.get(String.valueOf(ex.header("X-Talkie-Token")));
            }
            JsonObject record = store.agent(email);
            if (record == null) {
                ex.fail(401, "Unknown session");
                return;
            }
            JsonObject company = store.companyOf(record);
            if (!String.valueOf(company.get("id").getAsInt()).equals(ex.form().get("company_id"))) {
                ex.fail(403, "Not an agent of this company");
                return;
            }
            String phone = digits(ex.form().get("phone_number"));
            int deleted = 0;
            synchronized (store) {
                Iterator<JsonElement> it = store.list("directory_contacts").iterator();
                while (it.hasNext()) {
                    JsonObject contact = it.next().getAsJsonObject();
                    if (sameCompany(contact, company) && "phone_directory".equals(Json.str(contact, "integration"))
                            && !phone.isEmpty() && phone.equals(digits(Json.str(contact, "number")))) {
                        it.remove();
                        deleted++;
                    }
                }
            }
            if (deleted == 0) {
                ex.fail(404, "Contact not found");
                return;
            }
            ex.json(200, Json.obj("success", true, "result", Json.obj("deleted", deleted)));
        };
        router.add("DELETE", "/api/v1/business/directory", deleteFromDirectory);

        // S3: the SDK first asks which region the bucket is in, then PUTs the photo
        router.add("HEAD", "/", ex -> {
            ex.http.getResponseHeaders().set("x-amz-bucket-region", "us-east-1");
            ex.http.sendResponseHeaders(200, -1);
        });
        // Stores the body whatever credentials come with it and never compares it with
        // x-amz-content-sha256, unlike S3, which rejects a payload whose hash or signature does
        // not match.
        router.add("PUT", "/profiles/{key}", ex -> {
            byte[] bytes = ex.body();
            String sha = ex.header("x-amz-content-sha256");
            if (sha != null && sha.startsWith("STREAMING-")) {
                bytes = decodeChunked(bytes);
            }
            String type = ex.header("Content-Type");
            JsonObject photo = Json.obj("key", ex.path("key"), "type", type != null ? type : "image/png",
                    "data", Base64.getEncoder().encodeToString(bytes));
            synchronized (store) {
                JsonArray photos = store.list("profile_photos");
                for (Iterator<JsonElement> it = photos.iterator(); it.hasNext(); ) {
                    if (ex.path("key").equals(Json.str(it.next().getAsJsonObject(), "key"))) {
                        it.remove();
                    }
                }
                photos.add(photo);
            }
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
            ex.http.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            ex.http.sendResponseHeaders(200, -1);
        });
        // the photos at the URL the uploader hands back
        router.get("/profiles/{key}", ex -> {
            JsonObject photo = store.find("profile_photos", "key", ex.path("key"));
            if (photo != null) {
                ex.send(200, Json.str(photo, "type"), Base64.getDecoder().decode(Json.str(photo, "data")));
            } else if (DEFAULT_AVATAR.endsWith("/" + ex.path("key"))) {
                ex.send(200, "image/png", png(64, 0x90, 0xA4, 0xAE));
            } else {
                ex.fail(404, "No such photo");
            }
        });
    }

    public static JsonObject agentEntry(Store store, JsonObject agent, JsonObject me) {
        String email = Json.str(agent, "email");
        JsonObject presence = store.find("agent_presence", "email", email);
        String picUrl = Json.str(agent, "pic_url");
        return Json.obj("sip_username", Json.str(agent, "sip_username"),
                "online", presence != null && presence.get("online").getAsBoolean(),
                "busy", presence != null && presence.get("busy").getAsBoolean(),
                "forwardable", presence != null && presence.get("forwardable").getAsBoolean(),
                "self", email.equalsIgnoreCase(Json.str(me, "email")),
                "info", Json.obj("fullname", Json.str(agent, "fullname"), "email", email,
                        "pic_url", picUrl != null ? picUrl : DEFAULT_AVATAR));
    }

    /**
     * The CRM integrations a company has turned on, comma-joined ("hubspot"): the app keeps this
     * answer of POST /v1/agent/valid ("integrations") and offers each one as a contact source.
     */
    public static String integrationsOf(Store store, int companyId) {
        List<String> names = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("company_integrations")) {
                JsonObject integration = e.getAsJsonObject();
                if (integration.get("company_id").getAsInt() == companyId) {
                    names.add(Json.str(integration, "name"));
                }
            }
        }
        return String.join(",", names);
    }

    /** The company whose API key the request carries, or null. */
    public static JsonObject companyByKey(Store store, Exchange ex) {
        String key = ex.header("X-Toky-Key");
        return key == null ? null : store.find("companies", "api_key", key);
    }

    public static boolean sameCompany(JsonObject item, JsonObject company) {
        return item.get("company_id").getAsInt() == company.get("id").getAsInt();
    }

    /** The contacts of a company, in the order they were added. */
    public static List<JsonObject> companyContacts(Store store, JsonObject company) {
        List<JsonObject> contacts = new ArrayList<>();
        for (JsonElement e : store.list("directory_contacts")) {
            if (sameCompany(e.getAsJsonObject(), company)) {
                contacts.add(e.getAsJsonObject());
            }
        }
        contacts.sort(Comparator.comparingInt(c -> c.get("id").getAsInt()));
        return contacts;
    }

    /** A contact as the list and the search answer it. */
    public static JsonObject listItem(JsonObject c) {
        return Json.obj("id", c.get("id"), "number", Json.str(c, "number"), "contact_name", Json.str(c, "name"),
                "contact_email", c.get("email"), "country_code", c.get("country_code"), "pic_url", c.get("pic_url"),
                "integration", Json.str(c, "integration"), "profile_url", c.get("profile_url"),
                "created_by", c.get("created_by"));
    }

    /** A contact as the look-up by number answers it. */
    public static JsonObject lookupItem(JsonObject c) {
        return Json.obj("id", c.get("id"), "phone", Json.str(c, "number"), "name", Json.str(c, "name"),
                "email", c.get("email"), "country_code", c.get("country_code"), "profile_pic_url", c.get("pic_url"),
                "type", Json.str(c, "integration"), "profile_url", c.get("profile_url"),
                "created_by", c.get("created_by"));
    }

    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    public static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The app sends "true" / "false"; the agent record keeps "Y" / "N". */
    public static void setFlag(JsonObject agent, String field, String value) {
        if (value != null) {
            agent.addProperty(field, Boolean.parseBoolean(value) ? "Y" : "N");
        }
    }

    /** The payload of an aws-chunked body: "size;chunk-signature=...\r\n" data "\r\n" ..., ending in size 0. */
    public static byte[] decodeChunked(byte[] body) {
        // Reads each chunk's size and skips its chunk-signature unchecked, unlike S3, which
        // verifies every chunk signature in the chain before it stores the object.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** A plain square PNG of one colour (the default avatar). */
    public static byte[] png(int size, int r, int g, int b) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    public static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
