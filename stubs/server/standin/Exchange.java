/*
 * Wraps one HttpExchange: the query is parsed at construction, the body is read on first use
 * (gunzipped for a gzip Content-Encoding) and kept, and form() and jsonBody() cache their parses
 * of it. param reads the query first, then the form body, but only for non-GET requests whose
 * Content-Type lacks "json". send sets the headers and closes the response body.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in API server: one request and its answer: path, query and body parameters (form, JSON or multipart) in, JSON
 * or bytes out. Errors carry the reason in the X-Status-Reason header and a JSON body.
 */
public class Exchange {
    public final HttpExchange http;
    public final Map<String, String> pathParams = new HashMap<>();
    public final Map<String, String> query;
    public byte[] body;
    public Map<String, String> form;
    public JsonElement json;

    public Exchange(HttpExchange http) {
        this.http = http;
        this.query = parseForm(http.getRequestURI().getRawQuery());
    }

    public static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.merge(key, value, (a, b) -> a + "," + b);
        }
        return map;
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    public byte[] body() throws IOException {
        if (body == null) {
            body = "gzip".equals(header("Content-Encoding"))
                    ? new GZIPInputStream(http.getRequestBody()).readAllBytes()
                    : http.getRequestBody().readAllBytes();
        }
        return body;
    }

    public String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /** The form fields of a urlencoded or multipart body. */
    public Map<String, String> form() throws IOException {
        if (form == null) {
            String type = String.valueOf(header("Content-Type"));
            form = type.startsWith("multipart/") ? Multipart.fields(type, body()) : parseForm(bodyText());
        }
        return form;
    }

    public JsonObject jsonBody() throws IOException {
        if (json == null) {
            json = JsonParser.parseString(bodyText());
        }
        return json.getAsJsonObject();
    }

    /** A parameter from the query, else from the form body. */
    public String param(String name) throws IOException {
        String v = query.get(name);
        if (v == null && !"GET".equals(http.getRequestMethod())) {
            String type = String.valueOf(header("Content-Type"));
            if (!type.contains("json")) {
                v = form().get(name);
            }
        }
        return v;
    }

    public void json(int code, JsonElement value) throws IOException {
        send(code, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void send(int code, String type, byte[] bytes) throws IOException {
        http.getResponseHeaders().set("Content-Type", type);
        http.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void fail(int code, String reason) {
        try {
            http.getResponseHeaders().set("X-Status-Reason", reason);
            json(code, Json.obj("success", false, "message", reason));
        } catch (IOException ignored) {
            // the client went away
        }
    }
}
