// Stand-in backend server (no published backend can be had): the start pages (workbench, expert home, first-login info, labels).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The expert's counters are computed from the tables other pages keep: "healthTeams" (tid, name,
 * mid = expert), "signApplies" (uid, tid, isPass: 1 pending review, 2 passed), "schedules" (sid,
 * uid, mid, tid, content, addTime, status 1 to supervise / 2 to read, isTop), "habits" (mid,
 * checkStatus 0 unread, warnStatus 0 not supervised), "habitRecords" (uid), "notes" (mid,
 * colorType 2 red, 1 yellow, status 0 open) and
 * "warnDatas" (mid, status 0 unhandled). Labels are the table "labels" (mid, mName); a user's
 * label is the user's "label" column.
 * <p>
 * healthPlane.htm (uid) the workbench counters; mavinHome.htm (uid) the expert's head;
 * scheduleList.htm (uid, currentPage) the expert's schedules, top first then newest; scheduleDel.htm
 * (sid) and scheduleTop.htm (sid); perfectUserInfo.htm (uid, trueName, sex) first-login info;
 * getMavinLabel.htm (uid) and saveMavinLabel.htm (uid, mid).
 */
public final class StartEndpoints {

    private static final int PAGE_SIZE = 10;

    private StartEndpoints() {
    }

