package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in API server: picks the route by method and path (hosts are not told apart: the app's paths don't clash).
 * "{name}" in a route path matches one path segment, read back with Exchange.path(name).
 */
public class Router implements HttpHandler {
    public interface Route {
        void handle(Exchange ex) throws Exception;
    }

    public static class Entry {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Route route;

        Entry(String method, Pattern pattern, List<String> names, Route route) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.route = route;
        }
    }

    public final List<Entry> entries = new ArrayList<>();
    /** Answers a test asked for in place of a route's own ("GET /v1/agents/info" -> 500), until reset. */
    public final Map<String, Integer> faults = new ConcurrentHashMap<>();

    public void add(String method, String path, Route route) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        entries.add(new Entry(method, Pattern.compile(regex.toString()), names, route));
    }

    public void get(String path, Route route) {
        add("GET", path, route);
    }

    public void post(String path, Route route) {
        add("POST", path, route);
    }

    @Override
    public void handle(HttpExchange http) {
        Exchange ex = new Exchange(http);
        try {
            // the app writes some URLs with "//" after the host: the request line then reads as an
            // authority ("//api/v1/...") that belongs to the path
            URI uri = http.getRequestURI();
            String raw = uri.getRawAuthority() == null ? uri.getRawPath() : "/" + uri.getRawAuthority() + uri.getRawPath();
            String path = raw.replaceAll("/{2,}", "/");
            System.out.println(http.getRequestMethod() + " " + http.getRequestHeaders().getFirst("Host") + path);
            Integer fault = faults.get(http.getRequestMethod() + " " + path);
            if (fault != null) {
                ex.fail(fault, "Failure asked for by a test");
                return;
            }
            for (Entry e : entries) {
                Matcher m = e.pattern.matcher(path);
                if (e.method.equals(http.getRequestMethod()) && m.matches()) {
                    for (int i = 0; i < e.names.size(); i++) {
                        ex.pathParams.put(e.names.get(i), Exchange.decode(m.group(i + 1)));
                    }
                    e.route.handle(ex);
                    return;
                }
            }
            ex.fail(404, "No route for " + http.getRequestMethod() + " " + path);
        } catch (Exception e) {
            e.printStackTrace();
            ex.fail(500, String.valueOf(e.getMessage()));
        } finally {
            http.close();
        }
    }
}
