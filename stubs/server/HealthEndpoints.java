// Stand-in backend server (no published backend can be had): health-data entry, data pages and the band's uploads.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Values entered are rows of "bodyMetas" (id, uid, word, value, time "yyyy-MM-dd HH:mm:ss");
 * the metrics the app may save are "bodyMetaKinds" (word, name, type 1 typed / 2 circle /
 * 3 ruler, min, max, unit, def, len = decimals, group 1 national-10 / 2 constitution / 3 blood
 * glucose / 4 blood pressure / 5 sport); a user's devices are "equipment" (uid, name, color,
 * words: the metrics it shows, comma-separated); exam codes are "examCodes" (uid, tjCode); the
 * band's uploaded packets are "bandPackets" (uid, day "yyyy-MM-dd", userDay "uid/day", slot, packet), and each
 * uploaded day also sets that day's band steps (buNum) and sleep hours in "bodyMetas".
 * <p>
 * Parameters: saveOneBodyMeta.htm (uid, data = word, value); getOneWeekDataV2.htm (uid, key =
 * words, comma-separated); bindingEquipment.htm (uid); userTjCode.htm (uid); checkhardWare.htm
 * (uid); savehardWareV2.htm (uid, dataJson = JSON list of the band's packets in hex). The H5
 * pages (bloodSugarDatav1.html, bloodpressDatav1.html, bodyv1.html,
 * NativeApp_soloDataShowPart3.html, NativeApp_addDataPart3.html,
 * NativeApp_addDataPart3_mixItem.html; uid, type) are HTML built from the same rows; the add
 * pages post to saveOneBodyMeta.htm.
 */
public final class HealthEndpoints {

    /** Days in the charts of getOneWeekDataV2.htm, today last. */
    static final int WEEK = 7;
    /** Band packets in one day's upload: one a 15-minute slot. */
    static final int SLOTS = 96;

    private HealthEndpoints() {
    }

    static void register(StubServer server) {
        server.add("saveOneBodyMeta.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return save(request);
            }
        });
        server.add("getOneWeekDataV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return week(request);
            }
        });
        server.add("bindingEquipment.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return equipment(request);
            }
        });
        server.add("userTjCode.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return examCode(request);
            }
        });
        server.add("checkhardWare.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return lastUpload(request);
            }
        });
        server.add("savehardWareV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return upload(request);
            }
        });
        StubServer.Endpoint page = new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return page(request);
            }
        };
        for (String name : new String[]{"bloodSugarDatav1.html", "bloodpressDatav1.html", "bodyv1.html",
                "NativeApp_soloDataShowPart3.html", "NativeApp_addDataPart3.html", "NativeApp_addDataPart3_mixItem.html"}) {
            server.add(name, page);
        }
    }

    static Map<String, Object> save(Request request) {
        Store store = request.store;
        long uid = request.uid();
        String word = request.param("data", "");
        String value = request.param("value", "").trim();
        if (store.find("users", "uid", uid) == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> kind = store.find("bodyMetaKinds", "word", word);
        if (kind == null) {
            return StubServer.fail("没有这项数据");
        }
        if (value.isEmpty()) {
            return StubServer.fail("请输入数据");
        }
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return StubServer.fail("请输入正确的数值");
        }
        if (number < Double.parseDouble(Store.text(kind.get("min"))) || number > Double.parseDouble(Store.text(kind.get("max")))) {
            return StubServer.fail(Store.text(kind.get("name")) + "超出范围");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", uid);
        row.put("word", word);
        row.put("value", value);
        row.put("time", now());
        store.insert("bodyMetas", "id", row);
        return StubServer.ok("保存成功");
    }

    static Map<String, Object> week(Request request) {
        Store store = request.store;
        long uid = request.uid();
        List<Object> body = new ArrayList<>();
        for (String word : request.param("key", "").split(",")) {
            Map<String, Object> kind = store.find("bodyMetaKinds", "word", word.trim());
            if (kind == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", kind.get("name"));
            item.put("type", kind.get("type"));
            item.put("bid", store.rows("bodyMetaKinds").indexOf(kind) + 1);
            item.put("min", Store.text(kind.get("min")));
            item.put("max", Store.text(kind.get("max")));
            item.put("unit", kind.get("unit"));
            item.put("def", Store.text(kind.get("def")));
            item.put("len", kind.get("len"));
            item.put("enName", kind.get("word"));
            List<Object> days = new ArrayList<>();
            for (int back = WEEK - 1; back >= 0; back--) {
                String day = day(back);
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("time", day.substring(5).replace('-', '.'));
                Map<String, Object> last = latest(store, uid, word.trim(), day);
                point.put("value", last == null ? "" : Store.text(last.get("value")));
                days.add(point);
            }
            item.put("datalist", days);
            body.add(item);
        }
        return StubServer.ok("查询成功", body);
    }

    static Map<String, Object> equipment(Request request) {
        Store store = request.store;
        long uid = request.uid();
        List<Object> body = new ArrayList<>();
        for (Map<String, Object> device : store.findAll("equipment", "uid", uid)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", device.get("name"));
            item.put("color", device.get("color"));
            String lastTime = "";
            List<Object> values = new ArrayList<>();
            for (String word : Store.text(device.get("words")).split(",")) {
                Map<String, Object> kind = store.find("bodyMetaKinds", "word", word);
                Map<String, Object> last = latest(store, uid, word, null);
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("name", kind == null ? word : kind.get("name"));
                value.put("value", last == null ? "" : Store.text(last.get("value")));
                values.add(value);
                if (last != null && Store.text(last.get("time")).compareTo(lastTime) > 0) {
                    lastTime = Store.text(last.get("time"));
                }
            }
            item.put("lastTime", lastTime);
            item.put("value", values);
            body.add(item);
        }
        return StubServer.ok("查询成功", body);
    }

    static Map<String, Object> examCode(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> code = request.store.find("examCodes", "uid", request.uid());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("trueName", user.get("trueName"));
        item.put("tjCode", code == null ? "" : code.get("tjCode"));
        item.put("userImg", user.get("user_img"));
        return StubServer.ok("查询成功", item);
    }

    static Map<String, Object> lastUpload(Request request) {
        String last = "";
        for (Map<String, Object> packet : request.store.findAll("bandPackets", "uid", request.uid())) {
            String day = Store.text(packet.get("day"));
            if (day.compareTo(last) > 0) {
                last = day;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        // "0" when nothing was ever uploaded; else the last uploaded day as "yyyy-MM-dd HH:mm:ss"
        item.put("lastTime", last.isEmpty() ? "0" : last + " 23:59:59");
        return StubServer.ok("查询成功", item);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> upload(Request request) {
        Store store = request.store;
        long uid = request.uid();
        if (store.find("users", "uid", uid) == null) {
            return StubServer.fail("用户不存在");
        }
        Object parsed;
        try {
            parsed = Json.parse(request.param("dataJson", ""));
        } catch (RuntimeException e) {
            return StubServer.fail("数据格式错误");
        }
        if (!(parsed instanceof List) || ((List<Object>) parsed).isEmpty()) {
            return StubServer.fail("数据格式错误");
        }
        Map<String, List<String>> days = new LinkedHashMap<>();
        for (Object item : (List<Object>) parsed) {
            String hex = String.valueOf(item).toLowerCase(Locale.ROOT);
            if (hex.length() != 32 || !hex.startsWith("43")) {
                return StubServer.fail("数据格式错误");
            }
            if (hex.startsWith("43ff")) {
                continue; // the band had nothing that day
            }
            String day = "20" + hex.substring(4, 6) + "-" + hex.substring(6, 8) + "-" + hex.substring(8, 10);
            List<String> packets = days.get(day);
            if (packets == null) {
                packets = new ArrayList<>();
                days.put(day, packets);
            }
            packets.add(hex);
        }
        for (Map.Entry<String, List<String>> day : days.entrySet()) {
            // a day uploaded again replaces what was kept of it
            store.delete("bandPackets", "userDay", uid + "/" + day.getKey());
            int steps = 0;
            int sleepSlots = 0;
            for (String hex : day.getValue()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", uid);
                row.put("day", day.getKey());
                row.put("userDay", uid + "/" + day.getKey());
                row.put("slot", Integer.parseInt(hex.substring(10, 12), 16));
                row.put("packet", hex);
                store.insert("bandPackets", null, row);
                if ("00".equals(hex.substring(12, 14))) {
                    steps += Integer.parseInt(hex.substring(20, 22) + hex.substring(18, 20), 16);
                } else if (!"0000000000000000".equals(hex.substring(14, 30))) {
                    sleepSlots++;
                }
            }
            setBandValue(store, uid, "buNum", day.getKey(), String.valueOf(steps));
            setBandValue(store, uid, "sleep", day.getKey(), String.valueOf(sleepSlots * 15 / 60));
        }
        return StubServer.ok("上传成功");
    }

    /** The band's value of a day replaces the one it uploaded before for that day. */
    private static void setBandValue(Store store, long uid, String word, String day, String value) {
        for (Map<String, Object> row : store.findAll("bodyMetas", "uid", uid)) {
            if (word.equals(row.get("word")) && "band".equals(row.get("from"))
                    && Store.text(row.get("time")).startsWith(day)) {
                store.delete("bodyMetas", "id", row.get("id"));
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", uid);
        row.put("word", word);
        row.put("value", value);
        row.put("time", day + " 23:59:59");
        row.put("from", "band");
        store.insert("bodyMetas", "id", row);
    }

    static String page(Request request) {
        Store store = request.store;
        String uid = request.param("uid", "");
        String type = request.param("type", "");
        String name = request.endpoint;
        List<String> words = new ArrayList<>();
        String title;
        if (name.startsWith("bloodSugar")) {
            title = "血糖";
            words.addAll(groupWords(store, "3"));
        } else if (name.startsWith("bloodpress")) {
            title = "血压";
            words.addAll(groupWords(store, "4"));
        } else if (name.startsWith("bodyv1") || name.endsWith("mixItem.html")) {
            title = "1".equals(type) ? "国民十项" : "2".equals(type) ? "体质分析" : "3".equals(type) ? "血糖" : "4".equals(type) ? "血压" : "数据";
            words.addAll(groupWords(store, type));
        } else {
            Map<String, Object> kind = store.find("bodyMetaKinds", "word", type);
            title = kind == null ? type : Store.text(kind.get("name"));
            words.add(type);
        }
        StringBuilder html = PageEndpoints.head(title);
        boolean add = name.startsWith("NativeApp_addData");
        for (String word : words) {
            Map<String, Object> kind = store.find("bodyMetaKinds", "word", word);
            if (kind == null) {
                continue;
            }
            if (add) {
                html.append("<form method=\"post\" action=\"saveOneBodyMeta.htm\">").append(label(kind))
                        .append("<input type=\"hidden\" name=\"uid\" value=\"").append(PageEndpoints.escape(uid)).append("\">")
                        .append("<input type=\"hidden\" name=\"data\" value=\"").append(PageEndpoints.escape(word)).append("\">")
                        .append("<input type=\"number\" step=\"any\" name=\"value\" value=\"").append(PageEndpoints.escape(Store.text(kind.get("def")))).append("\">")
                        .append("<button type=\"submit\">保存</button></form>");
            } else {
                List<Map<String, Object>> values = new ArrayList<>();
                for (Map<String, Object> row : store.findAll("bodyMetas", "uid", uid)) {
                    if (word.equals(row.get("word"))) {
                        values.add(row);
                    }
                }
                appendTable(html, kind, values);
            }
        }
        return html.append("</body></html>").toString();
    }

    /** A metric's values as a table under its name and unit. */
    static void appendTable(StringBuilder html, Map<String, Object> kind, List<Map<String, Object>> values) {
        html.append("<table><caption>").append(label(kind)).append("</caption>");
        for (Map<String, Object> row : values) {
            html.append("<tr><td>").append(PageEndpoints.escape(Store.text(row.get("time")))).append("</td><td>")
                    .append(PageEndpoints.escape(Store.text(row.get("value")))).append("</td></tr>");
        }
        html.append("</table>");
    }

    private static String label(Map<String, Object> kind) {
        return PageEndpoints.escape(Store.text(kind.get("name"))) + "（" + PageEndpoints.escape(Store.text(kind.get("unit"))) + "）";
    }

    private static List<String> groupWords(Store store, String group) {
        List<String> words = new ArrayList<>();
        for (Map<String, Object> kind : store.findAll("bodyMetaKinds", "group", group)) {
            words.add(Store.text(kind.get("word")));
        }
        return words;
    }

    /** The user's last value of the word (on the day "yyyy-MM-dd" when one is given), or null. */
    private static Map<String, Object> latest(Store store, long uid, String word, String day) {
        Map<String, Object> last = null;
        for (Map<String, Object> row : store.findAll("bodyMetas", "uid", uid)) {
            String time = Store.text(row.get("time"));
            if (word.equals(row.get("word")) && (day == null || time.startsWith(day))
                    && (last == null || time.compareTo(Store.text(last.get("time"))) >= 0)) {
                last = row;
            }
        }
        return last;
    }

    private static String day(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
