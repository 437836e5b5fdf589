// Stand-in backend server (no published backend can be had): one request as the endpoints see it.
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request (query string and form body together), its raw body and the
 * address the server was reached on.
 */
public class Request {

    /** Endpoint name: the last path element, e.g. "login.htm". */
    public final String endpoint;
    /** Query and form parameters; a form value wins over a query value of the same name. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Every value of each parameter in the order sent (a repeated name keeps only its last in params). */
    private final Map<String, List<String>> values = new LinkedHashMap<>();
    /** The raw body (empty for a form post that was read into params as well). */
    public final byte[] body;
    /** scheme://host:port the client used to reach the server. */
    public final String base;
    /** The store the endpoints read and change. */
    public final Store store;

    Request(String endpoint, String query, byte[] body, boolean form, String base, Store store) {
        this.endpoint = endpoint;
        this.body = body;
        this.base = base;
        this.store = store;
        parse(query);
        if (form) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A parameter, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter, or the fallback when it was not sent or is empty. */
    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** All values sent under the name (query first, then form), empty when none was sent. */
    public List<String> values(String name) {
        List<String> found = values.get(name);
        return found == null ? new ArrayList<String>() : new ArrayList<>(found);
    }

    /** A whole-number parameter, or the fallback when it is missing or not a number. */
    public long number(String name, long fallback) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The caller's user id (parameter uid), 0 when none was sent. */
    public long uid() {
        return number("uid", 0);
    }

    /** Full address of a file the server keeps. */
    public String fileUrl(String key) {
        return base + StubServer.FILES + key;
    }

    private void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // a file address on this server is kept as its path, so it stays valid on another port
            if (value.startsWith(base + StubServer.FILES)) {
                value = value.substring(base.length());
            }
            params.put(name, value);
            if (!values.containsKey(name)) {
                values.put(name, new ArrayList<String>());
            }
            values.get(name).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
