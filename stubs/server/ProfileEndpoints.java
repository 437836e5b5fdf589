// Stand-in backend server (no published backend can be had): the profile, credits, feedback and message centre endpoints.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Profile edits go into the table "users"; points changes are the table "pointRecords" (uid,
 * addTime, description, points, type); feedback is kept in "appMsgs" (uid, msg, addTime); push
 * messages of the message centre are "jpushMsgs" (pid, uid, type, logType, msg, addTime, read
 * "0"/"1", extra) and a user's unReadNum follows his unread messages.
 * <p>
 * Parameters: updateInfo.htm (uid, type 3 sex / 4 birthday, value); updateMavinInfo.htm (uid,
 * param 0 fixed price with price / 1 price range); userPoints.htm (uid); points_record.htm (uid,
 * pageNo); saveAppMsgInfo.htm (uid, msg); getJpushMsg.htm (uid, currentPage);
 * changeJpushMsgReadStatus.htm (uid); getJpushMsgInfo.htm (pid); myFamilyHealthInfo.htm (uid: the
 * user and his family, who are his rows of "friends"); loginV3.htm (uid: switch to that account).
 */
public final class ProfileEndpoints {

    /** Records on one page of points_record.htm. */
    static final int RECORD_PAGE_SIZE = 10;
    /** Messages on one page of getJpushMsg.htm. */
    static final int MESSAGE_PAGE_SIZE = 10;

    private ProfileEndpoints() {
    }

