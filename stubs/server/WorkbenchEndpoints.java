// Stand-in backend server (no published backend can be had): the workbench's client management (notes, abnormal data, data messages, member schedules).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "notes", the management notes (mnid, mid = the expert who wrote it, uid = the member it
 * is about, tid, colorType 1 ordinary (yellow) / 2 important (red), status 0 open / 1 handled,
 * content, addTime, signUid, signMsg, signDate); "warnDatas", the members' abnormal data (wid,
 * uid = the member, mid = the expert, tid, dataType, unit, val, testTime, addTime, status 0
 * unread / 1 read); "dataMessages", the members' data messages to the expert (did, uid, mid, tid,
 * msg, time, isRead 0 / 1); the member schedules are StartEndpoints' "schedules".
 * <p>
 * getManageList.htm (uid = the expert, color, currentPage) the expert's notes of that colour, a
 * handled one with color 0; manageNoteListV2.htm (uid = the member, tid, currentPage) the notes of
 * one member; manageNoteInfo.htm (mnid); manageNoteSign.htm (signUid, content, mnid) handles a
 * note; manageNoteSave.htm (uid = the expert, keeper = the member, tid, colorType, content) is what
 * the release.html page posts; the H5 pages admin-note.html (uid, mid) and release.html (uid, tid,
 * mid) are HTML built from the same rows, new-user.html (uid) the sign-ups to the expert's teams.
 * warnDateLogPlaneList.htm (uid = the expert, currentPage) the members with unread abnormal data;
 * warnDateLogList.htm (uid = the member, tid, currentPage) their unread data, newest first;
 * changeWarnDateLogStatus.htm (wid) marks one read. dataMessage.htm (uid = the expert,
 * currentPage) the data messages, newest first. scheduleLogList.htm (uid = the member, tid,
 * currentPage) the member's schedules, top first then newest.
 */
public final class WorkbenchEndpoints {

    private static final int PAGE_SIZE = 10;
    /** The color a handled note is listed with (green: neither yellow nor red). */
    private static final int HANDLED = 0;

    private WorkbenchEndpoints() {
    }

    interface Answer {
        Object answer(Request request);
    }

