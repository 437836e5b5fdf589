// Stand-in backend server (no published backend can be had): signing with experts, sign-up approvals, letters, punch cards and supervision.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Tables: "healthTeams" (tid, name, mid = the expert); "signApplies" (aid, uid = the member, tid,
 * date, payType, payTime, careQuestion, discomfort, bz, imgs, isPass 1 pending / 2 passed / -1
 * refused, failInfo, checkTime); "schedules", the letters (sid, uid = the member, mid = the
 * expert, tid, type 1 questionnaire / 2 scheme / 3 plain / 4 message, status 0 to execute / 1 to
 * supervise / 2 to read / 3 read, content, addTime, warnTime, isFinish, finishTime, checkStatus,
 * checkUid, checkTime, answerUrl, oid, info, reply); "habits" (hId, uid = the member, mid, tid,
 * name, img, days, lastTime, nowTime, checkStatus 0 unread / 1 read, warnStatus 0 not supervised
 * / 1 supervised); "habitRecords" (hrid, hid, uid, content, addTime, imgs, days, checkStatus);
 * "healthWarnLogs" (wid, opera 1 habit / 2 letter, id, type 0 call / 1 message, uid, addTime);
 * "mavinApplies" (maid, trueName, phone, birthday, sex, info, sfz1, sfz2, aids, status, addTime);
 * "signIntros" (sid, title, img, context, timeStr, price, tid = the team it signs with); "metes"
 * (mid, type jkwt health problem / bszz symptom, pid = the problem of a symptom, mName);
 * "fcodes" (code, used). A team also has uuid, img, zy, price, endTime (recruits until then),
 * examId, context, teamType, shareUrl.
 * <p>
 * Parameters: getNewMemberV2.htm (uid, currentPage); getAuditInfo.htm (aid); auditSuccess.htm
 * (aid, uid); auditFail.htm (aid, info, uid); getScheduleCheckList.htm and
 * getScheduleWarnList.htm (uid = the expert, currentPage); myScheduleList.htm (uid = the member,
 * tid, currentPage); scheduleInfo.htm (sid); scheduleCheckStatus.htm (sid, uid);
 * saveHealthWarnLog.htm (type, opera, id, uid); healthWarnLogList.htm (opera, id, currentPage);
 * habitPlane.htm (uid = the expert, type 1 unread / 2 not supervised); habitPlaneList.htm (uid =
 * the member, type); habitList.htm (uid = the member); habitInfo.htm (hid); habitRecordList.htm
 * (hid, type 1 records / 0 records of a year, year, currentPage); checkHabitRecord.htm (hid);
 * applyCheckMavinInfo.htm (phone, code); saveApplyMavin.htm (trueName, phone, birthday, sex,
 * info, sfz1, sfz2, aids); getTeamList.htm and getTeamListV2.htm (uid, currentPage);
 * getTeamInfo.htm (tid, uid); getAuditContent.htm (id, uid); meteDateListByType.htm (type);
 * meteDateListByPid.htm (pid); signTeamV3.htm (uid, tid, price, payType, fcode, explain,
 * careQuestion, discomfort, aid); signSuccess.htm (order_no).
 */
public final class SigningEndpoints {

    /** Rows on one page of the paged lists. */
    static final int PAGE_SIZE = 10;

    private SigningEndpoints() {
    }

