// Stand-in backend server for the app's HTTP calls (the real backend can't be had): plain JDK, 127.0.0.1 only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One server for every host name the app uses. It routes on the endpoint's file name, the last
 * path element of the URL ("login.htm"), whatever host and prefix came before it.
 * <p>
 * Answers are the app's envelope {"status":"1","msg":"…","body":[…]}; a failure has a status
 * other than "1" and a message. Every answer is computed from the {@link Store}. A string value
 * "/files/KEY" in an answer goes out as the full address of that file on this server.
 * <p>
 * Besides the endpoints:
 * <ul>
 * <li>GET /files/KEY serves a stored file (uploads and the images the seed data names).</li>
 * <li>POST /qiniu/upload?key=KEY&amp;token=TOKEN[&amp;x:uid=..&amp;x:path=..] is what the qiniu
 * stand-in's UploadManager calls: body = the raw bytes of the file. The token must come from
 * getAppImagesUpToken.htm / getAppVideoUpToken.htm. Answer 200 {"key","hash","accessoryId","url",
 * "domain","good_url","fsize"} (no envelope, as qiniu answers); 401 {"error"} for a token this
 * server did not issue; 400 {"error"} for an empty body. The file is then at /files/KEY.</li>
 * </ul>
 * An area adds its endpoints with {@link #add} from a register method called in the constructor.
 */
public class StubServer {

    /** Path under which stored files are served. */
    public static final String FILES = "/files/";
    /** Path the qiniu stand-in uploads to. */
    public static final String UPLOAD = "/qiniu/upload";
    /** Port used when main is given none. */
    public static final int DEFAULT_PORT = 8080;

    /** Works out the answer of one endpoint. */
    public interface Endpoint {
        /** The answer: a Map or List written as JSON, or a String written as it is. */
        Object answer(Request request) throws Exception;
    }

    /** Thrown by an endpoint to answer with another HTTP status. */
    public static class Refusal extends Exception {
        final int status;
        final Object answer;

        public Refusal(int status, Object answer) {
            super(String.valueOf(answer));
            this.status = status;
            this.answer = answer;
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Store store;
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        AccountEndpoints.register(this);
        HealthEndpoints.register(this);
        StartEndpoints.register(this);
        UploadEndpoints.register(this);
        ChatEndpoints.register(this);
        SigningEndpoints.register(this);
        ProfileEndpoints.register(this);
        GroupEndpoints.register(this);
        WorkbenchEndpoints.register(this);
        ShopEndpoints.register(this);
        MemberEndpoints.register(this);
        PageEndpoints.register(this);
    }

    /** Adds (or replaces) the endpoint with the given file name, e.g. "login.htm". */
    public void add(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public Store store() {
        return store;
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free port. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return this;
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** scheme://host:port of this server, the value the app's server setting takes. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts the server alone: java server.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = new StubServer(Store.load()).start(port);
        System.out.println("stand-in server on " + server.base());
    }

    /** Success envelope; body items are given one by one. */
    public static Map<String, Object> ok(String msg, Object... body) {
        return ok(msg, Arrays.asList(body));
    }

    /** Success envelope with the given body list. */
    public static Map<String, Object> ok(String msg, List<?> body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        answer.put("msg", msg);
        answer.put("body", body);
        return answer;
    }

    /** Success envelope whose body is a single value that is not a list (e.g. a code). */
    public static Map<String, Object> okValue(String msg, Object body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        answer.put("msg", msg);
        answer.put("body", body);
        return answer;
    }

    /** Failure envelope. */
    public static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        answer.put("msg", msg);
        answer.put("body", new ArrayList<Object>());
        return answer;
    }

    /**
     * One page of a list as the app reads it inside body[0]: currentPage, pageSize, totalPage,
     * the total under totalName ("rows" or "allRow") and the items under listName ("objs", …).
     */
    public static Map<String, Object> page(List<?> items, long currentPage, int pageSize, String totalName, String listName) {
        long page = Math.max(1, currentPage);
        int from = (int) Math.min(items.size(), (page - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("currentPage", page);
        result.put("pageSize", pageSize);
        result.put("totalPage", (items.size() + pageSize - 1) / pageSize);
        result.put(totalName, items.size());
        result.put(listName, new ArrayList<Object>(items.subList(from, to)));
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : base();
            byte[] body = Store.readAll(exchange.getRequestBody());
            if (path.startsWith(FILES)) {
                Store.StoredFile file = store.getFile(URLDecoder.decode(path.substring(FILES.length()), "UTF-8"));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.contentType, file.data);
                }
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1).trim();
            if (path.equals(UPLOAD)) {
                name = UPLOAD;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean form = type == null || type.startsWith("application/x-www-form-urlencoded");
            Request request = new Request(name, exchange.getRequestURI().getRawQuery(), body, form && !UPLOAD.equals(name), base, store);
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null && PageEndpoints.isPage(name)) {
                answer(exchange, 200, PageEndpoints.plain(request), base);
                return;
            }
            if (endpoint == null) {
                answer(exchange, 404, fail("没有这个接口: " + name), base);
                return;
            }
            Object result;
            synchronized (store) {
                result = endpoint.answer(request);
            }
            answer(exchange, 200, result, base);
        } catch (Refusal refusal) {
            answer(exchange, refusal.status, refusal.answer, "");
        } catch (Exception e) {
            answer(exchange, 500, fail("服务器错误: " + e), "");
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, int status, Object result, String base) throws IOException {
        String text = result instanceof String ? (String) result : Json.write(withAddresses(result, base));
        String type = text.startsWith("<!DOCTYPE html") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8";
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    /** A copy of the answer in which "/files/KEY" strings are full addresses on this server. */
    private static Object withAddresses(Object value, String base) {
        if (value instanceof String) {
            String s = (String) value;
            return s.startsWith(FILES) ? base + s : s;
        } else if (value instanceof Map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(entry.getKey(), withAddresses(entry.getValue(), base));
            }
            return copy;
        } else if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(withAddresses(item, base));
            }
            return copy;
        }
        return value;
    }
}
