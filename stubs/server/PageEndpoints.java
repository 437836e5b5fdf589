// Stand-in backend server (no published backend can be had): the web pages the app's WebViews load.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages are the paths the WebViews load that are no ".htm" endpoint: names ending in ".html" or
 * ".jsp", or without a dot. A page with data is built from the store: rank.html (uid, sid) lists
 * the members of group sid by their points in "pointRecords", most first. Any other page is a
 * plain page with the path's name. The server sends them as text/html.
 */
public final class PageEndpoints {

    private PageEndpoints() {
    }

    static void register(StubServer server) {
        server.add("rank.html", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return rank(request);
            }
        });
    }

    /** Whether an endpoint name is a page a WebView loads. */
    static boolean isPage(String name) {
        return name.endsWith(".html") || name.endsWith(".jsp") || (!name.isEmpty() && name.indexOf('.') < 0);
    }

    /** The page of a path the server has no data for: its name. */
    static String plain(Request request) {
        return html(request.endpoint, "<p>" + escape(request.endpoint) + "</p>");
    }

    static String rank(Request request) {
        final Store store = request.store;
        Map<String, Object> group = store.find("groups", "sid", request.number("sid", 0));
        List<Object> members = new ArrayList<>();
        if (group != null && group.get("members") instanceof List) {
            members.addAll((List<?>) group.get("members"));
        }
        final Map<Object, Double> points = new HashMap<>();
        for (Object member : members) {
            double sum = 0;
            for (Map<String, Object> row : store.findAll("pointRecords", "uid", member)) {
                sum += Double.parseDouble(Store.text(row.get("points")));
            }
            points.put(member, sum);
        }
        Collections.sort(members, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return Double.compare(points.get(b), points.get(a));
            }
        });
        StringBuilder body = new StringBuilder("<ol>");
        for (Object member : members) {
            Map<String, Object> user = store.find("users", "uid", member);
            String name = user == null ? Store.text(member) : Store.text(user.get("trueName"));
            body.append("<li>").append(escape(name)).append(" ").append(points.get(member)).append("</li>");
        }
        body.append("</ol>");
        return html(group == null ? "rank" : Store.text(group.get("name")), body.toString());
    }

    private static String html(String title, String body) {
        return head(title).append(body).append("</body></html>").toString();
    }

    /** A page's opening up to its heading, the title; the caller appends the body and closes it. */
    static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                .append("</title></head><body><h3>").append(escape(title)).append("</h3>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