    static void register(StubServer server) {
        server.add("getNewMemberV2.htm", SigningEndpoints::newMembers);
        server.add("getAuditInfo.htm", SigningEndpoints::auditInfo);
        server.add("auditSuccess.htm", SigningEndpoints::auditSuccess);
        server.add("auditFail.htm", SigningEndpoints::auditFail);
        server.add("getScheduleCheckList.htm", request -> expertLetters(request, 2));
        server.add("getScheduleWarnList.htm", request -> expertLetters(request, 1));
        server.add("myScheduleList.htm", SigningEndpoints::memberLetters);
        server.add("scheduleInfo.htm", SigningEndpoints::letterInfo);
        server.add("scheduleCheckStatus.htm", SigningEndpoints::letterRead);
        server.add("saveHealthWarnLog.htm", SigningEndpoints::saveWarnLog);
        server.add("healthWarnLogList.htm", SigningEndpoints::warnLogs);
        server.add("habitPlane.htm", SigningEndpoints::habitPlane);
        server.add("habitPlaneList.htm", request -> memberHabits(request, request.number("type", 0)));
        server.add("habitList.htm", request -> memberHabits(request, 0));
        server.add("habitInfo.htm", SigningEndpoints::habitInfo);
        server.add("habitRecordList.htm", SigningEndpoints::habitRecords);
        server.add("checkHabitRecord.htm", SigningEndpoints::habitRead);
        server.add("applyCheckMavinInfo.htm", SigningEndpoints::checkMavinInfo);
        server.add("saveApplyMavin.htm", SigningEndpoints::saveMavinApply);
        server.add("getTeamList.htm", SigningEndpoints::teamList);
        server.add("getTeamListV2.htm", SigningEndpoints::teamList);
        server.add("getTeamInfo.htm", SigningEndpoints::teamInfo);
        server.add("getAuditContent.htm", SigningEndpoints::signIntro);
        server.add("meteDateListByType.htm", request -> metes(request, request.param("type", "")));
        server.add("meteDateListByPid.htm", request -> metes(request, "bszz"));
        server.add("signTeamV3.htm", SigningEndpoints::signTeam);
        server.add("signSuccess.htm", SigningEndpoints::signSuccess);
    }

    // ---- sign-up approvals (expert side)

    static Map<String, Object> newMembers(Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> apply : newestFirst(request.store.rows("signApplies"), "aid")) {
            Map<String, Object> team = request.store.find("healthTeams", "tid", apply.get("tid"));
            if (team == null || !Store.same(team.get("mid"), request.uid())) {
                continue;
            }
            Map<String, Object> member = user(request.store, apply.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uid", apply.get("uid"));
            item.put("mid", team.get("mid"));
            item.put("date", apply.get("date"));
            item.put("trueName", member.get("trueName"));
            item.put("img", member.get("user_img"));
            item.put("teamName", team.get("name"));
            item.put("aid", Store.text(apply.get("aid")));
            items.add(item);
        }
        return StubServer.ok("获取成功", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> auditInfo(Request request) {
        Map<String, Object> apply = request.store.find("signApplies", "aid", request.param("aid", ""));
        if (apply == null) {
            return StubServer.fail("签约申请不存在");
        }
        Map<String, Object> team = request.store.find("healthTeams", "tid", apply.get("tid"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("aid", apply.get("aid"));
        body.put("discomfort", apply.get("discomfort"));
        body.put("bz", apply.get("bz"));
        body.put("careQuestion", apply.get("careQuestion"));
        body.put("trueName", user(request.store, apply.get("uid")).get("trueName"));
        body.put("isPass", apply.get("isPass"));
        body.put("payType", apply.get("payType"));
        body.put("payTime", apply.get("payTime"));
        body.put("teamName", team == null ? "" : team.get("name"));
        body.put("imgs", apply.get("imgs") == null ? new ArrayList<Object>() : apply.get("imgs"));
        return StubServer.ok("获取成功", body);
    }

    static Map<String, Object> auditSuccess(Request request) {
        Map<String, Object> apply = pendingApply(request);
        if (apply == null) {
            return StubServer.fail("该申请不能审核");
        }
        apply.put("isPass", 2);
        apply.put("checkTime", now());
        return StubServer.ok("审核通过");
    }

    static Map<String, Object> auditFail(Request request) {
        String info = request.param("info", "").trim();
        if (info.isEmpty()) {
            return StubServer.fail("请填写不通过原因");
        }
        Map<String, Object> apply = pendingApply(request);
        if (apply == null) {
            return StubServer.fail("该申请不能审核");
        }
        apply.put("isPass", -1);
        apply.put("failInfo", info);
        apply.put("checkTime", now());
        return StubServer.ok("提交成功");
    }

    /** The pending application aid of a team of the expert uid, or null. */
    private static Map<String, Object> pendingApply(Request request) {
        Map<String, Object> apply = request.store.find("signApplies", "aid", request.param("aid", ""));
        if (apply == null || !Store.same(apply.get("isPass"), 1)) {
            return null;
        }
        Map<String, Object> team = request.store.find("healthTeams", "tid", apply.get("tid"));
        return team != null && Store.same(team.get("mid"), request.uid()) ? apply : null;
    }

    // ---- letters

    static Map<String, Object> expertLetters(Request request, int status) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> letter : newestFirst(request.store.findAll("schedules", "mid", request.uid()), "sid")) {
            if (Store.same(letter.get("status"), status)) {
                items.add(letterItem(request.store, letter));
            }
        }
        return letterPage(request, items);
    }

    static Map<String, Object> memberLetters(Request request) {
        String tid = request.param("tid", "");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> letter : newestFirst(request.store.findAll("schedules", "uid", request.uid()), "sid")) {
            if (tid.isEmpty() || Store.same(letter.get("tid"), tid)) {
                items.add(letterItem(request.store, letter));
            }
        }
        return letterPage(request, items);
    }

    private static Map<String, Object> letterPage(Request request, List<Map<String, Object>> items) {
        Map<String, Object> page = StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "objs");
        page.put("uid", Store.text(request.uid()));
        return StubServer.ok("获取成功", page);
    }