    static void register(StubServer server) {
        server.add("updateInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return updateInfo(request);
            }
        });
        server.add("updateMavinInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return updateMavinInfo(request);
            }
        });
        server.add("userPoints.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return userPoints(request);
            }
        });
        server.add("points_record.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return pointsRecord(request);
            }
        });
        server.add("saveAppMsgInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return saveFeedback(request);
            }
        });
        server.add("getJpushMsg.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return messages(request);
            }
        });
        server.add("changeJpushMsgReadStatus.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return markAllRead(request);
            }
        });
        server.add("getJpushMsgInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return message(request);
            }
        });
        server.add("myFamilyHealthInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return family(request);
            }
        });
        server.add("loginV3.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return switchUser(request);
            }
        });
    }

    static Map<String, Object> updateInfo(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        String type = request.param("type", "");
        String value = request.param("value", "");
        if ("3".equals(type)) {
            if (!"1".equals(value) && !"2".equals(value)) {
                return StubServer.fail("请选择性别");
            }
            user.put("sex", Long.parseLong(value));
        } else if ("4".equals(type)) {
            if (!value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                return StubServer.fail("请选择生日");
            }
            user.put("birthday", value);
        } else {
            return StubServer.fail("参数错误");
        }
        return StubServer.ok("修改成功");
    }

    static Map<String, Object> updateMavinInfo(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (!"mavin".equals(user.get("role"))) {
            return StubServer.fail("您还不是专家");
        }
        String param = request.param("param", "");
        if ("1".equals(param)) {
            user.put("priceType", "1");
        } else if ("0".equals(param)) {
            long price = request.number("price", -1);
            if (price < 0) {
                return StubServer.fail("请输入价格");
            }
            if (price < Store.number(user.get("fd_min_price")) || price > Store.number(user.get("fd_max_price"))) {
                return StubServer.fail("请输入区间内的价格");
            }
            user.put("priceType", "0");
            user.put("fd_price", price);
        } else {
            return StubServer.fail("参数错误");
        }
        return StubServer.ok("修改成功");
    }

    /** The user's points and his place among all users by points (1 = most). */
    static Map<String, Object> userPoints(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        List<Map<String, Object>> users = request.store.rows("users");
        long points = Store.number(user.get("points"));
        int rank = 1;
        for (Map<String, Object> other : users) {
            if (Store.number(other.get("points")) > points) {
                rank++;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("allRank", users.size());
        body.put("userid", user.get("uid"));
        body.put("rank", rank);
        body.put("points", points);
        return StubServer.ok("", body);
    }

    /** One page of the user's points changes, newest first. */
    static Map<String, Object> pointsRecord(Request request) {
        long uid = request.uid();
        if (request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("用户不存在");
        }
        List<Map<String, Object>> records = newestFirst(request.store.findAll("pointRecords", "uid", uid));
        long pageNo = Math.max(1, request.number("pageNo", 1));
        int from = (int) Math.min(records.size(), (pageNo - 1) * RECORD_PAGE_SIZE);
        int to = Math.min(records.size(), from + RECORD_PAGE_SIZE);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> record : records.subList(from, to)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("addTime", Store.text(record.get("addTime")));
            item.put("description", Store.text(record.get("description")));
            item.put("points", Store.text(record.get("points")));
            item.put("type", Store.text(record.get("type")));
            page.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("totalPageCount", (records.size() + RECORD_PAGE_SIZE - 1) / RECORD_PAGE_SIZE);
        body.put("pageNo", String.valueOf(pageNo));
        body.put("records", page);
        return StubServer.ok("", body);
    }

    static Map<String, Object> saveFeedback(Request request) {
        String msg = request.param("msg", "").trim();
        if (request.store.find("users", "uid", request.uid()) == null) {
            return StubServer.fail("请先登录");
        }
        if (msg.isEmpty()) {
            return StubServer.fail("内容不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", request.uid());
        row.put("msg", msg);
        row.put("addTime", now());
        request.store.insert("appMsgs", "id", row);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("sucess", "1");
        return StubServer.ok("提交成功", body);
    }

    /** One page of the user's push messages, newest first, paged as rows/objs. */
    static Map<String, Object> messages(Request request) {
        long uid = request.uid();
        if (request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : newestFirst(request.store.findAll("jpushMsgs", "uid", uid))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("pid", Store.text(row.get("pid")));
            item.put("type", Store.text(row.get("type")));
            item.put("msg", Store.text(row.get("msg")));
            item.put("addTime", Store.text(row.get("addTime")));
            item.put("read", Store.text(row.get("read")));
            item.put("logType", Store.text(row.get("logType")));
            if (row.get("extra") != null) {
                item.put("extra", row.get("extra"));
            }
            items.add(item);
        }
        long page = request.number("currentPage", 1);
        return StubServer.ok("", StubServer.page(items, page, MESSAGE_PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> markAllRead(Request request) {
        long uid = request.uid();
        Map<String, Object> user = request.store.find("users", "uid", uid);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        for (Map<String, Object> row : request.store.findAll("jpushMsgs", "uid", uid)) {
            row.put("read", "1");
        }
        user.put("unReadNum", 0);
        return StubServer.ok("操作成功");
    }

    /** One message; reading it marks it read. */
    static Map<String, Object> message(Request request) {
        Map<String, Object> row = request.store.find("jpushMsgs", "pid", request.param("pid", ""));
        if (row == null) {
            return StubServer.fail("消息不存在");
        }
        row.put("read", "1");
        Map<String, Object> user = request.store.find("users", "uid", row.get("uid"));
        if (user != null) {
            int unread = 0;
            for (Map<String, Object> other : request.store.findAll("jpushMsgs", "uid", row.get("uid"))) {
                if (!"1".equals(Store.text(other.get("read")))) {
                    unread++;
                }
            }
            user.put("unReadNum", unread);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("pid", Store.number(row.get("pid")));
        body.put("msg", Store.text(row.get("msg")));
        body.put("addTime", Store.text(row.get("addTime")));
        body.put("type", Store.number(row.get("type")));
        return StubServer.ok("", body);
    }

    /** The user himself and his family: the users of his rows in "friends", with his remark for each. */
    static Map<String, Object> family(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        Map<String, Object> myself = new LinkedHashMap<>();
        myself.put("uid", Store.number(user.get("uid")));
        myself.put("name", Store.text(user.get("trueName")));
        myself.put("images", Store.text(user.get("user_img")));
        myself.put("relationBZ", "");
        List<Object> family = new ArrayList<>();
        for (Map<String, Object> row : request.store.findAll("friends", "uid", request.uid())) {
            Map<String, Object> member = request.store.find("users", "uid", row.get("fid"));
            if (member == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uid", Store.number(member.get("uid")));
            item.put("name", Store.text(member.get("trueName")));
            item.put("images", Store.text(member.get("user_img")));
            item.put("relationBZ", row.get("remark") == null ? "" : Store.text(row.get("remark")));
            family.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("myself", myself);
        body.put("family", family);
        return StubServer.ok("", body);
    }

    /** Switches to a family member's account (uid): answers as login.htm does. */
    static Map<String, Object> switchUser(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", user.get("uid"));
        body.put("messageStatus", Store.number(user.get("messageStatus")));
        body.put("meteStatus", Store.number(user.get("meteStatus")));
        return StubServer.ok("登录成功", body);
    }

    /** The rows sorted by addTime ("yyyy-MM-dd HH:mm:ss"), the latest first. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.text(b.get("addTime")).compareTo(Store.text(a.get("addTime")));
            }
        });
        return sorted;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
