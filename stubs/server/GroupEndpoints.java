// Stand-in backend server (no published backend can be had): groups, posts, comments and likes.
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
 * Groups live in the table "groups" (sid, name, images = cover, headPortrait, uid = admin, intro,
 * notice, invitation = join code, standard = step target, members = list of uids); posts in
 * "posts" (pId, type: 0 family circle, 1 a talent's story, 2 group post, 3 group notice, 5 exchange;
 * sid = group, uid, title, context, addTime, isTop, readNum, accessorys, purposeStatus (1 a goal);
 * a story also honor, tag, zy, shareImg, shareUrl); comments in "comments" (cid, oid =
 * post, type, uid, relayUid, content, time); likes in "zans" (key, type, id, uid).
 * <p>
 * getAllSocialCircle.htm and getSocialCircleByUid.htm (uid) list groups; applySocialCircleV2.htm
 * (uid, sid, invitation) joins; socialCircleHomePageV2/V3.htm (sid, uid) is a group's head;
 * setSocialCircle.htm (sid) its settings; updateSocialCircle.htm (sid, type, value: 1 name,
 * 2 intro, 3 cover, 4 portrait (both an accessoryId), 5 step target, 6 invitation code);
 * getAllSocialMember.htm (sid, currentPage) and deleteSocialMember.htm (sid, mid = uids joined
 * by commas). postingList.htm and postingListV2.htm (type, tId, isTop, uid, currentPage) page
 * posts; postingInfo.htm (pId, uid); postingInfoV2.htm (pId, uid) a story with its comments; postingSave.htm (content, title, type, uid, tId, isTop,
 * aIds); postingDel.htm (pId); zanclick.htm (type, uid, id) likes or takes a like back;
 * commentListV3.htm (oid, type, uid, currentPage) and commentSaveV2.htm (uid, relayUid,
 * context, oid, type). A notice with signup = 1 takes sign-ups, kept in "activityApply" (aid,
 * pid, uid, userName, sex, phone): getActivityApplyByPage.htm (uid, pid, currentPage) lists the
 * caller's, activityApply.htm (uid, pid, userName, sex, phone) adds one, deleteActivityApply.htm
 * (aid) takes one back. Posts of a class group live in "classPosts" (classPostId, groupId,
 * source: 3 message board, 4 group life, 5 notes; type, uid, title, context, addTime, img):
 * classPostList.htm (groupId, source, type, uid, currentPage), classPostDetails.htm (cid, uid),
 * writeClassPost.htm (uid, groupId, source, type, title, context, accessoryIds once a photo);
 * their likes and comments have type 4. A class group is recruited in "recruits" (rid, groupId,
 * name, message, ifpay, uid = admin, members, eid = entrance exam, shareUrl):
 * getRecruitInfo.htm (rid, uid) and getExamobjInfo.htm (uid, rid); only its members and admin
 * may comment on or like its posts. saveTaskReply.htm (tid, context, accessoryId) adds to
 * "taskReplies". Follows live in "follows" (key = uid:fid, uid, fid): personPages.htm (uid,
 * fid), addFollow.htm and cancelFollow.htm (uid, fid).
 */
public final class GroupEndpoints {

    private static final int PAGE_SIZE = 10;

    private GroupEndpoints() {
    }