    private static Map<String, Object> letterItem(Store store, Map<String, Object> letter) {
        Map<String, Object> member = user(store, letter.get("uid"));
        Map<String, Object> team = store.find("healthTeams", "tid", letter.get("tid"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("checkStatus", Store.text(letter.get("checkStatus")));
        item.put("sid", Store.text(letter.get("sid")));
        item.put("content", letter.get("content"));
        item.put("addTime", letter.get("addTime"));
        item.put("user_img", member.get("user_img"));
        item.put("teamName", team == null ? "" : team.get("name"));
        item.put("type", letter.get("type"));
        item.put("trueName", member.get("trueName"));
        item.put("status", letter.get("status"));
        return item;
    }

    static Map<String, Object> letterInfo(Request request) {
        Map<String, Object> letter = request.store.find("schedules", "sid", request.param("sid", ""));
        if (letter == null) {
            return StubServer.fail("信件不存在");
        }
        Map<String, Object> member = user(request.store, letter.get("uid"));
        Map<String, Object> body = new LinkedHashMap<>(letter);
        body.put("sid", Store.text(letter.get("sid")));
        body.put("oid", letter.get("oid") == null ? "" : Store.text(letter.get("oid")));
        body.put("sendUserTrueName", user(request.store, letter.get("mid")).get("trueName"));
        body.put("keeperId", Store.text(letter.get("uid")));
        body.put("keeperUserTrueName", member.get("trueName"));
        body.put("phone", member.get("username"));
        body.put("user_img", member.get("user_img"));
        body.put("checkUserTrueName", letter.get("checkUid") == null ? "" : user(request.store, letter.get("checkUid")).get("trueName"));
        return StubServer.ok("获取成功", body);
    }

    static Map<String, Object> letterRead(Request request) {
        Map<String, Object> letter = request.store.find("schedules", "sid", request.param("sid", ""));
        if (letter == null || !Store.same(letter.get("status"), 2)) {
            return StubServer.fail("该信件不是待阅信件");
        }
        letter.put("status", 3);
        letter.put("checkStatus", 1);
        letter.put("checkUid", request.uid());
        letter.put("checkTime", now());
        return StubServer.ok("已阅");
    }

    // ---- supervision

    static Map<String, Object> saveWarnLog(Request request) {
        long opera = request.number("opera", 0);
        long type = request.number("type", -1);
        String id = request.param("id", "");
        Map<String, Object> target = opera == 1 ? request.store.find("habits", "hId", id)
                : opera == 2 ? request.store.find("schedules", "sid", id) : null;
        if (target == null || (type != 0 && type != 1)) {
            return StubServer.fail("督促对象不存在");
        }
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("opera", opera);
        log.put("id", id);
        log.put("type", type);
        log.put("uid", request.uid());
        log.put("addTime", now());
        request.store.insert("healthWarnLogs", "wid", log);
        if (opera == 1) {
            target.put("warnStatus", 1);
        }
        return StubServer.ok("督促成功");
    }

    static Map<String, Object> warnLogs(Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> log : newestFirst(request.store.findAll("healthWarnLogs", "id", request.param("id", "")), "wid")) {
            if (!Store.same(log.get("opera"), request.param("opera", ""))) {
                continue;
            }
            Map<String, Object> who = user(request.store, log.get("uid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("trueName", who.get("trueName"));
            item.put("img", who.get("user_img"));
            item.put("msg", Store.same(log.get("type"), 0) ? "电话督促" : "消息督促");
            item.put("addTime", log.get("addTime"));
            items.add(item);
        }
        return StubServer.ok("获取成功", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
    }

    // ---- habits and punch cards

    /** Whether a habit is in the list of the type: 1 unread, 2 not supervised, else every habit. */
    private static boolean inList(Map<String, Object> habit, long type) {
        if (type == 1) {
            return Store.same(habit.get("checkStatus"), 0);
        } else if (type == 2) {
            return Store.same(habit.get("warnStatus"), 0);
        }
        return true;
    }

    static Map<String, Object> habitPlane(Request request) {
        long type = request.number("type", 0);
        Map<String, Map<String, Object>> members = new LinkedHashMap<>();
        for (Map<String, Object> habit : request.store.findAll("habits", "mid", request.uid())) {
            if (!inList(habit, type)) {
                continue;
            }
            String uid = Store.text(habit.get("uid"));
            Map<String, Object> item = members.get(uid);
            if (item == null) {
                Map<String, Object> member = user(request.store, habit.get("uid"));
                Map<String, Object> team = request.store.find("healthTeams", "tid", habit.get("tid"));
                item = new LinkedHashMap<>();
                item.put("uid", uid);
                item.put("trueName", member.get("trueName"));
                item.put("user_img", member.get("user_img"));
                item.put("teamName", team == null ? "" : team.get("name"));
                item.put("count", "0");
                item.put("checkStatus", type == 1 ? 0 : 1);
                members.put(uid, item);
            }
            item.put("count", String.valueOf(Long.parseLong((String) item.get("count")) + 1));
        }
        return StubServer.ok("获取成功", new ArrayList<Object>(members.values()));
    }

    static Map<String, Object> memberHabits(Request request, long type) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> habit : request.store.findAll("habits", "uid", request.uid())) {
            if (inList(habit, type)) {
                items.add(habitItem(habit));
            }
        }
        return StubServer.ok("获取成功", items);
    }

    private static Map<String, Object> habitItem(Map<String, Object> habit) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("img", habit.get("img"));
        item.put("lastTime", habit.get("lastTime"));
        item.put("days", habit.get("days"));
        item.put("name", habit.get("name"));
        item.put("nowTime", habit.get("nowTime"));
        item.put("hId", habit.get("hId"));
        item.put("checkStatus", habit.get("checkStatus"));
        item.put("warnStatus", habit.get("warnStatus"));
        return item;
    }

    static Map<String, Object> habitInfo(Request request) {
        Map<String, Object> habit = request.store.find("habits", "hId", request.param("hid", ""));
        if (habit == null) {
            return StubServer.fail("习惯不存在");
        }
        Map<String, Object> member = user(request.store, habit.get("uid"));
        Map<String, Object> body = habitItem(habit);
        body.put("hId", Store.text(habit.get("hId")));
        body.put("keeperId", Store.text(habit.get("uid")));
        body.put("keeperUserName", member.get("username"));
        body.put("keeperTrueName", member.get("trueName"));
        body.put("phone", member.get("username"));
        body.put("user_img", member.get("user_img"));
        TreeSet<String> years = new TreeSet<>(Collections.reverseOrder());
        for (Map<String, Object> record : request.store.findAll("habitRecords", "hid", habit.get("hId"))) {
            years.add(Store.text(record.get("addTime")).substring(0, 4));
        }
        body.put("years", new ArrayList<>(years));
        return StubServer.ok("获取成功", body);
    }

    static Map<String, Object> habitRecords(Request request) {
        Map<String, Object> habit = request.store.find("habits", "hId", request.param("hid", ""));
        if (habit == null) {
            return StubServer.fail("习惯不存在");
        }
        boolean byYear = request.number("type", 1) == 0;
        String year = request.param("year", "");
        Map<String, Object> member = user(request.store, habit.get("uid"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> record : newestFirst(request.store.findAll("habitRecords", "hid", habit.get("hId")), "hrid")) {
            String addTime = Store.text(record.get("addTime"));
            if (byYear && !addTime.startsWith(year)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("content", record.get("content"));
            item.put("time", addTime.substring(5, 10));
            item.put("trueName", member.get("trueName"));
            item.put("days", record.get("days"));
            item.put("hrid", byYear ? record.get("hrid") : Store.text(record.get("hrid")));
            item.put("userImg", member.get("user_img"));
            item.put("addTime", addTime);
            item.put("clickStatus", 0);
            if (!byYear) {
                item.put("checkStatus", record.get("checkStatus"));
                item.put("showTime", addTime.substring(0, 16));
                item.put("imgs", record.get("imgs") == null ? new ArrayList<Object>() : record.get("imgs"));
            }
            items.add(item);
        }
        return StubServer.ok("获取成功", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "allRow", "objs"));
    }

    static Map<String, Object> habitRead(Request request) {
        Map<String, Object> habit = request.store.find("habits", "hId", request.param("hid", ""));
        if (habit == null) {
            return StubServer.fail("习惯不存在");
        }
        habit.put("checkStatus", 1);
        for (Map<String, Object> record : request.store.findAll("habitRecords", "hid", habit.get("hId"))) {
            record.put("checkStatus", 1);
        }
        return StubServer.ok("已阅");
    }

    // ---- expert certification

    static Map<String, Object> checkMavinInfo(Request request) {
        String phone = request.param("phone", "");
        return AccountEndpoints.codeMatches(request, phone, false) ? StubServer.ok("验证成功") : StubServer.fail("验证码错误");
    }

    static Map<String, Object> saveMavinApply(Request request) {
        String[] required = {"trueName", "phone", "info", "sfz1", "sfz2"};
        for (String name : required) {
            if (request.param(name, "").isEmpty()) {
                return StubServer.fail("请填写完整申请信息");
            }
        }
        for (Map<String, Object> apply : request.store.findAll("mavinApplies", "phone", request.param("phone"))) {
            if (Store.same(apply.get("status"), 0)) {
                return StubServer.fail("该手机号的申请正在审核中");
            }
        }
        Map<String, Object> apply = new LinkedHashMap<>();
        for (String name : new String[]{"trueName", "phone", "birthday", "sex", "info", "sfz1", "sfz2", "aids"}) {
            apply.put(name, request.param(name, ""));
        }
        apply.put("status", 0);
        apply.put("addTime", now());
        request.store.insert("mavinApplies", "maid", apply);
        return StubServer.ok("提交成功");
    }

    // ---- signing with a team (member side)

    /**
     * The member's sign state for a team: 0 not signed, 1 awaiting review, 2 passed, 4 awaiting
     * payment, 5 refused, 6 signed with another team.
     */
    static int signState(Store store, Object uid, Object tid) {
        int state = 0;
        for (Map<String, Object> apply : newestFirst(store.findAll("signApplies", "uid", uid), "aid")) {
            int pass = (int) id(apply.get("isPass"));
            if (Store.same(apply.get("tid"), tid)) {
                return pass == 0 ? 4 : pass == -1 ? 5 : pass;
            } else if (pass == 1 || pass == 2) {
                state = 6;
            }
        }
        return state;
    }

    /** 0 while the team still recruits (its endTime is to come), else 1. */
    private static int teamStatus(Map<String, Object> team) {
        return Store.text(team.get("endTime")).compareTo(now()) > 0 ? 0 : 1;
    }

    private static int members(Store store, Object tid) {
        int count = 0;
        for (Map<String, Object> apply : store.findAll("signApplies", "tid", tid)) {
            count += Store.same(apply.get("isPass"), 2) ? 1 : 0;
        }
        return count;
    }

    static Map<String, Object> teamList(Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> team : request.store.rows("healthTeams")) {
            Map<String, Object> expert = user(request.store, team.get("mid"));
            Map<String, Object> manager = new LinkedHashMap<>();
            manager.put("userImg", expert.get("user_img"));
            manager.put("honor", expert.get("title"));
            manager.put("type", "admin");
            manager.put("desc", expert.get("remark"));
            manager.put("trueName", expert.get("trueName"));
            List<Object> managers = new ArrayList<>();
            managers.add(manager);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tid", team.get("tid"));
            item.put("title", team.get("name"));
            item.put("uuid", team.get("uuid"));
            item.put("img", team.get("img"));
            item.put("zy", team.get("zy"));
            item.put("endTime", team.get("endTime"));
            item.put("examId", team.get("examId"));
            item.put("price", Store.text(team.get("price")));
            item.put("professorInfoImage", team.get("img"));
            item.put("msg", team.get("context"));
            item.put("num", String.valueOf(members(request.store, team.get("tid"))));
            item.put("manager", managers);
            item.put("type", signState(request.store, request.uid(), team.get("tid")));
            item.put("teamStatus", teamStatus(team));
            item.put("teamType", team.get("teamType"));
            items.add(item);
        }
        return StubServer.ok("获取成功", StubServer.page(items, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> teamInfo(Request request) {
        Map<String, Object> team = request.store.find("healthTeams", "tid", request.param("tid", ""));
        if (team == null) {
            return StubServer.fail("计划不存在");
        }
        Map<String, Object> expert = user(request.store, team.get("mid"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("img", team.get("img"));
        body.put("context", team.get("context"));
        body.put("title", team.get("name"));
        body.put("zy", team.get("zy"));
        body.put("price", Store.text(team.get("price")));
        body.put("teamType", team.get("teamType"));
        body.put("uuid", team.get("uuid"));
        body.put("teamStatus", teamStatus(team));
        body.put("tid", team.get("tid"));
        body.put("adminName", expert.get("trueName"));
        body.put("type", signState(request.store, request.uid(), team.get("tid")));
        body.put("endTime", team.get("endTime"));
        body.put("examId", team.get("examId"));
        body.put("metaName", team.get("zy"));
        body.put("userImg", expert.get("user_img"));
        body.put("nowTime", now());
        body.put("shareUrl", team.get("shareUrl"));
        return StubServer.ok("获取成功", body);
    }

    /**
     * The signing service introduction; its type is the caller's state with the intro's team: 0
     * may sign (not signed, unpaid or refused), 1 awaiting review, 2 signed, 3 signed with
     * another team.
     */
    static Map<String, Object> signIntro(Request request) {
        Map<String, Object> intro = request.store.find("signIntros", "sid", request.param("id", ""));
        if (intro == null) {
            return StubServer.fail("没有签约服务介绍");
        }
        int state = signState(request.store, request.uid(), intro.get("tid"));
        Map<String, Object> body = new LinkedHashMap<>(intro);
        body.put("type", state == 1 || state == 2 ? state : state == 6 ? 3 : 0);
        return StubServer.ok("获取成功", body);
    }

    /**
     * Health problems (type jkwt), or the symptoms (type bszz) of the problems in pid ("1,3";
     * none: every symptom): one body item whose metes are the whole list, as the sign
     * application reads it.
     */
    static Map<String, Object> metes(Request request, String type) {
        List<String> parents = new ArrayList<>();
        for (String pid : request.param("pid", "").split(",")) {
            if (!pid.trim().isEmpty()) {
                parents.add(pid.trim());
            }
        }
        List<Object> metes = new ArrayList<>();
        for (Map<String, Object> mete : request.store.findAll("metes", "type", type)) {
            if (!parents.isEmpty() && !parents.contains(Store.text(mete.get("pid")))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("mid", mete.get("mid"));
            item.put("mName", mete.get("mName"));
            metes.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("searchWord", type);
        body.put("metes", metes);
        return StubServer.ok("获取成功", body);
    }

    /**
     * A sign application. payType 6 pays with an unused F code (pay_status 0: paid); payType 1
     * waits for the WeChat payment (pay_status 1 with a prepay id). Either way signSuccess.htm
     * with the order number then puts the application up for the expert's review.
     */
    static Map<String, Object> signTeam(Request request) {
        Map<String, Object> team = request.store.find("healthTeams", "tid", request.param("tid", ""));
        if (team == null) {
            return StubServer.fail("计划不存在");
        }
        int state = signState(request.store, request.uid(), team.get("tid"));
        if (state == 1 || state == 2 || state == 6) {
            return StubServer.fail("您已签约，不能重复签约");
        }
        if (teamStatus(team) == 1) {
            return StubServer.fail("招募已结束");
        }
        long payType = request.number("payType", 1);
        Map<String, Object> fcode = null;
        if (payType == 6) {
            fcode = request.store.find("fcodes", "code", request.param("fcode", ""));
            if (fcode == null || Store.same(fcode.get("used"), 1)) {
                return StubServer.fail("F码无效");
            }
            fcode.put("used", 1);
        }
        List<Object> imgs = new ArrayList<>();
        Map<String, Object> accessory = request.store.find("accessory", "accessoryId", request.param("aid", ""));
        if (accessory != null) {
            imgs.add(accessory.get("url"));
        }
        Map<String, Object> apply = new LinkedHashMap<>();
        apply.put("uid", request.uid());
        apply.put("tid", team.get("tid"));
        apply.put("date", now());
        apply.put("payType", payType == 6 ? "F码" : "微信支付");
        apply.put("payTime", "");
        apply.put("careQuestion", request.param("careQuestion", ""));
        apply.put("discomfort", request.param("discomfort", ""));
        apply.put("bz", request.param("explain", ""));
        apply.put("imgs", imgs);
        apply.put("isPass", 0);
        request.store.insert("signApplies", "aid", apply);
        String orderNo = "SIGN" + Store.text(apply.get("aid"));
        apply.put("order_no", orderNo);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("payType", payType);
        body.put("price", Store.text(team.get("price")));
        body.put("order_no", orderNo);
        body.put("pay_status", payType == 6 ? 0 : 1);
        // In this stub the prepay id is built from the order number and sgStr stays empty. In
        // WeChat Pay a prepay id is issued by WeChat's own order API, and the client needs a
        // signature to start the payment. So this reply cannot begin a real WeChat payment.
        body.put("prepay_id", payType == 6 ? "" : "prepay_" + orderNo);
        body.put("nStr", orderNo);
        body.put("sgStr", "");
        body.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return StubServer.ok("提交成功", body);
    }

    static Map<String, Object> signSuccess(Request request) {
        Map<String, Object> apply = request.store.find("signApplies", "order_no", request.param("order_no", ""));
        if (apply == null) {
            return StubServer.fail("订单不存在");
        }
        if (Store.same(apply.get("isPass"), 0)) {
            apply.put("isPass", 1);
            apply.put("payTime", now());
        }
        Map<String, Object> team = request.store.find("healthTeams", "tid", apply.get("tid"));
        Map<String, Object> expert = user(request.store, team.get("mid"));
        Map<String, Object> manager = new LinkedHashMap<>();
        manager.put("uid", expert.get("uid"));
        manager.put("trueName", expert.get("trueName"));
        manager.put("user_img", expert.get("user_img"));
        manager.put("honor", expert.get("title"));
        List<Object> users = new ArrayList<>();
        users.add(manager);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "1");
        body.put("num", String.valueOf(members(request.store, team.get("tid"))));
        body.put("smsg", "签约申请已提交，等待" + expert.get("trueName") + "审核");
        body.put("userList", users);
        return StubServer.ok("签约成功", body);
    }

    // ---- helpers

    /** The user row, or an empty row when there is none. */
    static Map<String, Object> user(Store store, Object uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        return user == null ? new LinkedHashMap<String, Object>() : user;
    }

    /** The rows in the order of their id field, the highest first. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String idField) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(id(b.get(idField)), id(a.get(idField)));
            }
        });
        return sorted;
    }

    private static long id(Object value) {
        try {
            return Long.parseLong(Store.text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