    private static void add(StubServer server, String name, final Answer answer) {
        server.add(name, new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return answer.answer(request);
            }
        });
    }

    static void register(StubServer server) {
        add(server, "getManageList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return manageList(request);
            }
        });
        add(server, "manageNoteListV2.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return memberNotes(request);
            }
        });
        add(server, "manageNoteInfo.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return noteInfo(request);
            }
        });
        add(server, "manageNoteSign.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return signNote(request);
            }
        });
        add(server, "manageNoteSave.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return saveNote(request);
            }
        });
        add(server, "admin-note.html", new Answer() {
            @Override
            public Object answer(Request request) {
                return notesPage(request);
            }
        });
        add(server, "release.html", new Answer() {
            @Override
            public Object answer(Request request) {
                return releasePage(request);
            }
        });
        add(server, "new-user.html", new Answer() {
            @Override
            public Object answer(Request request) {
                return newUserPage(request);
            }
        });
        add(server, "warnDateLogPlaneList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return warnMembers(request);
            }
        });
        add(server, "warnDateLogList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return warnList(request);
            }
        });
        add(server, "changeWarnDateLogStatus.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> warn = request.store.find("warnDatas", "wid", request.param("wid", ""));
                if (warn == null) {
                    return StubServer.fail("该数据不存在");
                }
                warn.put("status", 1);
                return StubServer.ok("已阅");
            }
        });
        add(server, "dataMessage.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return dataMessages(request);
            }
        });
        add(server, "scheduleLogList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return scheduleLog(request);
            }
        });
    }

    // ---- notes ----

    static Map<String, Object> manageList(Request request) {
        String color = request.param("color", "");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> note : newestFirst(request.store.findAll("notes", "mid", request.uid()))) {
            if (!color.isEmpty() && !Store.same(note.get("colorType"), color)) {
                continue;
            }
            Map<String, Object> member = user(request.store, note.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("trueName", Store.text(member.get("trueName")));
            item.put("user_img", Store.text(member.get("user_img")));
            item.put("addTime", Store.text(note.get("addTime")));
            item.put("teamName", teamName(request.store, note.get("tid")));
            item.put("content", Store.text(note.get("content")));
            item.put("mid", Store.text(note.get("mnid")));
            item.put("color", color(note));
            items.add(item);
        }
        return StubServer.ok("", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "objs"));
    }

    static Map<String, Object> memberNotes(Request request) {
        String tid = request.param("tid", "");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> note : newestFirst(request.store.findAll("notes", "uid", request.param("uid", "")))) {
            if (!tid.isEmpty() && !Store.same(note.get("tid"), tid)) {
                continue;
            }
            Map<String, Object> writer = user(request.store, note.get("mid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("color", color(note));
            item.put("trueName", Store.text(writer.get("trueName")));
            item.put("content", Store.text(note.get("content")));
            item.put("tid", Store.number(note.get("tid")));
            item.put("user_img", Store.text(writer.get("user_img")));
            item.put("mid", Store.number(note.get("mnid")));
            item.put("addTime", Store.text(note.get("addTime")));
            items.add(item);
        }
        return StubServer.ok("", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "objs"));
    }

    static Map<String, Object> noteInfo(Request request) {
        Map<String, Object> note = request.store.find("notes", "mnid", request.param("mnid", ""));
        if (note == null) {
            return StubServer.fail("该笔记不存在");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("color", color(note));
        body.put("signMsg", Store.text(note.get("signMsg")));
        body.put("mnid", Store.text(note.get("mnid")));
        body.put("addTime", Store.text(note.get("addTime")));
        body.put("keeperUser", person(request.store, note.get("uid"), "keeperUserId"));
        body.put("sendUser", person(request.store, note.get("mid"), "sendUserId"));
        body.put("signUser", note.get("signUid") == null ? null : person(request.store, note.get("signUid"), "signUserId"));
        body.put("signDate", Store.text(note.get("signDate")));
        body.put("content", Store.text(note.get("content")));
        return StubServer.ok("", body);
    }

    static Map<String, Object> signNote(Request request) {
        Map<String, Object> note = request.store.find("notes", "mnid", request.param("mnid", ""));
        if (note == null) {
            return StubServer.fail("该笔记不存在");
        }
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return StubServer.fail("内容不能为空！");
        }
        note.put("status", 1);
        note.put("signUid", request.number("signUid", 0));
        note.put("signMsg", content);
        note.put("signDate", now());
        return StubServer.ok("处理成功");
    }

    static Map<String, Object> saveNote(Request request) {
        long mid = request.uid();
        if (request.store.find("users", "uid", mid) == null) {
            return StubServer.fail("用户不存在");
        }
        String keeper = request.param("keeper", "");
        if (request.store.find("users", "uid", keeper) == null) {
            return StubServer.fail("请选择会员");
        }
        long colorType = request.number("colorType", 0);
        if (colorType != 1 && colorType != 2) {
            return StubServer.fail("请选择笔记类型");
        }
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return StubServer.fail("内容不能为空！");
        }
        Map<String, Object> note = new LinkedHashMap<>();
        note.put("mid", mid);
        note.put("uid", request.number("keeper", 0));
        note.put("tid", request.number("tid", 0));
        note.put("colorType", colorType);
        note.put("status", 0);
        note.put("content", content);
        note.put("addTime", now());
        request.store.insert("notes", "mnid", note);
        return StubServer.ok("发送成功");
    }

    /** The notes the expert (mid, else uid) wrote, newest first. */
    static String notesPage(Request request) {
        String mid = request.param("mid", request.param("uid", ""));
        StringBuilder html = PageEndpoints.head("管理笔记");
        html.append("<ul>");
        for (Map<String, Object> note : newestFirst(request.store.findAll("notes", "mid", mid))) {
            html.append("<li>").append(PageEndpoints.escape(Store.text(user(request.store, note.get("uid")).get("trueName"))))
                    .append(" · ").append(PageEndpoints.escape(Store.text(note.get("addTime"))))
                    .append(" · ").append(Store.number(note.get("status")) == 0 ? (Store.number(note.get("colorType")) == 2 ? "重要" : "一般") : "已处理")
                    .append("<p>").append(PageEndpoints.escape(Store.text(note.get("content")))).append("</p></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The form for writing a note about one member of the team tid; it posts to manageNoteSave.htm. */
    static String releasePage(Request request) {
        String tid = request.param("tid", "");
        StringBuilder html = PageEndpoints.head("发送随笔");
        html.append("<form method=\"post\" action=\"manageNoteSave.htm\">")
                .append("<input type=\"hidden\" name=\"uid\" value=\"").append(PageEndpoints.escape(request.param("uid", ""))).append("\">")
                .append("<input type=\"hidden\" name=\"tid\" value=\"").append(PageEndpoints.escape(tid)).append("\">")
                .append("<select name=\"keeper\">");
        for (Map<String, Object> apply : request.store.findAll("signApplies", "tid", tid)) {
            html.append("<option value=\"").append(PageEndpoints.escape(Store.text(apply.get("uid")))).append("\">")
                    .append(PageEndpoints.escape(Store.text(user(request.store, apply.get("uid")).get("trueName")))).append("</option>");
        }
        html.append("</select><select name=\"colorType\"><option value=\"1\">一般</option><option value=\"2\">重要</option></select>")
                .append("<textarea name=\"content\"></textarea><button type=\"submit\">发送</button></form>");
        return html.append("</body></html>").toString();
    }

    /** The sign-ups to the expert's teams, newest first. */
    static String newUserPage(Request request) {
        List<Map<String, Object>> applies = new ArrayList<>();
        for (Map<String, Object> team : request.store.findAll("healthTeams", "mid", request.uid())) {
            applies.addAll(request.store.findAll("signApplies", "tid", team.get("tid")));
        }
        sortDown(applies, "date");
        StringBuilder html = PageEndpoints.head("新签用户");
        html.append("<ul>");
        for (Map<String, Object> apply : applies) {
            html.append("<li>").append(PageEndpoints.escape(Store.text(user(request.store, apply.get("uid")).get("trueName"))))
                    .append(" · ").append(PageEndpoints.escape(teamName(request.store, apply.get("tid"))))
                    .append(" · ").append(PageEndpoints.escape(Store.text(apply.get("date"))))
                    .append(" · ").append(Store.number(apply.get("isPass")) == 2 ? "已通过" : "待审核").append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    // ---- abnormal data ----

    static Map<String, Object> warnMembers(Request request) {
        Map<String, Map<String, Object>> members = new LinkedHashMap<>();
        List<Map<String, Object>> warns = request.store.findAll("warnDatas", "mid", request.uid());
        sortDown(warns, "addTime");
        for (Map<String, Object> warn : warns) {
            if (Store.number(warn.get("status")) != 0) {
                continue;
            }
            String key = Store.text(warn.get("uid")) + "/" + Store.text(warn.get("tid"));
            Map<String, Object> item = members.get(key);
            if (item == null) {
                Map<String, Object> member = user(request.store, warn.get("uid"));
                item = new LinkedHashMap<>();
                item.put("count", 0);
                item.put("img", Store.text(member.get("user_img")));
                item.put("teamName", teamName(request.store, warn.get("tid")));
                item.put("uid", Store.text(warn.get("uid")));
                item.put("trueName", Store.text(member.get("trueName")));
                item.put("tid", Store.text(warn.get("tid")));
                members.put(key, item);
            }
            item.put("count", (Integer) item.get("count") + 1);
        }
        return StubServer.ok("", StubServer.page(new ArrayList<>(members.values()), request.number("currentPage", 1), PAGE_SIZE, "allRow", "objs"));
    }

    static Map<String, Object> warnList(Request request) {
        String tid = request.param("tid", "");
        List<Map<String, Object>> warns = request.store.findAll("warnDatas", "uid", request.param("uid", ""));
        sortDown(warns, "addTime");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> warn : warns) {
            if (Store.number(warn.get("status")) != 0 || (!tid.isEmpty() && !Store.same(warn.get("tid"), tid))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("dataType", Store.text(warn.get("dataType")));
            item.put("unit", Store.text(warn.get("unit")));
            item.put("testTime", Store.text(warn.get("testTime")));
            item.put("wid", Store.number(warn.get("wid")));
            item.put("addTime", Store.text(warn.get("addTime")));
            item.put("val", Store.text(warn.get("val")));
            item.put("status", Store.number(warn.get("status")));
            items.add(item);
        }
        return StubServer.ok("", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "objs"));
    }

    // ---- data messages ----

    static Map<String, Object> dataMessages(Request request) {
        List<Map<String, Object>> messages = request.store.findAll("dataMessages", "mid", request.uid());
        sortDown(messages, "time");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> message : messages) {
            Map<String, Object> member = user(request.store, message.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tid", Store.text(message.get("tid")));
            item.put("tName", teamName(request.store, message.get("tid")));
            item.put("did", Store.text(message.get("did")));
            item.put("uid", Store.text(message.get("uid")));
            item.put("mid", Store.text(message.get("mid")));
            item.put("img", Store.text(member.get("user_img")));
            item.put("trueName", Store.text(member.get("trueName")));
            item.put("isRead", Store.number(message.get("isRead")));
            item.put("msg", Store.text(message.get("msg")));
            item.put("time", Store.text(message.get("time")));
            items.add(item);
        }
        return StubServer.ok("", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "data"));
    }

    // ---- member schedules ----

    static Map<String, Object> scheduleLog(Request request) {
        String tid = request.param("tid", "");
        List<Map<String, Object>> schedules = new ArrayList<>();
        for (Map<String, Object> schedule : request.store.findAll("schedules", "uid", request.param("uid", ""))) {
            if (tid.isEmpty() || Store.same(schedule.get("tid"), tid)) {
                schedules.add(schedule);
            }
        }
        sortDown(schedules, "addTime");
        Collections.sort(schedules, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Store.number(b.get("isTop")), Store.number(a.get("isTop")));
            }
        });
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> schedule : schedules) {
            Map<String, Object> member = user(request.store, schedule.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", Store.text(member.get("trueName")));
            item.put("msg", Store.text(schedule.get("content")));
            item.put("time", Store.text(schedule.get("addTime")));
            item.put("uid", Store.number(schedule.get("uid")));
            item.put("userImg", Store.text(member.get("user_img")));
            item.put("tid", Store.number(schedule.get("tid")));
            item.put("sid", Store.number(schedule.get("sid")));
            item.put("mid", Store.text(schedule.get("mid")));
            items.add(item);
        }
        return StubServer.ok("", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "data"));
    }

    // ---- helpers ----

    /** The color a note is listed with: its colorType while open, HANDLED once handled. */
    private static long color(Map<String, Object> note) {
        return Store.number(note.get("status")) == 0 ? Store.number(note.get("colorType")) : HANDLED;
    }

    /** trueName, img and the id under idName of a user; empty values when there is none. */
    private static Map<String, Object> person(Store store, Object uid, String idName) {
        Map<String, Object> user = user(store, uid);
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("trueName", Store.text(user.get("trueName")));
        person.put("img", Store.text(user.get("user_img")));
        person.put(idName, Store.number(user.get("uid")));
        return person;
    }

    /** The user row, or an empty row. */
    private static Map<String, Object> user(Store store, Object uid) {
        Map<String, Object> user = uid == null ? null : store.find("users", "uid", uid);
        return user == null ? new LinkedHashMap<String, Object>() : user;
    }

    private static String teamName(Store store, Object tid) {
        Map<String, Object> team = tid == null ? null : store.find("healthTeams", "tid", tid);
        return team == null ? "" : Store.text(team.get("name"));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> notes) {
        sortDown(notes, "addTime");
        return notes;
    }

    /** Sorts the rows by the text of the field, highest first (the sort is stable). */
    private static void sortDown(List<Map<String, Object>> rows, final String field) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.text(b.get(field)).compareTo(Store.text(a.get(field)));
            }
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
