package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * The stand-in's data, in memory: the seed folder's collections, changed by the requests, and the
 * sessions opened by logins. reset() goes back to the seed.
 */
public class Store {
    public final Path seed;
    public JsonObject data;
    public final Map<String, String> sessions = new HashMap<>();

    public Store(Path seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Reads every .json file of the seed folder; each adds its top-level collections. */
    public synchronized void reset() throws IOException {
        data = new JsonObject();
        try (Stream<Path> files = Files.list(seed)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                if (file.toString().endsWith(".json")) {
                    JsonObject part = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    part.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                }
            }
        }
        sessions.clear();
    }

    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of a collection whose field equals the value (case-blind), or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equalsIgnoreCase(Json.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** The agent record (password, push settings and the "agent" profile) of an email. */
    public JsonObject agent(String email) {
        for (JsonElement e : list("agents")) {
            JsonObject record = e.getAsJsonObject();
            if (email != null && email.equalsIgnoreCase(Json.str(record.getAsJsonObject("agent"), "email"))) {
                return record;
            }
        }
        return null;
    }

    public JsonObject company(int id) {
        return find("companies", "id", String.valueOf(id));
    }

    public JsonObject companyOf(JsonObject agentRecord) {
        return company(agentRecord.getAsJsonObject("agent").get("company_id").getAsInt());
    }

    public synchronized String openSession(String email) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        return token;
    }

    /** The agent a request speaks for: its email, checked against the company's API key. */
    public JsonObject caller(Exchange ex, String emailParam) throws IOException {
        JsonObject record = agent(ex.param(emailParam));
        if (record == null) {
            return null;
        }
        String key = ex.header("X-Toky-Key");
        return key != null && key.equals(Json.str(companyOf(record), "api_key")) ? record : null;
    }
}