    static void register(StubServer server) {
        server.add("healthPlane.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return healthPlane(request);
            }
        });
        server.add("mavinHome.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return mavinHome(request);
            }
        });
        server.add("scheduleList.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return scheduleList(request);
            }
        });
        server.add("scheduleDel.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                long sid = request.number("sid", 0);
                return request.store.delete("schedules", "sid", sid) > 0
                        ? StubServer.ok("删除成功") : StubServer.fail("该进度不存在");
            }
        });
        server.add("scheduleTop.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> schedule = request.store.find("schedules", "sid", request.number("sid", 0));
                if (schedule == null) {
                    return StubServer.fail("该进度不存在");
                }
                schedule.put("isTop", System.currentTimeMillis());
                return StubServer.ok("置顶成功");
            }
        });
        server.add("perfectUserInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return perfectUserInfo(request);
            }
        });
        server.add("getMavinLabel.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return labels(request);
            }
        });
        server.add("saveMavinLabel.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return saveLabel(request);
            }
        });
    }

    static Map<String, Object> healthPlane(Request request) {
        long uid = request.uid();
        Map<String, Object> user = request.store.find("users", "uid", uid);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Set<Object> teams = teamIds(request.store, uid);
        int signCount = 0;
        for (Map<String, Object> apply : request.store.rows("signApplies")) {
            if (contains(teams, apply.get("tid")) && Store.number(apply.get("isPass")) == 1) {
                signCount++;
            }
        }
        int scheduleCheck = 0;
        int scheduleWarn = 0;
        for (Map<String, Object> schedule : request.store.findAll("schedules", "mid", uid)) {
            if (Store.number(schedule.get("status")) == 2) {
                scheduleCheck++;
            } else if (Store.number(schedule.get("status")) == 1) {
                scheduleWarn++;
            }
        }
        int habitCheck = 0;
        int habitWarn = 0;
        for (Map<String, Object> habit : request.store.findAll("habits", "mid", uid)) {
            if (Store.number(habit.get("checkStatus")) == 0) {
                habitCheck++;
            }
            if (Store.number(habit.get("warnStatus")) == 0) {
                habitWarn++;
            }
        }
        int red = 0;
        int yellow = 0;
        for (Map<String, Object> note : request.store.findAll("notes", "mid", uid)) {
            if (Store.number(note.get("status")) == 0) {
                red += Store.number(note.get("colorType")) == 2 ? 1 : 0;
                yellow += Store.number(note.get("colorType")) == 1 ? 1 : 0;
            }
        }
        int warnCount = 0;
        for (Map<String, Object> warn : request.store.findAll("warnDatas", "mid", uid)) {
            warnCount += Store.number(warn.get("status")) == 0 ? 1 : 0;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("scheduleWarn", scheduleWarn);
        body.put("scheduleCheck", scheduleCheck);
        body.put("habitWarn", habitWarn);
        body.put("habitCheck", habitCheck);
        body.put("unReadNum", Store.number(user.get("unReadNum")));
        body.put("redNoteCount", red);
        body.put("yellowNoteCount", yellow);
        body.put("warnCount", warnCount);
        body.put("teamNum", teams.size());
        body.put("uid", Store.text(uid));
        body.put("name", Store.text(user.get("trueName")));
        body.put("userImg", Store.text(user.get("user_img")));
        body.put("hasMessage", Store.number(user.get("unReadNum")) > 0 ? 1 : 0);
        body.put("signCount", signCount);
        return StubServer.ok("", body);
    }

    static Map<String, Object> mavinHome(Request request) {
        long uid = request.uid();
        Map<String, Object> user = request.store.find("users", "uid", uid);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Set<Object> members = members(request.store, uid);
        int dataNum = 0;
        for (Map<String, Object> record : request.store.rows("habitRecords")) {
            if (contains(members, record.get("uid"))) {
                dataNum++;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("memberNum", members.size());
        body.put("dataNum", dataNum);
        body.put("uid", Store.text(uid));
        body.put("name", Store.text(user.get("trueName")));
        body.put("userImg", Store.text(user.get("user_img")));
        return StubServer.ok("", body);
    }

    static Map<String, Object> scheduleList(Request request) {
        List<Map<String, Object>> schedules = new ArrayList<>(request.store.findAll("schedules", "mid", request.uid()));
        Collections.sort(schedules, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int top = Long.compare(Store.number(b.get("isTop")), Store.number(a.get("isTop")));
                return top != 0 ? top : Store.text(b.get("addTime")).compareTo(Store.text(a.get("addTime")));
            }
        });
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> schedule : schedules) {
            Map<String, Object> member = request.store.find("users", "uid", schedule.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", member == null ? "" : Store.text(member.get("trueName")));
            item.put("msg", Store.text(schedule.get("content")));
            item.put("time", Store.text(schedule.get("addTime")));
            item.put("uid", Store.number(schedule.get("uid")));
            item.put("userImg", member == null ? "" : Store.text(member.get("user_img")));
            item.put("tid", Store.number(schedule.get("tid")));
            item.put("sid", Store.number(schedule.get("sid")));
            item.put("mid", Store.text(schedule.get("mid")));
            items.add(item);
        }
        return StubServer.ok("", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "data"));
    }

    static Map<String, Object> perfectUserInfo(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        String trueName = request.param("trueName", "").trim();
        long sex = request.number("sex", 0);
        if (trueName.isEmpty()) {
            return StubServer.fail("请输入真实姓名");
        }
        if (sex != 1 && sex != 2) {
            return StubServer.fail("请选择性别");
        }
        user.put("trueName", trueName);
        user.put("sex", sex);
        user.put("messageStatus", 1);
        return StubServer.ok("保存成功");
    }

    static Map<String, Object> labels(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        List<Map<String, Object>> body = new ArrayList<>();
        for (Map<String, Object> label : request.store.rows("labels")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mid", Store.text(label.get("mid")));
            item.put("mName", Store.text(label.get("mName")));
            item.put("select", Store.same(label.get("mid"), user.get("label")) ? 1 : 0);
            body.add(item);
        }
        return StubServer.ok("", body);
    }

    static Map<String, Object> saveLabel(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        String mid = request.param("mid", "");
        if (request.store.find("labels", "mid", mid) == null) {
            return StubServer.fail("请选择标签");
        }
        user.put("label", mid);
        user.put("meteStatus", 1);
        return StubServer.ok("保存成功");
    }

    /** The ids of the teams the expert leads. */
    private static Set<Object> teamIds(Store store, long mid) {
        Set<Object> ids = new LinkedHashSet<>();
        for (Map<String, Object> team : store.findAll("healthTeams", "mid", mid)) {
            ids.add(Store.text(team.get("tid")));
        }
        return ids;
    }

    /** The users whose sign-up to one of the expert's teams was passed. */
    private static Set<Object> members(Store store, long mid) {
        Set<Object> teams = teamIds(store, mid);
        Set<Object> uids = new LinkedHashSet<>();
        for (Map<String, Object> apply : store.rows("signApplies")) {
            if (contains(teams, apply.get("tid")) && Store.number(apply.get("isPass")) == 2) {
                uids.add(Store.text(apply.get("uid")));
            }
        }
        return uids;
    }

    private static boolean contains(Set<Object> texts, Object value) {
        return value != null && texts.contains(Store.text(value));
    }
}