    static void register(StubServer server) {
        server.add("getAllSocialCircle.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return groupList(request, false);
            }
        });
        server.add("getSocialCircleByUid.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return groupList(request, true);
            }
        });
        server.add("applySocialCircleV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return join(request);
            }
        });
        StubServer.Endpoint home = new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return homePage(request);
            }
        };
        server.add("socialCircleHomePageV2.htm", home);
        server.add("socialCircleHomePageV3.htm", home);
        server.add("setSocialCircle.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return settings(request);
            }
        });
        server.add("updateSocialCircle.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return update(request);
            }
        });
        server.add("getAllSocialMember.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return members(request);
            }
        });
        server.add("deleteSocialMember.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return deleteMembers(request);
            }
        });
        StubServer.Endpoint postList = new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return postList(request);
            }
        };
        server.add("postingList.htm", postList);
        server.add("postingListV2.htm", postList);
        server.add("postingInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return postInfo(request);
            }
        });
        server.add("postingInfoV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return storyInfo(request);
            }
        });
        server.add("postingSave.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return savePost(request);
            }
        });
        server.add("postingDel.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return request.store.delete("posts", "pId", request.param("pId", "")) > 0
                        ? StubServer.ok("删除成功") : StubServer.fail("帖子不存在");
            }
        });
        server.add("zanclick.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return like(request);
            }
        });
        server.add("commentListV3.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return commentList(request);
            }
        });
        server.add("getActivityApplyByPage.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return signups(request);
            }
        });
        server.add("activityApply.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return signup(request);
            }
        });
        server.add("deleteActivityApply.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return request.store.delete("activityApply", "aid", request.param("aid", "")) > 0
                        ? StubServer.ok("删除成功") : StubServer.fail("报名不存在");
            }
        });
        server.add("personPages.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return personPage(request);
            }
        });
        server.add("addFollow.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return follow(request, true);
            }
        });
        server.add("cancelFollow.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return follow(request, false);
            }
        });
        server.add("classPostList.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return classPostList(request);
            }
        });
        server.add("classPostDetails.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return classPostDetails(request);
            }
        });
        server.add("writeClassPost.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return writeClassPost(request);
            }
        });
        server.add("commentSaveV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return saveComment(request);
            }
        });
        server.add("saveTaskReply.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return saveTaskReply(request);
            }
        });
        server.add("getRecruitInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return recruitInfo(request);
            }
        });
        server.add("getExamobjInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return recruitExam(request);
            }
        });
    }

    // ---- groups ----

    static Map<String, Object> groupList(Request request, boolean mineOnly) {
        long uid = request.uid();
        List<Object> body = new ArrayList<>();
        for (Map<String, Object> group : request.store.rows("groups")) {
            boolean member = isMember(group, uid);
            if (mineOnly && !member) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sid", group.get("sid"));
            item.put("images", portrait(group));
            item.put("name", group.get("name"));
            item.put("isMember", member ? 1 : 0);
            item.put("isInvitation", text(group, "invitation").isEmpty() ? 0 : 1);
            item.put("userNum", memberIds(group).size());
            body.add(item);
        }
        return StubServer.ok("", body);
    }

    static Map<String, Object> join(Request request) {
        long uid = request.uid();
        Map<String, Object> group = request.store.find("groups", "sid", request.param("sid", ""));
        if (uid == 0 || request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        if (group == null) {
            return StubServer.fail("小组不存在");
        }
        if (isMember(group, uid)) {
            return StubServer.fail("您已是小组成员");
        }
        String code = text(group, "invitation");
        if (!code.isEmpty() && !code.equals(request.param("invitation", ""))) {
            return StubServer.fail("邀请码错误");
        }
        List<Object> members = memberIds(group);
        members.add(uid);
        group.put("members", members);
        return StubServer.ok("加入成功");
    }

    static Map<String, Object> homePage(Request request) {
        Map<String, Object> group = request.store.find("groups", "sid", request.param("sid", ""));
        if (group == null) {
            return StubServer.fail("小组不存在");
        }
        long uid = request.uid();
        Map<String, Object> admin = request.store.find("users", "uid", group.get("uid"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("scheme", new ArrayList<Object>());
        List<Object> notices = new ArrayList<>();
        for (Map<String, Object> post : posts(request.store, "3", group.get("sid"), null)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("readNum", Store.number(post.get("readNum")));
            item.put("pId", Store.text(post.get("pId")));
            item.put("title", post.get("title"));
            item.put("context", post.get("context"));
            List<Object> images = accessorys(post);
            item.put("img", images.isEmpty() ? "" : images.get(0));
            item.put("typeV2", Store.number(post.get("signup")) == 1 ? 1 : 0);
            notices.add(item);
        }
        body.put("postings", notices);
        List<Object> rankList = new ArrayList<>();
        for (Object member : memberIds(group)) {
            Map<String, Object> user = request.store.find("users", "uid", member);
            if (user != null && rankList.size() < 5) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userImages", user.get("user_img"));
                rankList.add(item);
            }
        }
        body.put("rankList", rankList);
        List<Object> top = new ArrayList<>();
        for (Map<String, Object> post : posts(request.store, "2", group.get("sid"), "1")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("imgExist", accessorys(post).isEmpty() ? 0 : 1);
            item.put("pId", Store.text(post.get("pId")));
            item.put("context", post.get("context"));
            top.add(item);
        }
        body.put("topPosting", top);
        body.put("images", group.get("images"));
        body.put("sid", group.get("sid"));
        body.put("name", group.get("name"));
        body.put("intro", text(group, "intro"));
        body.put("type", Store.same(group.get("uid"), uid) ? 2 : isMember(group, uid) ? 1 : 0);
        body.put("adminName", admin == null ? "" : admin.get("trueName"));
        body.put("joinNum", memberIds(group).size());
        body.put("adminImg", admin == null ? "" : admin.get("user_img"));
        return StubServer.ok("", body);
    }

    static Map<String, Object> settings(Request request) {
        Map<String, Object> group = request.store.find("groups", "sid", request.param("sid", ""));
        if (group == null) {
            return StubServer.fail("小组不存在");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("headPortrait", portrait(group));
        body.put("name", group.get("name"));
        body.put("cover", group.get("images"));
        body.put("invitation", text(group, "invitation"));
        body.put("intro", text(group, "intro"));
        List<Object> members = new ArrayList<>();
        for (Object member : memberIds(group)) {
            Map<String, Object> user = request.store.find("users", "uid", member);
            if (user != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("images", user.get("user_img"));
                members.add(item);
            }
        }
        body.put("nextPage", members.size() > PAGE_SIZE ? 1 : 0);
        body.put("standard", Store.number(group.get("standard")));
        body.put("tid", group.get("sid"));
        body.put("members", new ArrayList<>(members.subList(0, Math.min(PAGE_SIZE, members.size()))));
        return StubServer.ok("", body);
    }

    static Map<String, Object> update(Request request) {
        Map<String, Object> group = request.store.find("groups", "sid", request.param("sid", ""));
        if (group == null) {
            return StubServer.fail("小组不存在");
        }
        String type = request.param("type", "");
        String value = request.param("value", "").trim();
        if (value.isEmpty() && !"6".equals(type)) {
            return StubServer.fail("内容不能为空");
        }
        if ("1".equals(type)) {
            group.put("name", value);
        } else if ("2".equals(type)) {
            group.put("intro", value);
        } else if ("3".equals(type) || "4".equals(type)) {
            Map<String, Object> accessory = request.store.find("accessory", "accessoryId", value);
            if (accessory == null) {
                return StubServer.fail("图片不存在");
            }
            group.put("3".equals(type) ? "images" : "headPortrait", accessory.get("url"));
        } else if ("5".equals(type)) {
            try {
                group.put("standard", Long.parseLong(value));
            } catch (NumberFormatException e) {
                return StubServer.fail("步数须为数字");
            }
        } else if ("6".equals(type)) {
            group.put("invitation", value);
        } else {
            return StubServer.fail("未知的修改类型");
        }
        return StubServer.ok("修改成功");
    }

    static Map<String, Object> members(Request request) {
        Map<String, Object> group = request.store.find("groups", "sid", request.param("sid", ""));
        if (group == null) {
            return StubServer.fail("小组不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Object member : memberIds(group)) {
            Map<String, Object> user = request.store.find("users", "uid", member);
            if (user != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("mid", Store.text(member));
                item.put("name", user.get("trueName"));
                item.put("uid", Store.text(member));
                item.put("images", user.get("user_img"));
                list.add(item);
            }
        }
        return StubServer.ok("", StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "memberList"));
    }

    static Map<String, Object> deleteMembers(Request request) {
        Map<String, Object> group = request.store.find("groups", "sid", request.param("sid", ""));
        if (group == null) {
            return StubServer.fail("小组不存在");
        }
        String mids = request.param("mid", "");
        if (mids.isEmpty()) {
            return StubServer.fail("请选择成员");
        }
        List<Object> members = memberIds(group);
        int before = members.size();
        for (String mid : mids.split(",")) {
            for (int i = members.size() - 1; i >= 0; i--) {
                if (Store.same(members.get(i), mid.trim()) && !Store.same(members.get(i), group.get("uid"))) {
                    members.remove(i);
                }
            }
        }
        group.put("members", members);
        return members.size() < before ? StubServer.ok("删除成功") : StubServer.fail("没有可删除的成员");
    }

    // ---- posts ----

    static Map<String, Object> postList(Request request) {
        // the V2 list (an admin's family circle) sends no type
        String type = request.param("type", "postingListV2.htm".equals(request.endpoint) ? "0" : "");
        String tId = request.param("tId", "");
        String isTop = request.param("isTop", "");
        long uid = request.uid();
        List<Object> objs = new ArrayList<>();
        for (Map<String, Object> post : posts(request.store, type.isEmpty() ? null : type, tId.isEmpty() ? null : tId,
                isTop.isEmpty() ? null : isTop)) {
            objs.add(postItem(request.store, post, uid, false));
        }
        return StubServer.ok("", StubServer.page(objs, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> postInfo(Request request) {
        Map<String, Object> post = request.store.find("posts", "pId", request.param("pId", ""));
        if (post == null) {
            return StubServer.fail("帖子不存在");
        }
        post.put("readNum", Store.number(post.get("readNum")) + 1);
        return StubServer.ok("", postItem(request.store, post, request.uid(), true));
    }

    /** A talent's story as postingInfo.htm answers a post, with its author's signature and comments. */
    static Map<String, Object> storyInfo(Request request) {
        Map<String, Object> post = request.store.find("posts", "pId", request.param("pId", ""));
        if (post == null) {
            return StubServer.fail("帖子不存在");
        }
        post.put("readNum", Store.number(post.get("readNum")) + 1);
        long uid = request.uid();
        Map<String, Object> item = postItem(request.store, post, uid, true);
        Map<String, Object> author = request.store.find("users", "uid", post.get("uid"));
        item.put("signature", author == null ? "" : text(author, "remark"));
        for (String field : new String[]{"honor", "tag", "zy", "shareImg", "shareUrl"}) {
            item.put(field, text(post, field));
        }
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> comment : request.store.findAll("comments", "oid", post.get("pId"))) {
            if (Store.same(comment.get("type"), "5")) {
                Map<String, Object> user = request.store.find("users", "uid", comment.get("uid"));
                List<Map<String, Object>> zans = likes(request.store, "2", comment.get("cid"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("cid", Store.text(comment.get("cid")));
                row.put("img", user == null ? "" : user.get("user_img"));
                row.put("trueName", user == null ? "" : user.get("trueName"));
                row.put("content", comment.get("content"));
                row.put("zanNum", zans.size());
                row.put("zanStatus", likedBy(zans, uid) ? 1 : 0);
                row.put("time_diff", comment.get("time"));
                comments.add(row);
            }
        }
        item.put("comments", comments);
        return StubServer.ok("", item);
    }

    static Map<String, Object> savePost(Request request) {
        long uid = request.uid();
        if (uid == 0 || request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        String content = request.param("content", "").trim();
        // a post with several photos sends aIds once per photo
        String aIds = String.join(",", request.values("aIds"));
        if (content.isEmpty() && aIds.isEmpty()) {
            return StubServer.fail("内容不能为空");
        }
        String type = request.param("type", "0");
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("type", Long.parseLong(type));
        String tId = request.param("tId", "");
        if (!tId.isEmpty()) {
            Map<String, Object> group = request.store.find("groups", "sid", tId);
            if (group == null) {
                return StubServer.fail("小组不存在");
            }
            if (!isMember(group, uid)) {
                return StubServer.fail("请先加入小组");
            }
            post.put("sid", group.get("sid"));
        }
        post.put("uid", uid);
        post.put("title", request.param("title", ""));
        post.put("context", content);
        post.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        post.put("isTop", request.number("isTop", 0));
        post.put("readNum", 0);
        List<Object> images = new ArrayList<>();
        for (String id : aIds.split(",")) {
            Map<String, Object> accessory = id.trim().isEmpty() ? null : request.store.find("accessory", "accessoryId", id.trim());
            if (accessory != null) {
                images.add(accessory.get("url"));
            }
        }
        post.put("accessorys", images);
        request.store.insert("posts", "pId", post);
        return StubServer.ok("发布成功");
    }

    static Map<String, Object> like(Request request) {
        long uid = request.uid();
        if (uid == 0) {
            return StubServer.fail("请先登录");
        }
        String type = request.param("type", "5");
        String id = request.param("id", "");
        if (!exists(request.store, type, id)) {
            return StubServer.fail("点赞对象不存在");
        }
        Map<String, Object> mine = null;
        for (Map<String, Object> zan : likes(request.store, type, id)) {
            if (Store.same(zan.get("uid"), uid)) {
                mine = zan;
            }
        }
        String key = type + ":" + id + ":" + uid;
        if (mine != null) {
            request.store.delete("zans", "key", key);
        } else {
            Map<String, Object> zan = new LinkedHashMap<>();
            zan.put("key", key);
            zan.put("type", type);
            zan.put("id", id);
            zan.put("uid", uid);
            request.store.insert("zans", null, zan);
        }
        List<Map<String, Object>> all = likes(request.store, type, id);
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> zan : all) {
            Map<String, Object> user = request.store.find("users", "uid", zan.get("uid"));
            if (user != null) {
                images.add(user.get("user_img"));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_imgs", images);
        body.put("orderNo", all.size());
        body.put("zanNowCount", all.size());
        body.put("zanNowStatus", mine == null ? 1 : 0);
        return StubServer.ok(mine == null ? "点赞成功" : "已取消点赞", body);
    }

    // ---- comments ----

    static Map<String, Object> commentList(Request request) {
        String oid = request.param("oid", "");
        String type = request.param("type", "5");
        long uid = request.uid();
        List<Object> objs = new ArrayList<>();
        for (Map<String, Object> comment : request.store.rows("comments")) {
            if (!Store.same(comment.get("oid"), oid) || !Store.same(comment.get("type"), type)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sendUser", commentUser(request.store, comment.get("uid")));
            Object relay = comment.get("relayUid");
            item.put("replyUser", relay == null || Store.text(relay).isEmpty() ? null : commentUser(request.store, relay));
            item.put("content", comment.get("content"));
            List<Map<String, Object>> zans = likes(request.store, "6", comment.get("cid"));
            item.put("zanNum", zans.size());
            item.put("time", comment.get("time"));
            item.put("zanStatus", likedBy(zans, uid) ? 1 : 0);
            item.put("cid", comment.get("cid"));
            objs.add(0, item);
        }
        return StubServer.ok("", StubServer.page(objs, request.number("currentPage", 1), PAGE_SIZE, "rows", "objs"));
    }

    static Map<String, Object> saveComment(Request request) {
        long uid = request.uid();
        if (uid == 0 || request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        String content = request.param("context", "").trim();
        if (content.isEmpty()) {
            return StubServer.fail("评论内容不能为空");
        }
        String oid = request.param("oid", "");
        if (!exists(request.store, request.param("type", "5"), oid)) {
            return StubServer.fail("帖子不存在");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("oid", oid);
        comment.put("type", request.param("type", "5"));
        comment.put("uid", uid);
        String relay = request.param("relayUid", "");
        comment.put("relayUid", Store.same(relay, uid) ? "" : relay);
        comment.put("content", content);
        comment.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        request.store.insert("comments", "cid", comment);
        return StubServer.ok("评论成功");
    }

    // ---- sign-ups for a group's activity post ----

    static Map<String, Object> signups(Request request) {
        Map<String, Object> post = request.store.find("posts", "pId", request.param("pid", ""));
        if (post == null) {
            return StubServer.fail("活动不存在");
        }
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> apply : request.store.findAll("activityApply", "pid", post.get("pId"))) {
            if (!Store.same(apply.get("uid"), request.uid())) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("aid", Store.text(apply.get("aid")));
            item.put("sex", Store.number(apply.get("sex")));
            Map<String, Object> owner = new LinkedHashMap<>();
            owner.put("uid", request.uid());
            owner.put("trueName", user == null ? "" : user.get("trueName"));
            item.put("user", owner);
            Map<String, Object> posting = new LinkedHashMap<>();
            posting.put("pid", Store.text(post.get("pId")));
            posting.put("content", post.get("context"));
            posting.put("title", post.get("title"));
            item.put("posting", posting);
            item.put("userName", apply.get("userName"));
            item.put("phone", apply.get("phone"));
            item.put("addTime", apply.get("addTime"));
            data.add(item);
        }
        return StubServer.ok("", StubServer.page(data, request.number("currentPage", 1), PAGE_SIZE, "allRow", "data"));
    }

    static Map<String, Object> signup(Request request) {
        long uid = request.uid();
        if (uid == 0 || request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        Map<String, Object> post = request.store.find("posts", "pId", request.param("pid", ""));
        if (post == null || Store.number(post.get("signup")) != 1) {
            return StubServer.fail("活动不存在");
        }
        String name = request.param("userName", "").trim();
        String phone = request.param("phone", "").trim();
        if (name.isEmpty() || phone.isEmpty()) {
            return StubServer.fail("请填写姓名和电话");
        }
        Map<String, Object> apply = new LinkedHashMap<>();
        apply.put("pid", post.get("pId"));
        apply.put("uid", uid);
        apply.put("userName", name);
        apply.put("sex", request.number("sex", 1));
        apply.put("phone", phone);
        apply.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        request.store.insert("activityApply", "aid", apply);
        return StubServer.ok("报名成功");
    }

    // ---- posts of a class group: message board, notes, group life ----

    static Map<String, Object> classPostList(Request request) {
        long uid = request.uid();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> post : request.store.findAll("classPosts", "groupId", request.param("groupId", ""))) {
            if (Store.same(post.get("source"), request.param("source", "")) && Store.same(post.get("type"), request.param("type", ""))) {
                list.add(0, classPostItem(request.store, post, uid));
            }
        }
        Map<String, Object> page = StubServer.page(list, request.number("currentPage", 1), PAGE_SIZE, "rows", "classPostList");
        page.put("isPermitted", inClass(request.store, request.param("groupId", ""), uid) ? 1 : 0);
        return StubServer.ok("", page);
    }

    static Map<String, Object> classPostDetails(Request request) {
        Map<String, Object> post = request.store.find("classPosts", "classPostId", request.param("cid", ""));
        if (post == null) {
            return StubServer.fail("帖子不存在");
        }
        post.put("readnum", Store.number(post.get("readnum")) + 1);
        Map<String, Object> item = classPostItem(request.store, post, request.uid());
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupName", "");
        group.put("groupId", Store.number(post.get("groupId")));
        item.put("group", group);
        item.put("source", Store.number(post.get("source")));
        item.put("type", Store.number(post.get("type")));
        item.put("isPermitted", inClass(request.store, post.get("groupId"), request.uid()) ? 1 : 0);
        return StubServer.ok("", item);
    }

    static Map<String, Object> writeClassPost(Request request) {
        long uid = request.uid();
        if (uid == 0 || request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        String context = request.param("context", "").trim();
        if (context.isEmpty()) {
            return StubServer.fail("内容不能为空");
        }
        if (request.param("groupId", "").isEmpty()) {
            return StubServer.fail("小组不存在");
        }
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("groupId", request.param("groupId"));
        post.put("source", request.param("source", ""));
        post.put("type", request.param("type", ""));
        post.put("uid", uid);
        post.put("title", request.param("title", ""));
        post.put("context", context);
        post.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        List<Object> images = new ArrayList<>();
        for (String id : request.values("accessoryIds")) {
            Map<String, Object> accessory = request.store.find("accessory", "accessoryId", id.trim());
            if (accessory != null) {
                images.add(accessory.get("url"));
            }
        }
        post.put("img", images);
        request.store.insert("classPosts", "classPostId", post);
        return StubServer.ok("发布成功");
    }

    /** Whether the user signed up for the class group (a member or the admin of its recruit); any user where no recruit holds it. */
    private static boolean inClass(Store store, Object groupId, long uid) {
        List<Map<String, Object>> recruits = store.findAll("recruits", "groupId", groupId);
        for (Map<String, Object> recruit : recruits) {
            if (isMember(recruit, uid) || Store.same(recruit.get("uid"), uid)) {
                return true;
            }
        }
        return recruits.isEmpty() && uid != 0;
    }

    private static Map<String, Object> classPostItem(Store store, Map<String, Object> post, long uid) {
        Map<String, Object> user = store.find("users", "uid", post.get("uid"));
        List<Map<String, Object>> zans = likes(store, "4", post.get("classPostId"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("classPostId", post.get("classPostId"));
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("img", user == null ? "" : user.get("user_img"));
        sender.put("trueName", user == null ? "" : user.get("trueName"));
        sender.put("userId", Store.number(post.get("uid")));
        sender.put("userName", user == null ? "" : user.get("username"));
        item.put("user", sender);
        item.put("title", text(post, "title"));
        item.put("context", post.get("context"));
        item.put("addTime", post.get("addTime"));
        item.put("px", 0);
        item.put("commentNum", comments(store, "4", post.get("classPostId")));
        item.put("isTop", Store.number(post.get("isTop")));
        item.put("status", 1);
        item.put("zanNum", zans.size());
        item.put("zanStatus", likedBy(zans, uid) ? 1 : 0);
        item.put("readnum", Store.number(post.get("readnum")));
        item.put("img", accessorys(post, "img"));
        item.put("imgDetail", accessorys(post, "img"));
        return item;
    }

    // ---- a task reply written from a task (note with one photo) ----

    static Map<String, Object> saveTaskReply(Request request) {
        Map<String, Object> task = request.store.find("tasks", "tid", request.param("tid", ""));
        if (task == null) {
            return StubServer.fail("任务不存在");
        }
        String context = request.param("context", "").trim();
        if (context.isEmpty()) {
            return StubServer.fail("内容不能为空");
        }
        // one photo; a list of ids arrives as "[id]"
        String id = request.param("accessoryId", "").replace("[", "").replace("]", "").split(",")[0].trim();
        Map<String, Object> accessory = id.isEmpty() ? null : request.store.find("accessory", "accessoryId", id);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("tid", task.get("tid"));
        reply.put("context", context);
        reply.put("img", accessory == null ? "" : accessory.get("url"));
        reply.put("type", 0);
        reply.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        request.store.insert("taskReplies", "trid", reply);
        return StubServer.ok("提交成功");
    }

    // ---- recruiting class groups ----

    static Map<String, Object> recruitInfo(Request request) {
        Map<String, Object> recruit = request.store.find("recruits", "rid", request.param("rid", ""));
        if (recruit == null) {
            return StubServer.fail("招募不存在");
        }
        long uid = request.uid();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("shareUrl", request.base + text(recruit, "shareUrl"));
        body.put("type", recruitState(request.store, recruit, uid));
        Map<String, Object> zhaomu = new LinkedHashMap<>();
        zhaomu.put("name", recruit.get("name"));
        zhaomu.put("message", recruit.get("message"));
        zhaomu.put("ifpay", Store.number(recruit.get("ifpay")));
        zhaomu.put("groupId", Store.number(recruit.get("groupId")));
        List<Object> admin = new ArrayList<>();
        admin.add(recruitUser(request.store, recruit.get("uid")));
        zhaomu.put("admin", admin);
        List<Object> group = new ArrayList<>();
        for (Object member : memberIds(recruit)) {
            group.add(recruitUser(request.store, member));
        }
        zhaomu.put("group", group);
        List<Object> zhaomus = new ArrayList<>();
        zhaomus.add(zhaomu);
        body.put("zhaomu", zhaomus);
        List<Object> oranges = new ArrayList<>();
        oranges.add(orange(request.store, recruit));
        body.put("orange", oranges);
        return StubServer.ok("", body);
    }

    /** 0 may join, 2 is in this group (no join bar), 3 is in another recruit's group. */
    private static int recruitState(Store store, Map<String, Object> recruit, long uid) {
        if (isMember(recruit, uid)) {
            return 2;
        }
        for (Map<String, Object> other : store.rows("recruits")) {
            if (other != recruit && isMember(other, uid)) {
                return 3;
            }
        }
        return 0;
    }

    private static Map<String, Object> recruitUser(Store store, Object uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("images", user == null ? "" : user.get("user_img"));
        item.put("uname", user == null ? "" : user.get("trueName"));
        item.put("u_intro", user == null ? "" : text(user, "remark"));
        return item;
    }

    /**
     * The group's "fresh orange": its most liked group-life post (xc) and its best member (the one
     * who wrote most group-life posts) with the share of members who wrote one today and that
     * member's finished tasks (all, and the punch-card kind).
     */
    private static Map<String, Object> orange(Store store, Map<String, Object> recruit) {
        Map<String, Object> best = null;
        int bestLikes = -1;
        Map<Object, Integer> written = new LinkedHashMap<>();
        int today = 0;
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Object> wroteToday = new ArrayList<>();
        for (Map<String, Object> post : store.findAll("classPosts", "groupId", recruit.get("groupId"))) {
            if (!Store.same(post.get("source"), "4")) {
                continue;
            }
            int liked = likes(store, "4", post.get("classPostId")).size();
            if (liked > bestLikes) {
                best = post;
                bestLikes = liked;
            }
            Object author = Store.text(post.get("uid"));
            written.put(author, written.containsKey(author) ? written.get(author) + 1 : 1);
            if (text(post, "addTime").startsWith(day) && !wroteToday.contains(author)) {
                wroteToday.add(author);
                today++;
            }
        }
        Map<String, Object> xc = new LinkedHashMap<>();
        xc.put("img", best == null || accessorys(best, "img").isEmpty() ? "" : accessorys(best, "img").get(0));
        xc.put("title", best == null ? "" : best.get("title"));
        xc.put("zanNum", Math.max(bestLikes, 0));
        xc.put("commentNum", best == null ? 0 : comments(store, "4", best.get("classPostId")));
        xc.put("authorid", best == null ? "" : Store.text(best.get("uid")));
        xc.put("cid", best == null ? "" : Store.text(best.get("classPostId")));
        xc.put("readnum", best == null ? 0 : Store.number(best.get("readnum")));
        Object bestUid = null;
        for (Map.Entry<Object, Integer> entry : written.entrySet()) {
            if (bestUid == null || entry.getValue() > written.get(bestUid)) {
                bestUid = entry.getKey();
            }
        }
        Map<String, Object> user = bestUid == null ? null : store.find("users", "uid", bestUid);
        int tasks = 0;
        int finished = 0;
        int punches = 0;
        int punched = 0;
        for (Map<String, Object> task : bestUid == null ? new ArrayList<Map<String, Object>>() : store.findAll("tasks", "uid", bestUid)) {
            tasks++;
            finished += Store.number(task.get("finish")) == 1 ? 1 : 0;
            if (Store.number(task.get("type")) == 3) {
                punches++;
                punched += Store.number(task.get("finish")) == 1 ? 1 : 0;
            }
        }
        int members = memberIds(recruit).size();
        Map<String, Object> bestMember = new LinkedHashMap<>();
        bestMember.put("bestimg", user == null ? "" : user.get("user_img"));
        bestMember.put("bestname", user == null ? "" : user.get("trueName"));
        bestMember.put("per_today", members == 0 ? 0f : (float) today / members);
        bestMember.put("per_daka", punches == 0 ? 0f : (float) punched / punches);
        bestMember.put("per_mission", tasks == 0 ? 0f : (float) finished / tasks);
        Map<String, Object> orange = new LinkedHashMap<>();
        List<Object> xcs = new ArrayList<>();
        xcs.add(xc);
        orange.put("xc", xcs);
        List<Object> bests = new ArrayList<>();
        bests.add(bestMember);
        orange.put("best", bests);
        return orange;
    }

    /** The entrance exam of a recruit's group, for a user who may still join. */
    static Map<String, Object> recruitExam(Request request) {
        Map<String, Object> recruit = request.store.find("recruits", "rid", request.param("rid", ""));
        if (recruit == null) {
            return StubServer.fail("招募不存在");
        }
        int state = recruitState(request.store, recruit, request.uid());
        if (state == 2) {
            return StubServer.fail("您已加入该小组");
        } else if (state == 3) {
            return StubServer.fail("您已加入其他小组");
        }
        Map<String, Object> exam = request.store.find("exams", "eid", recruit.get("eid"));
        if (exam == null) {
            return StubServer.fail("问卷不存在");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("examid", Store.number(exam.get("eid")));
        body.put("examname", exam.get("examname"));
        body.put("price", Store.text(exam.get("price")));
        body.put("oid", Store.text(recruit.get("rid")));
        body.put("question", exam.get("question"));
        return StubServer.ok("", body);
    }

    // ---- personal pages and follows ----

    static Map<String, Object> personPage(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.param("fid", ""));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Object fid = user.get("uid");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", fid);
        body.put("trueName", user.get("trueName"));
        body.put("remark", user.get("remark"));
        body.put("user_img", user.get("user_img"));
        body.put("follow", request.store.find("follows", "key", request.uid() + ":" + Store.text(fid)) != null ? 1 : 0);
        body.put("noticeOther", request.store.findAll("follows", "uid", fid).size());
        body.put("noticeMe", request.store.findAll("follows", "fid", fid).size());
        body.put("userName", user.get("username"));
        body.put("artcleNum", request.store.findAll("posts", "uid", fid).size());
        return StubServer.ok("", body);
    }

    static Map<String, Object> follow(Request request, boolean add) {
        long uid = request.uid();
        String fid = request.param("fid", "");
        if (uid == 0 || request.store.find("users", "uid", uid) == null) {
            return StubServer.fail("请先登录");
        }
        if (request.store.find("users", "uid", fid) == null || Store.same(fid, uid)) {
            return StubServer.fail("不能关注该用户");
        }
        String key = uid + ":" + fid;
        boolean following = request.store.find("follows", "key", key) != null;
        if (add && !following) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("key", key);
            row.put("uid", uid);
            row.put("fid", Long.parseLong(fid));
            request.store.insert("follows", null, row);
        } else if (!add && following) {
            request.store.delete("follows", "key", key);
        }
        return StubServer.ok(add ? "关注成功" : "已取消关注");
    }

    // ---- helpers ----

    /** Whether the thing liked or commented on exists: a post (type 5), a class post (type 4); other kinds aren't kept here. */
    private static boolean exists(Store store, String type, String id) {
        if ("5".equals(type)) {
            return store.find("posts", "pId", id) != null;
        } else if ("4".equals(type)) {
            return store.find("classPosts", "classPostId", id) != null;
        }
        return !id.isEmpty();
    }

    private static int comments(Store store, String type, Object oid) {
        int count = 0;
        for (Map<String, Object> comment : store.findAll("comments", "oid", oid)) {
            if (Store.same(comment.get("type"), type)) {
                count++;
            }
        }
        return count;
    }

    /** Posts of a type (null: any), group (null: any) and pin state (null: any), newest first. */
    static List<Map<String, Object>> posts(Store store, String type, Object sid, String isTop) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : store.rows("posts")) {
            String postType = post.get("type") != null ? Store.text(post.get("type")) : post.get("sid") != null ? "2" : "0";
            if (type != null && !type.equals(postType)) {
                continue;
            }
            if (sid != null && !Store.same(post.get("sid"), sid)) {
                continue;
            }
            if (isTop != null && !isTop.equals(String.valueOf(Store.number(post.get("isTop"))))) {
                continue;
            }
            found.add(post);
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Store.text(b.get("addTime")).compareTo(Store.text(a.get("addTime")));
            }
        });
        return found;
    }

    private static Map<String, Object> postItem(Store store, Map<String, Object> post, long uid, boolean detail) {
        Map<String, Object> user = store.find("users", "uid", post.get("uid"));
        List<Map<String, Object>> zans = likes(store, "5", post.get("pId"));
        int comments = comments(store, "5", post.get("pId"));
        List<Object> images = accessorys(post);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pId", Store.text(post.get("pId")));
        item.put("title", text(post, "title"));
        item.put("context", text(post, "context"));
        item.put("addTime", post.get("addTime"));
        item.put("zanNum", zans.size());
        item.put("zanStatus", likedBy(zans, uid) ? 1 : 0);
        item.put("isTop", Store.number(post.get("isTop")));
        item.put("purposeStatus", Store.number(post.get("purposeStatus")));
        item.put(detail ? "cNum" : "commentNum", comments);
        item.put("readNum", Store.number(post.get("readNum")));
        item.put("accessoryStatus", images.isEmpty() ? 0 : 1);
        Map<String, Object> sendUser = new LinkedHashMap<>();
        sendUser.put("trueName", user == null ? "" : user.get("trueName"));
        sendUser.put("userImg", user == null ? "" : user.get("user_img"));
        sendUser.put("uid", Store.text(post.get("uid")));
        item.put("sendUser", sendUser);
        item.put("accessorys", images);
        return item;
    }

    private static Map<String, Object> commentUser(Store store, Object uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", Store.number(uid));
        item.put("userImg", user == null ? "" : user.get("user_img"));
        item.put("userName", user == null ? "" : user.get("trueName"));
        return item;
    }

    private static List<Map<String, Object>> likes(Store store, String type, Object id) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> zan : store.findAll("zans", "id", id)) {
            if (Store.same(zan.get("type"), type)) {
                found.add(zan);
            }
        }
        return found;
    }

    private static boolean likedBy(List<Map<String, Object>> zans, long uid) {
        for (Map<String, Object> zan : zans) {
            if (Store.same(zan.get("uid"), uid)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> accessorys(Map<String, Object> post) {
        return accessorys(post, "accessorys");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> accessorys(Map<String, Object> post, String field) {
        Object images = post.get(field);
        return images instanceof List ? new ArrayList<>((List<Object>) images) : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> memberIds(Map<String, Object> group) {
        Object members = group.get("members");
        return members instanceof List ? new ArrayList<>((List<Object>) members) : new ArrayList<>();
    }

    static boolean isMember(Map<String, Object> group, long uid) {
        for (Object member : memberIds(group)) {
            if (Store.same(member, uid)) {
                return true;
            }
        }
        return false;
    }

    private static Object portrait(Map<String, Object> group) {
        return group.get("headPortrait") != null ? group.get("headPortrait") : group.get("images");
    }

    private static String text(Map<String, Object> row, String field) {
        return Store.text(row.get(field));
    }
}
