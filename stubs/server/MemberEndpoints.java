// Stand-in backend server (no published backend can be had): the member dashboard (goals, plans and tasks, reports, nutritionist comments) and the questionnaires.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: the teams are "healthTeams" (tid, name, mid = the expert), their members the users
 * whose "signApplies" row for the team was passed (isPass 2); "purposes", the goals (pid, keeper = whose goal, uid = who set
 * it, tid, content, endTime, imageUrl, zanImgs); "goalPhotos" (pid, type, url), the picture
 * library; "exams" (eid, examname, price, question = list of qid, title, type 0 text / 1 single /
 * 2 multiple / 3 blanks, answers = list of aid, anum, name, score, mostNum); "examAssigns" (hqid,
 * uid, eid), the questionnaires a member is asked to answer; "examAnswers" (id, uid, eid, type,
 * oid, score, answers), written by answeredV4; "reports" (reportId, uid, tid, title, content,
 * teacherName, sendTime, goodsList); "tasks", the plans (tid, uid = the member, teamId, name,
 * context, type, finish, endTime, task_status, carry, iconUrl); "taskReplies" (trid, tid,
 * context, img, addTime); "dianPin", nutritionist comments (pId, keeper = the member, uid = the
 * nutritionist, tId, context, addTime).
 * <p>
 * Parameters: purposeList.htm (keeper, currentPage) and findPurpose.htm (uid, currentPage);
 * addUserPurposeV2.htm (keeper, uid, tid, context, endTime, pid = a picture); deletePurpose.htm
 * (pid); getPhotoByType.htm (type, currentPage); setUpBackImge.htm (uid, url);
 * getSignTeamList.htm (uid); getHqExamobjInfoV5.htm (eid); answeredV4.htm (type, oid, extend =
 * uid, json = the answers: qid, type, aids, contents), which scores the chosen options and answers
 * the score; userReport.htm (uid, tid, currentPage); ReportUserInfo.htm (reportId);
 * personTask.htm (uid, type, currentPage); clickTask.htm (tid); taskInfoV2.htm (tid);
 * taskReplyListV3.htm (tid, currentPage); msgTask.htm (tid, content); postingList.htm and
 * postingSave.htm with a keeper are the nutritionist comments of that member (type 1), without
 * one they are the group posts; checkHealthV2.htm (uid); homeNoneV2.htm and homeMemberV2.htm
 * (uid, tId); adminHome.htm (uid = the expert); adminHome1.htm (tid); getScheduleList.htm
 * (keeper, else uid = the member, tid, finish 0 / 1, currentPage) lists the member's letters
 * ("schedules"), by whether they are done when finish is sent; without finish, the team tid's
 * diary entries too: its posts of type 2 (postingSave.htm, tId) by the member or the expert.
 * carryTask.htm (tid, carry) sets a plan to run; upTask.htm (tid) puts it first in personTask.htm (field "top"); delTask.htm (tid)
 * deletes it with its records; getTaskReply.htm (tid) lists its records with a picture;
 * taskList.htm (tid, keeper = a member or uid = the expert, currentPage) lists a team's plans;
 * toMember.htm (uid = the member, tid, did = the data message opened, marked read) is the member's
 * data for the expert, its auditUrl the page user-data.html (uid) with the member's "bodyMetas"; getOneYearDataV2.htm
 * (IDCode = the exam code, data = the last day, metaJson = the metrics) gives each metric's
 * values from "bodyMetas", newest first.
 */
public final class MemberEndpoints {

    private static final int PAGE_SIZE = 10;

    private MemberEndpoints() {
    }

    interface Answer {
        Object answer(Request request) throws Exception;
    }

    private static void add(StubServer server, String name, final Answer answer) {
        server.add(name, new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) throws Exception {
                return answer.answer(request);
            }
        });
    }

    static void register(StubServer server) {
        add(server, "purposeList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return goals(request, request.param("keeper", ""), false);
            }
        });
        add(server, "findPurpose.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return goals(request, request.param("uid", ""), true);
            }
        });
        add(server, "addUserPurposeV2.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return addGoal(request);
            }
        });
        add(server, "deletePurpose.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return request.store.delete("purposes", "pid", request.param("pid", "")) > 0
                        ? StubServer.ok("删除成功") : StubServer.fail("目标不存在");
            }
        });
        add(server, "getPhotoByType.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                List<Map<String, Object>> photos = request.store.findAll("goalPhotos", "type", request.param("type", "0"));
                return StubServer.ok("", StubServer.page(photos, request.number("currentPage", 1), PAGE_SIZE, "rows", "list"));
            }
        });
        add(server, "setUpBackImge.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> user = request.store.find("users", "uid", request.uid());
                String url = request.param("url", "");
                if (user == null) {
                    return StubServer.fail("用户不存在");
                }
                if (url.isEmpty()) {
                    return StubServer.fail("请选择图片");
                }
                user.put("backImage", url);
                return StubServer.ok("设置成功");
            }
        });
        add(server, "getSignTeamList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return signTeams(request);
            }
        });
        add(server, "getHqExamobjInfoV5.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> exam = request.store.find("exams", "eid", request.param("eid", ""));
                if (exam == null) {
                    return StubServer.fail("问卷不存在");
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("oid", Store.text(exam.get("eid")));
                body.put("examid", exam.get("eid"));
                body.put("price", exam.get("price") == null ? 0 : exam.get("price"));
                body.put("examname", exam.get("examname"));
                body.put("question", exam.get("question"));
                return StubServer.ok("", body);
            }
        });
        add(server, "answeredV4.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return answerExam(request);
            }
        });
        add(server, "userReport.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                List<Object> list = new ArrayList<>();
                String tid = request.param("tid", "");
                for (Map<String, Object> report : request.store.findAll("reports", "uid", request.uid())) {
                    if (!tid.isEmpty() && !Store.same(report.get("tid"), tid)) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("reportId", Store.text(report.get("reportId")));
                    item.put("title", report.get("title"));
                    item.put("content", report.get("content"));
                    item.put("teacherName", report.get("teacherName"));
                    item.put("sendTime", report.get("sendTime"));
                    list.add(0, item);
                }
                return StubServer.ok("", StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "reportUserInfo"));
            }
        });
        add(server, "ReportUserInfo.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> report = request.store.find("reports", "reportId", request.param("reportId", ""));
                if (report == null) {
                    return StubServer.fail("报告不存在");
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("title", report.get("title"));
                body.put("content", report.get("content"));
                body.put("goodsList", report.get("goodsList") == null ? new ArrayList<Object>() : report.get("goodsList"));
                return StubServer.ok("", body);
            }
        });
        add(server, "personTask.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> task : prioritized(request.store.findAll("tasks", "uid", request.uid()))) {
                    list.add(taskItem(request.store, task));
                }
                return StubServer.ok("", StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
            }
        });
        add(server, "clickTask.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> task = request.store.find("tasks", "tid", request.param("tid", ""));
                if (task == null) {
                    return StubServer.fail("计划不存在");
                }
                if (Store.same(task.get("finish"), 1)) {
                    return StubServer.fail("计划已完成");
                }
                task.put("finish", 1L);
                return StubServer.ok("完成计划");
            }
        });
        add(server, "taskInfoV2.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> task = request.store.find("tasks", "tid", request.param("tid", ""));
                if (task == null) {
                    return StubServer.fail("计划不存在");
                }
                Map<String, Object> body = new LinkedHashMap<>();
                for (String field : new String[]{"tid", "name", "context", "type", "finish", "endTime", "task_status"}) {
                    body.put(field, task.get(field));
                }
                return StubServer.ok("", body);
            }
        });
        add(server, "taskReplyListV3.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> reply : request.store.findAll("taskReplies", "tid", request.param("tid", ""))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("trid", reply.get("trid"));
                    item.put("img", reply.get("img") == null ? "" : reply.get("img"));
                    item.put("type", reply.get("type") == null ? 0 : reply.get("type"));
                    item.put("context", reply.get("context"));
                    item.put("addTime", reply.get("addTime"));
                    item.put("time", reply.get("addTime"));
                    item.put("answer", new ArrayList<Object>());
                    list.add(0, item);
                }
                return StubServer.ok("", StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
            }
        });
        add(server, "msgTask.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> task = request.store.find("tasks", "tid", request.param("tid", ""));
                String content = request.param("content", "").trim();
                if (task == null) {
                    return StubServer.fail("计划不存在");
                }
                if (content.isEmpty()) {
                    return StubServer.fail("内容不能为空");
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("tid", task.get("tid"));
                reply.put("context", content);
                reply.put("img", "");
                reply.put("addTime", now());
                request.store.insert("taskReplies", "trid", reply);
                return StubServer.ok("记录成功");
            }
        });
        add(server, "checkHealthV2.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return checkHealth(request);
            }
        });
        Answer home = new Answer() {
            @Override
            public Object answer(Request request) {
                return home(request);
            }
        };
        add(server, "homeNoneV2.htm", home);
        add(server, "homeMemberV2.htm", home);
        add(server, "adminHome.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return expertHome(request);
            }
        });
        add(server, "adminHome1.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                List<Object> body = new ArrayList<>();
                for (Object uid : teamMembers(request.store, request.param("tid", ""))) {
                    Map<String, Object> user = request.store.find("users", "uid", uid);
                    if (user != null) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("uid", Store.text(uid));
                        item.put("mid", Store.text(uid));
                        item.put("name", user.get("trueName"));
                        item.put("honor", user.get("title"));
                        item.put("images", user.get("user_img"));
                        item.put("unreadMessages", 0);
                        item.put("sys_msg", 0);
                        body.add(item);
                    }
                }
                return StubServer.ok("", body);
            }
        });
        add(server, "getScheduleList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                String tid = request.param("tid", "");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> schedule : request.store.findAll("schedules", "uid", request.param("keeper", request.param("uid", "")))) {
                    if ((!tid.isEmpty() && !Store.same(schedule.get("tid"), tid)) || (request.param("finish") != null
                            && !Store.same(schedule.get("isFinish"), request.param("finish")))) {
                        continue;
                    }
                    Map<String, Object> expert = request.store.find("users", "uid", schedule.get("mid"));
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("sid", schedule.get("sid"));
                    item.put("type", schedule.get("type"));
                    item.put("content", schedule.get("content"));
                    item.put("isFinish", schedule.get("isFinish"));
                    item.put("time1", schedule.get("addTime"));
                    item.put("time2", schedule.get("finishTime") == null ? "" : schedule.get("finishTime"));
                    item.put("msg", schedule.get("info") == null ? "" : schedule.get("info"));
                    item.put("audio", "");
                    item.put("userImg", expert == null ? "" : expert.get("user_img"));
                    item.put("imgList", new ArrayList<Object>());
                    list.add(0, item);
                }
                // the team's diary entries: its posts of type 2 (SendManageNoteActivity) by the member or the team's expert
                Map<String, Object> team = request.store.find("healthTeams", "tid", tid);
                for (Map<String, Object> post : request.store.findAll("posts", "sid", tid)) {
                    if (team == null || request.param("finish") != null || !Store.same(post.get("type"), 2)
                            || !Store.same(post.get("uid"), request.param("keeper", request.param("uid", "")))
                            && !Store.same(post.get("uid"), team.get("mid"))) {
                        continue;
                    }
                    Map<String, Object> author = request.store.find("users", "uid", post.get("uid"));
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("sid", post.get("pId"));
                    item.put("type", 3);
                    item.put("time1", post.get("addTime"));
                    item.put("time2", "");
                    item.put("msg", post.get("context"));
                    item.put("userImg", author == null ? "" : author.get("user_img"));
                    item.put("imgList", post.get("accessorys"));
                    list.add(0, item);
                }
                return StubServer.ok("", StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "scheduleList"));
            }
        });
        add(server, "carryTask.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> task = request.store.find("tasks", "tid", request.param("tid", ""));
                if (task == null) {
                    return StubServer.fail("计划不存在");
                }
                task.put("carry", request.number("carry", 1));
                return StubServer.ok("设置成功");
            }
        });
        add(server, "upTask.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> task = request.store.find("tasks", "tid", request.param("tid", ""));
                if (task == null) {
                    return StubServer.fail("计划不存在");
                }
                task.put("top", System.currentTimeMillis());
                return StubServer.ok("已优先执行");
            }
        });
        add(server, "delTask.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                String tid = request.param("tid", "");
                if (request.store.delete("tasks", "tid", tid) == 0) {
                    return StubServer.fail("计划不存在");
                }
                request.store.delete("taskReplies", "tid", tid);
                return StubServer.ok("删除成功");
            }
        });
        add(server, "getTaskReply.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                List<Object> body = new ArrayList<>();
                for (Map<String, Object> reply : request.store.findAll("taskReplies", "tid", request.param("tid", ""))) {
                    if (reply.get("img") == null || Store.text(reply.get("img")).isEmpty()) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("trid", reply.get("trid"));
                    item.put("img", reply.get("img"));
                    item.put("context", reply.get("context"));
                    item.put("addTime", reply.get("addTime"));
                    body.add(item);
                }
                return StubServer.ok("", body);
            }
        });
        add(server, "taskList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return teamTasks(request);
            }
        });
        add(server, "toMember.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return member(request);
            }
        });
        add(server, "user-data.html", new Answer() {
            @Override
            public Object answer(Request request) {
                return memberDataPage(request);
            }
        });
        add(server, "getOneYearDataV2.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return yearData(request);
            }
        });
        add(server, "postingList.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return request.param("keeper") != null ? comments(request) : GroupEndpoints.postList(request);
            }
        });
        add(server, "postingSave.htm", new Answer() {
            @Override
            public Object answer(Request request) {
                return request.param("keeper") != null ? saveComment(request) : GroupEndpoints.savePost(request);
            }
        });
    }

    // ---- goals ----

    static Map<String, Object> goals(Request request, String keeper, boolean numbers) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> goal : request.store.findAll("purposes", "keeper", keeper)) {
            Map<String, Object> item = new LinkedHashMap<>();
            boolean own = Store.same(goal.get("uid"), goal.get("keeper"));
            Map<String, Object> sender = own ? null : request.store.find("users", "uid", goal.get("uid"));
            item.put("pid", goal.get("pid"));
            item.put("content", goal.get("content"));
            item.put("endTime", goal.get("endTime"));
            item.put("imageUrl", goal.get("imageUrl"));
            item.put("sender", numbers ? (Object) (own ? 0 : 1) : own ? "0" : "1");
            item.put("trueName", sender == null ? "" : sender.get("trueName"));
            item.put("uImg", sender == null ? "" : sender.get("user_img"));
            item.put("honor", sender == null ? "" : sender.get("title"));
            List<?> zans = goal.get("zanImgs") instanceof List ? (List<?>) goal.get("zanImgs") : new ArrayList<Object>();
            item.put("zanNum", zans.size());
            item.put("zanImgs", zans);
            list.add(0, item);
        }
        Map<String, Object> page = StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "purpose");
        // a member's nutritionist may delete the goals of the member
        boolean managed = teamOf(request.store, keeper) != null;
        page.put("delete", numbers ? (Object) (managed ? 1 : 0) : managed ? "1" : "0");
        page.put("addStatus", numbers ? (Object) 1 : "1");
        return StubServer.ok("", page);
    }

    static Map<String, Object> addGoal(Request request) {
        String content = request.param("context", "").trim();
        String keeper = request.param("keeper", "");
        if (content.isEmpty()) {
            return StubServer.fail("目标不能为空");
        }
        if (request.store.find("users", "uid", keeper) == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> photo = request.store.find("goalPhotos", "pid", request.param("pid", ""));
        if (photo == null) {
            return StubServer.fail("请选择背景图片");
        }
        Map<String, Object> goal = new LinkedHashMap<>();
        goal.put("keeper", Long.parseLong(keeper));
        goal.put("uid", request.uid());
        goal.put("tid", request.param("tid", ""));
        goal.put("content", content);
        goal.put("endTime", request.param("endTime", ""));
        goal.put("imageUrl", photo.get("url"));
        goal.put("zanImgs", new ArrayList<Object>());
        request.store.insert("purposes", "pid", goal);
        return StubServer.ok("添加成功");
    }

    // ---- teams ----

    /** The management team ("healthTeams" row) the user belongs to (a passed sign-up), or null. */
    static Map<String, Object> teamOf(Store store, Object uid) {
        for (Map<String, Object> apply : store.findAll("signApplies", "uid", uid)) {
            if (Store.same(apply.get("isPass"), 2)) {
                return store.find("healthTeams", "tid", apply.get("tid"));
            }
        }
        return null;
    }

    /** The uids of the members of a team: the users whose sign-up to it was passed. */
    static List<Object> teamMembers(Store store, Object tid) {
        List<Object> uids = new ArrayList<>();
        for (Map<String, Object> apply : store.findAll("signApplies", "tid", tid)) {
            if (Store.same(apply.get("isPass"), 2) && !uids.contains(apply.get("uid"))) {
                uids.add(apply.get("uid"));
            }
        }
        return uids;
    }

    static Map<String, Object> signTeams(Request request) {
        long uid = request.uid();
        Map<String, Object> mine = teamOf(request.store, uid);
        List<Object> body = new ArrayList<>();
        for (Map<String, Object> team : request.store.rows("healthTeams")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tId", team.get("tid"));
            item.put("tName", team.get("name"));
            item.put("intro", team.get("context") == null ? "" : team.get("context"));
            item.put("ifpay", team.get("price") == null ? "0" : "1");
            item.put("price", team.get("price") == null ? "0" : Store.text(team.get("price")));
            String type = "0";
            if (mine != null && Store.same(mine.get("tid"), team.get("tid"))) {
                type = "2";
            } else {
                for (Map<String, Object> apply : request.store.findAll("signApplies", "uid", uid)) {
                    if (Store.same(apply.get("tid"), team.get("tid")) && Store.same(apply.get("isPass"), 1)) {
                        type = "1";
                    }
                }
            }
            item.put("type", type);
            List<Object> admin = new ArrayList<>();
            Map<String, Object> expert = request.store.find("users", "uid", team.get("mid"));
            if (expert != null) {
                admin.add(person(expert));
            }
            item.put("admin", admin);
            List<Object> members = new ArrayList<>();
            for (Object member : teamMembers(request.store, team.get("tid"))) {
                Map<String, Object> user = request.store.find("users", "uid", member);
                if (user != null) {
                    members.add(person(user));
                }
            }
            item.put("member", members);
            body.add(item);
        }
        return StubServer.ok("", body);
    }

    private static Map<String, Object> person(Map<String, Object> user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", user.get("trueName"));
        item.put("images", user.get("user_img"));
        item.put("honor", user.get("title"));
        item.put("describeMessage", user.get("remark"));
        return item;
    }

    // ---- the dashboard ----

    /** Who the user is on the dashboard: "admin" (an expert), "member" (signed to a team) or "none". */
    static Map<String, Object> checkHealth(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> team = teamOf(request.store, user.get("uid"));
        Map<String, Object> body = new LinkedHashMap<>();
        String type = "mavin".equals(user.get("role")) ? "admin" : team != null ? "member" : "none";
        body.put("type", type);
        body.put("tId", team == null ? 0 : team.get("tid"));
        body.put("data", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        body.put("tjCode", tjCode(request.store, user.get("uid")));
        body.put("unfinished", unfinished(request.store, user.get("uid")));
        body.put("hasMessage", 0);
        body.put("unReadNum", user.get("unReadNum") == null ? 0 : user.get("unReadNum"));
        body.put("backImage", user.get("backImage") == null ? "" : user.get("backImage"));
        List<Object> metes = new ArrayList<>();
        int bid = 0;
        for (Map<String, Object> kind : request.store.rows("bodyMetaKinds")) {
            Map<String, Object> mete = new LinkedHashMap<>();
            mete.put("unit", kind.get("unit"));
            mete.put("enName", kind.get("word"));
            mete.put("name", kind.get("name"));
            mete.put("bid", ++bid);
            metes.add(mete);
        }
        body.put("meteStr", metes);
        return StubServer.ok("", body);
    }

    private static Object tjCode(Store store, Object uid) {
        Map<String, Object> code = store.find("examCodes", "uid", uid);
        return code == null ? "" : code.get("tjCode");
    }

    private static int unfinished(Store store, Object uid) {
        int count = 0;
        for (Map<String, Object> task : store.findAll("tasks", "uid", uid)) {
            if (!Store.same(task.get("finish"), 1)) {
                count++;
            }
        }
        return count;
    }

    /** A member's dashboard: team, nutritionist, latest report, plans, questionnaires, comments, goals. */
    static Map<String, Object> home(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Object uid = user.get("uid");
        Map<String, Object> team = teamOf(request.store, uid);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userImg", user.get("user_img"));
        body.put("trueName", user.get("trueName"));
        body.put("tjCode", tjCode(request.store, uid));
        body.put("teamName", team == null ? "" : team.get("name"));
        Map<String, Object> expert = team == null ? null : request.store.find("users", "uid", team.get("mid"));
        if (expert != null) {
            Map<String, Object> manager = new LinkedHashMap<>();
            manager.put("userImg", expert.get("user_img"));
            manager.put("trueName", expert.get("trueName"));
            manager.put("honor", expert.get("title"));
            body.put("manager", manager);
        }
        List<Map<String, Object>> reports = request.store.findAll("reports", "uid", uid);
        if (!reports.isEmpty()) {
            Map<String, Object> latest = reports.get(reports.size() - 1);
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("name", latest.get("title"));
            report.put("rId", latest.get("reportId"));
            body.put("report", report);
        }
        List<Object> tasks = new ArrayList<>();
        for (Map<String, Object> task : request.store.findAll("tasks", "uid", uid)) {
            tasks.add(taskItem(request.store, task));
        }
        body.put("task", tasks);
        List<Object> hq = new ArrayList<>();
        for (Map<String, Object> assign : request.store.findAll("examAssigns", "uid", uid)) {
            boolean answered = false;
            for (Map<String, Object> done : request.store.findAll("examAnswers", "uid", uid)) {
                answered |= Store.same(done.get("eid"), assign.get("eid"));
            }
            if (!answered) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("hqid", Store.text(assign.get("hqid")));
                item.put("eid", Store.text(assign.get("eid")));
                hq.add(item);
            }
        }
        body.put("hq", hq);
        List<Object> dianPin = new ArrayList<>();
        for (Map<String, Object> comment : request.store.findAll("dianPin", "keeper", uid)) {
            Map<String, Object> sender = request.store.find("users", "uid", comment.get("uid"));
            Map<String, Object> sendUser = new LinkedHashMap<>();
            sendUser.put("userImg", sender == null ? "" : sender.get("user_img"));
            sendUser.put("trueName", sender == null ? "" : sender.get("trueName"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("pId", comment.get("pId"));
            item.put("context", comment.get("context"));
            item.put("addTime", comment.get("addTime"));
            item.put("sendUser", sendUser);
            dianPin.add(0, item);
        }
        body.put("dianPin", dianPin);
        List<Object> purpose = new ArrayList<>();
        for (Map<String, Object> goal : request.store.findAll("purposes", "keeper", uid)) {
            boolean own = Store.same(goal.get("uid"), uid);
            Map<String, Object> sender = own ? null : request.store.find("users", "uid", goal.get("uid"));
            List<?> zans = goal.get("zanImgs") instanceof List ? (List<?>) goal.get("zanImgs") : new ArrayList<Object>();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("pId", Store.text(goal.get("pid")));
            item.put("content", goal.get("content"));
            item.put("imageUrl", goal.get("imageUrl"));
            item.put("time", goal.get("endTime"));
            item.put("sender", own ? "0" : "1");
            item.put("trueName", sender == null ? "" : sender.get("trueName"));
            item.put("uImg", sender == null ? "" : sender.get("user_img"));
            item.put("honor", sender == null ? "" : sender.get("title"));
            item.put("zanNum", zans.size());
            item.put("zanImgs", zans);
            purpose.add(0, item);
        }
        body.put("purpose", purpose);
        body.put("family", new ArrayList<Object>());
        return StubServer.ok("", body);
    }

    /** An expert's dashboard: the teams the expert leads with their member counts. */
    static Map<String, Object> expertHome(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        List<Object> teams = new ArrayList<>();
        for (Map<String, Object> team : request.store.findAll("healthTeams", "mid", user.get("uid"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tId", team.get("tid"));
            item.put("tName", team.get("name"));
            item.put("teamNum", String.valueOf(teamMembers(request.store, team.get("tid")).size()));
            item.put("intro", team.get("context") == null ? "" : team.get("context"));
            teams.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("tjCode", tjCode(request.store, user.get("uid")));
        body.put("userImg", user.get("user_img"));
        body.put("trueName", user.get("trueName"));
        body.put("team", teams);
        return StubServer.ok("", body);
    }

    // ---- questionnaires ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> answerExam(Request request) {
        Object parsed;
        try {
            parsed = Json.parse(request.param("json", ""));
        } catch (RuntimeException e) {
            return StubServer.fail("答案格式错误");
        }
        if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) {
            return StubServer.fail("请先答题");
        }
        Map<String, Object> exam = null;
        long score = 0;
        for (Object entry : (List<Object>) parsed) {
            Map<String, Object> answer = (Map<String, Object>) entry;
            Map<String, Object> question = null;
            for (Map<String, Object> candidate : request.store.rows("exams")) {
                question = question(candidate, answer.get("qid"));
                if (question != null) {
                    if (exam != null && exam != candidate) {
                        return StubServer.fail("答案不属于同一份问卷");
                    }
                    exam = candidate;
                    break;
                }
            }
            if (question == null) {
                return StubServer.fail("题目不存在");
            }
            List<Object> aids = answer.get("aids") instanceof List ? (List<Object>) answer.get("aids") : new ArrayList<Object>();
            for (Object option : (List<Object>) question.get("answers")) {
                Map<String, Object> choice = (Map<String, Object>) option;
                for (Object aid : aids) {
                    if (Store.same(choice.get("aid"), aid) && choice.get("score") != null) {
                        score += Math.round(Double.parseDouble(Store.text(choice.get("score"))));
                    }
                }
            }
        }
        List<Object> questions = (List<Object>) exam.get("question");
        if (((List<?>) parsed).size() < questions.size()) {
            return StubServer.fail("还有题目没有答完");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", request.number("extend", 0));
        row.put("eid", exam.get("eid"));
        row.put("type", request.param("type", ""));
        row.put("oid", request.param("oid", ""));
        row.put("score", score);
        row.put("answers", parsed);
        row.put("addTime", now());
        request.store.insert("examAnswers", "id", row);
        return StubServer.ok("提交成功", String.valueOf(score));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> question(Map<String, Object> exam, Object qid) {
        for (Object question : (List<Object>) exam.get("question")) {
            if (Store.same(((Map<String, Object>) question).get("qid"), qid)) {
                return (Map<String, Object>) question;
            }
        }
        return null;
    }

    // ---- plans ----

    static Map<String, Object> taskItem(Store store, Map<String, Object> task) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String field : new String[]{"tid", "name", "context", "type", "finish", "endTime", "task_status",
                "carry", "iconUrl"}) {
            item.put(field, task.get(field));
        }
        // 1 a plan, 2 an article
        item.put("fenlei", task.get("fenlei") == null ? 1 : task.get("fenlei"));
        Map<String, Object> team = store.find("healthTeams", "tid", task.get("teamId"));
        item.put("from", team == null ? "" : team.get("name"));
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : store.findAll("taskReplies", "tid", task.get("tid"))) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("img", reply.get("img"));
            r.put("context", reply.get("context"));
            r.put("time", reply.get("addTime"));
            r.put("taskOption", reply.get("taskOption") == null ? new ArrayList<Object>() : reply.get("taskOption"));
            replies.add(r);
        }
        item.put("reply", replies);
        return item;
    }

    /** The tasks with those set to run first (upTask.htm) ahead, the latest first; the rest in order. */
    static List<Map<String, Object>> prioritized(List<Map<String, Object>> tasks) {
        List<Map<String, Object>> sorted = new ArrayList<>(tasks);
        java.util.Collections.sort(sorted, new java.util.Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(top(b), top(a));
            }
        });
        return sorted;
    }

    private static long top(Map<String, Object> task) {
        return task.get("top") == null ? 0 : Long.parseLong(Store.text(task.get("top")));
    }

    /** A team's tasks: of one member (keeper) or, for the expert (uid), of all the team. */
    static Map<String, Object> teamTasks(Request request) {
        String tid = request.param("tid", "");
        String keeper = request.param("keeper", "");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> task : prioritized(request.store.rows("tasks"))) {
            if ((!tid.isEmpty() && !Store.same(task.get("teamId"), tid))
                    || (!keeper.isEmpty() && !Store.same(task.get("uid"), keeper))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tid", task.get("tid"));
            item.put("name", task.get("name"));
            item.put("context", task.get("context"));
            item.put("task_status", Store.text(task.get("task_status")));
            List<Object> replies = new ArrayList<>();
            for (Map<String, Object> reply : request.store.findAll("taskReplies", "tid", task.get("tid"))) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("trid", reply.get("trid"));
                r.put("img", reply.get("img") == null ? "" : reply.get("img"));
                r.put("context", reply.get("context"));
                r.put("addTime", reply.get("addTime"));
                replies.add(r);
            }
            item.put("reply", replies);
            list.add(item);
        }
        return StubServer.ok("", StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
    }

    // ---- a member's data for the expert ----

    /** The metrics a member's chart shows, as checkHealthV2.htm names them. */
    static List<Object> metes(Store store) {
        List<Object> metes = new ArrayList<>();
        int bid = 0;
        for (Map<String, Object> kind : store.rows("bodyMetaKinds")) {
            Map<String, Object> mete = new LinkedHashMap<>();
            mete.put("unit", kind.get("unit"));
            mete.put("enName", kind.get("word"));
            mete.put("name", kind.get("name"));
            mete.put("bid", ++bid);
            metes.add(mete);
        }
        return metes;
    }

    static Map<String, Object> member(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.param("uid", ""));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Object uid = user.get("uid");
        String tid = request.param("tid", "");
        Map<String, Object> team = tid.isEmpty() ? teamOf(request.store, uid) : request.store.find("healthTeams", "tid", tid);
        Map<String, Object> apply = null;
        for (Map<String, Object> candidate : request.store.findAll("signApplies", "uid", uid)) {
            if (team != null && Store.same(candidate.get("tid"), team.get("tid"))) {
                apply = candidate;
            }
        }
        // opened from a data message: that message is read now
        Map<String, Object> message = request.store.find("dataMessages", "did", request.param("did", ""));
        if (message != null) {
            message.put("isRead", 1L);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        body.put("progress", "");
        body.put("bz", apply == null || apply.get("bz") == null ? "" : apply.get("bz"));
        body.put("aid", apply == null ? "" : Store.text(apply.get("aid")));
        body.put("sex", user.get("sex") == null ? 0 : user.get("sex"));
        body.put("name", user.get("trueName"));
        body.put("age", age(Store.text(user.get("birthday"))));
        body.put("auditUrl", "http://h5.example/d_/Native/mavin/user-data.html?uid=" + Store.text(uid));
        body.put("images", user.get("user_img"));
        body.put("userStatus", apply == null ? "0" : Store.text(apply.get("isPass")));
        body.put("userPhone", user.get("username"));
        body.put("mid", Store.text(uid));
        body.put("teamName", team == null ? "" : team.get("name"));
        body.put("tjCode", tjCode(request.store, uid));
        body.put("meteStr", metes(request.store));
        return StubServer.ok("", body);
    }

    /** user-data.html (uid): the member's name and each metric's values, newest first. */
    static String memberDataPage(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.param("uid", ""));
        String title = user == null ? "个人数据" : Store.text(user.get("trueName"));
        StringBuilder html = PageEndpoints.head(title);
        for (Map<String, Object> kind : request.store.rows("bodyMetaKinds")) {
            List<Map<String, Object>> values = new ArrayList<>();
            for (Map<String, Object> row : request.store.findAll("bodyMetas", "uid", user == null ? "" : user.get("uid"))) {
                if (Store.same(row.get("word"), kind.get("word"))) {
                    values.add(0, row);
                }
            }
            if (values.isEmpty()) {
                continue;
            }
            HealthEndpoints.appendTable(html, kind, values);
        }
        return html.append("</body></html>").toString();
    }

    private static int age(String birthday) {
        if (birthday.length() < 4 || !birthday.substring(0, 4).matches("\\d{4}")) {
            return 0;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
    }

    /**
     * getOneYearDataV2.htm: for each metric of metaJson the values of the user with the exam code
     * IDCode up to the day "data", newest first.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> yearData(Request request) {
        Object parsed;
        try {
            parsed = Json.parse(request.param("metaJson", "[]"));
        } catch (RuntimeException e) {
            return StubServer.fail("参数错误");
        }
        if (!(parsed instanceof List)) {
            return StubServer.fail("参数错误");
        }
        Map<String, Object> code = request.store.find("examCodes", "tjCode", request.param("IDCode", ""));
        String day = request.param("data", "");
        List<Object> body = new ArrayList<>();
        for (Object entry : (List<Object>) parsed) {
            Map<String, Object> meta = (Map<String, Object>) entry;
            List<Object> datalist = new ArrayList<>();
            if (code != null) {
                for (Map<String, Object> row : request.store.findAll("bodyMetas", "uid", code.get("uid"))) {
                    String time = Store.text(row.get("time"));
                    String date = time.length() >= 10 ? time.substring(0, 10) : time;
                    if (Store.same(row.get("word"), meta.get("enName")) && (day.isEmpty() || date.compareTo(day) <= 0)) {
                        Map<String, Object> point = new LinkedHashMap<>();
                        point.put("value", Store.text(row.get("value")));
                        point.put("date", date);
                        datalist.add(0, point);
                    }
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("unit", meta.get("unit"));
            item.put("enName", meta.get("enName"));
            item.put("name", meta.get("name"));
            item.put("bid", meta.get("bid"));
            item.put("img", "");
            item.put("datalist", datalist);
            body.add(item);
        }
        return StubServer.ok("", body);
    }

    // ---- nutritionist comments ----

    static Map<String, Object> comments(Request request) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> comment : request.store.findAll("dianPin", "keeper", request.param("keeper", ""))) {
            Map<String, Object> item = new LinkedHashMap<>();
            Map<String, Object> user = request.store.find("users", "uid", comment.get("uid"));
            Map<String, Object> sendUser = new LinkedHashMap<>();
            sendUser.put("trueName", user == null ? "" : user.get("trueName"));
            sendUser.put("userImg", user == null ? "" : user.get("user_img"));
            sendUser.put("label", user == null ? "" : user.get("title"));
            item.put("sendUser", sendUser);
            item.put("pId", comment.get("pId"));
            item.put("context", comment.get("context"));
            item.put("title", "");
            item.put("zanNum", 0);
            item.put("purposeStatus", 0);
            item.put("addTime", comment.get("addTime"));
            item.put("accessoryStatus", 0);
            item.put("accessorys", new ArrayList<Object>());
            list.add(0, item);
        }
        return StubServer.ok("", StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> saveComment(Request request) {
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return StubServer.fail("内容不能为空");
        }
        if (request.store.find("users", "uid", request.uid()) == null
                || request.store.find("users", "uid", request.param("keeper", "")) == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("keeper", Long.parseLong(request.param("keeper")));
        comment.put("uid", request.uid());
        comment.put("tId", request.param("tId", ""));
        comment.put("context", content);
        comment.put("addTime", now());
        request.store.insert("dianPin", "pId", comment);
        return StubServer.ok("发布成功");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
