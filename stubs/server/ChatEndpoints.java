// Stand-in backend server (no published backend can be had): friends, friend requests and the group lists of the contacts pages.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friendships live in the table "friends", one row per side: rid, uid (the owner), fid (the
 * friend), remark (the owner's remark for the friend), seeStatus ("1": the friend may see the
 * owner's data). In a friends list, rid is the user's own row and seeStatus the friend's (may
 * the user see the friend's data). Friend requests live in "friendRequests": id, sendId, keeperId, msg, type,
 * status (0 waiting, 1 handled), isAgree (1 accepted), addTime. The teams of the contacts pages
 * are "healthTeams" (tid, name, mid = its expert, bestUid = its duty doctor); their members are the expert and the users
 * whose "signApplies" row for the team was passed (isPass 2).
 * <p>
 * Parameters: findAllFriendV2.htm and myFriendList.htm (uid); cancelFriendRelationV2.htm (sendId,
 * keeperId, type); updateRemark.htm (sendId, keepId, remark); findFriend.htm (phone: a phone
 * number or part of a name); applyBeFriendV2.htm (sendId, keeperId, type, msg);
 * findAllRelationLog.htm (uid); disposeFriendApplyV2.htm (sendId = who asked, keeperId = who
 * answers, status 1 agree / 2 refuse, type); teamListForContacts.htm (uid);
 * teamMemberForContacts.htm (tid, currentPage); getTeamMemberByUid.htm (tid, uid);
 * findOtherSeeStatus.htm (rid); setRelationSeeStatus.htm (rid, status).
 */
public final class ChatEndpoints {

    private static final int MEMBER_PAGE_SIZE = 10;

    private ChatEndpoints() {
    }

    static void register(StubServer server) {
        StubServer.Endpoint friends = new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return friendList(request);
            }
        };
        server.add("findAllFriendV2.htm", friends);
        server.add("myFriendList.htm", friends);
        server.add("cancelFriendRelationV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return cancelFriend(request);
            }
        });
        server.add("updateRemark.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return updateRemark(request);
            }
        });
        server.add("findFriend.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return findFriend(request);
            }
        });
        server.add("applyBeFriendV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return apply(request);
            }
        });
        server.add("findAllRelationLog.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return relationLog(request);
            }
        });
        server.add("disposeFriendApplyV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return dispose(request);
            }
        });
        server.add("teamListForContacts.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return teamList(request);
            }
        });
        server.add("teamMemberForContacts.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return teamMembers(request);
            }
        });
        server.add("getTeamMemberByUid.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return chatMembers(request);
            }
        });
        server.add("findOtherSeeStatus.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> row = request.store.find("friends", "rid", request.param("rid"));
                if (row == null) {
                    return StubServer.fail("好友关系不存在");
                }
                return StubServer.ok("", Store.text(row.get("seeStatus")));
            }
        });
        server.add("setRelationSeeStatus.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                Map<String, Object> row = request.store.find("friends", "rid", request.param("rid"));
                String status = request.param("status", "");
                if (row == null) {
                    return StubServer.fail("好友关系不存在");
                }
                if (!status.equals("0") && !status.equals("1")) {
                    return StubServer.fail("参数错误");
                }
                row.put("seeStatus", status);
                return StubServer.ok("设置成功");
            }
        });
    }

    static Map<String, Object> friendList(Request request) {
        String uid = String.valueOf(request.uid());
        List<Object> friends = new ArrayList<>();
        for (Map<String, Object> row : request.store.findAll("friends", "uid", uid)) {
            Map<String, Object> user = request.store.find("users", "uid", row.get("fid"));
            if (user == null) {
                continue;
            }
            Map<String, Object> friend = new LinkedHashMap<>();
            friend.put("images", user.get("user_img"));
            friend.put("name", user.get("trueName"));
            friend.put("relationBZ", row.get("remark") == null ? "" : row.get("remark"));
            friend.put("uid", Store.text(row.get("fid")));
            // whether the friend lets the user see the friend's data: the friend's own row
            Map<String, Object> theirs = friendRow(request.store, Store.text(row.get("fid")), uid);
            friend.put("seeStatus", theirs == null ? "0" : Store.text(theirs.get("seeStatus")));
            friend.put("rid", Store.text(row.get("rid")));
            friends.add(friend);
        }
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> team : teamsOf(request.store, uid)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("gid", Store.text(team.get("tid")));
            item.put("name", team.get("name"));
            groups.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("hasMessage", waitingFor(request.store, uid) > 0 ? 1 : 0);
        body.put("friendList", friends);
        body.put("groupList", groups);
        return StubServer.ok("", body);
    }

    static Map<String, Object> cancelFriend(Request request) {
        String me = request.param("sendId", "");
        String other = request.param("keeperId", "");
        Map<String, Object> mine = friendRow(request.store, me, other);
        if (mine == null) {
            return StubServer.fail("你们还不是好友");
        }
        request.store.delete("friends", "rid", mine.get("rid"));
        Map<String, Object> theirs = friendRow(request.store, other, me);
        if (theirs != null) {
            request.store.delete("friends", "rid", theirs.get("rid"));
        }
        return StubServer.ok("已删除");
    }

    static Map<String, Object> updateRemark(Request request) {
        String remark = request.param("remark", "");
        Map<String, Object> row = friendRow(request.store, request.param("sendId", ""), request.param("keepId", ""));
        if (row == null) {
            return StubServer.fail("你们还不是好友");
        }
        if (remark.isEmpty()) {
            return StubServer.fail("请输入备注");
        }
        row.put("remark", remark);
        return StubServer.ok("修改成功");
    }

    /**
     * Users whose phone is the text, or whose name contains it. None found: a failure whose body
     * is not a list, so the page shows the message instead of a list.
     */
    static Map<String, Object> findFriend(Request request) {
        String text = request.param("phone", "");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> user : request.store.rows("users")) {
            String name = Store.text(user.get("trueName"));
            if (!text.isEmpty() && (text.equals(Store.text(user.get("username"))) || name.contains(text))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", Store.text(user.get("uid")));
                item.put("images", user.get("user_img"));
                item.put("name", name);
                item.put("phone", user.get("username"));
                found.add(item);
            }
        }
        if (found.isEmpty()) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "0");
            answer.put("msg", "没有找到该用户");
            answer.put("body", "");
            return answer;
        }
        return StubServer.ok("", found);
    }

    static Map<String, Object> apply(Request request) {
        String sendId = request.param("sendId", "");
        String keeperId = request.param("keeperId", "");
        if (request.store.find("users", "uid", sendId) == null || request.store.find("users", "uid", keeperId) == null) {
            return StubServer.fail("用户不存在");
        }
        if (sendId.equals(keeperId)) {
            return StubServer.fail("你不能添加自己");
        }
        if (friendRow(request.store, sendId, keeperId) != null) {
            return StubServer.fail("你们已经是好友了");
        }
        for (Map<String, Object> row : request.store.findAll("friendRequests", "sendId", sendId)) {
            if (Store.same(row.get("keeperId"), keeperId) && Store.same(row.get("status"), 0)) {
                return StubServer.fail("已经发送过请求，请等待对方验证");
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sendId", Long.parseLong(sendId));
        row.put("keeperId", Long.parseLong(keeperId));
        row.put("msg", request.param("msg", ""));
        row.put("type", request.number("type", 0));
        row.put("status", 0);
        row.put("isAgree", 0);
        row.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        request.store.insert("friendRequests", "id", row);
        return StubServer.ok("申请已发送");
    }

    /**
     * The requests the user sent (identity "sender") and received ("keeper"), newest first; uid,
     * name and images are those of the other user.
     */
    static Map<String, Object> relationLog(Request request) {
        String uid = String.valueOf(request.uid());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : request.store.rows("friendRequests")) {
            boolean sent = Store.same(row.get("sendId"), uid);
            if (!sent && !Store.same(row.get("keeperId"), uid)) {
                continue;
            }
            Map<String, Object> other = request.store.find("users", "uid", row.get(sent ? "keeperId" : "sendId"));
            if (other == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("identity", sent ? "sender" : "keeper");
            item.put("images", other.get("user_img"));
            item.put("isAgree", row.get("isAgree"));
            item.put("msg", row.get("msg"));
            item.put("name", other.get("trueName"));
            item.put("status", row.get("status"));
            item.put("type", row.get("type"));
            item.put("uid", Store.text(other.get("uid")));
            list.add(item);
        }
        Collections.reverse(list);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("list", list);
        return StubServer.ok("", body);
    }

    /**
     * Answers the waiting request from sendId to keeperId; agreeing makes the two friends.
     */
    static Map<String, Object> dispose(Request request) {
        String sendId = request.param("sendId", "");
        String keeperId = request.param("keeperId", "");
        long status = request.number("status", 0);
        if (status != 1 && status != 2) {
            return StubServer.fail("参数错误");
        }
        Map<String, Object> waiting = null;
        for (Map<String, Object> row : request.store.findAll("friendRequests", "sendId", sendId)) {
            if (Store.same(row.get("keeperId"), keeperId) && Store.same(row.get("status"), 0)) {
                waiting = row;
            }
        }
        if (waiting == null) {
            return StubServer.fail("该请求已处理");
        }
        waiting.put("status", 1);
        waiting.put("isAgree", status == 1 ? 1 : 0);
        if (status == 1) {
            link(request.store, sendId, keeperId);
            link(request.store, keeperId, sendId);
            return StubServer.ok("已同意");
        }
        return StubServer.ok("已拒绝");
    }

    static Map<String, Object> teamList(Request request) {
        String uid = String.valueOf(request.uid());
        List<Object> teams = new ArrayList<>();
        for (Map<String, Object> team : teamsOf(request.store, uid)) {
            Map<String, Object> mavin = request.store.find("users", "uid", team.get("mid"));
            Map<String, Object> best = request.store.find("users", "uid", team.get("bestUid"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("img", mavin == null ? "" : mavin.get("user_img"));
            item.put("memberCount", String.valueOf(members(request.store, team).size()));
            item.put("bestUserTrueName", best == null ? "" : best.get("trueName"));
            item.put("name", team.get("name"));
            item.put("mavinCount", mavin == null ? "0" : "1");
            item.put("mavinName", mavin == null ? "" : mavin.get("trueName"));
            item.put("tid", Store.text(team.get("tid")));
            item.put("mavin_img", mavin == null ? "" : mavin.get("user_img"));
            teams.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("hasMessage", waitingFor(request.store, uid) > 0 ? 1 : 0);
        body.put("teamList", teams);
        return StubServer.ok("", body);
    }

    /**
     * One page of a team's members (its expert first); mid is the member's sign-up id, "" for
     * the expert.
     */
    static Map<String, Object> teamMembers(Request request) {
        Map<String, Object> team = request.store.find("healthTeams", "tid", request.param("tid"));
        if (team == null) {
            return StubServer.fail("团队不存在");
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, String> member : members(request.store, team).entrySet()) {
            Map<String, Object> user = request.store.find("users", "uid", member.getKey());
            if (user == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", user.get("trueName"));
            item.put("mid", member.getValue());
            item.put("progress", "");
            item.put("uid", member.getKey());
            item.put("userImg", user.get("user_img"));
            item.put("bz", user.get("remark"));
            data.add(item);
        }
        return StubServer.ok("", StubServer.page(data, request.number("currentPage", 1), MEMBER_PAGE_SIZE, "allRow", "data"));
    }

    /**
     * The other members of a team the user is in, to chat with.
     */
    static Map<String, Object> chatMembers(Request request) {
        Map<String, Object> team = request.store.find("healthTeams", "tid", request.param("tid"));
        String uid = String.valueOf(request.uid());
        if (team == null || !members(request.store, team).containsKey(uid)) {
            return StubServer.fail("你不在这个团队");
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> member : members(request.store, team).entrySet()) {
            Map<String, Object> user = request.store.find("users", "uid", member.getKey());
            if (user == null || member.getKey().equals(uid)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("unreadMessages", 0);
            item.put("name", user.get("trueName"));
            item.put("mid", member.getValue());
            item.put("honor", user.get("title"));
            item.put("images", user.get("user_img"));
            item.put("sys_msg", 0);
            item.put("uid", member.getKey());
            list.add(item);
        }
        return StubServer.ok("", list);
    }

    private static Map<String, Object> friendRow(Store store, String uid, String fid) {
        for (Map<String, Object> row : store.findAll("friends", "uid", uid)) {
            if (Store.same(row.get("fid"), fid)) {
                return row;
            }
        }
        return null;
    }

    private static void link(Store store, String uid, String fid) {
        if (friendRow(store, uid, fid) == null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", Long.parseLong(uid));
            row.put("fid", Long.parseLong(fid));
            row.put("remark", "");
            row.put("seeStatus", "1");
            store.insert("friends", "rid", row);
        }
    }

    /** Requests waiting for the user's answer. */
    private static int waitingFor(Store store, String uid) {
        int count = 0;
        for (Map<String, Object> row : store.findAll("friendRequests", "keeperId", uid)) {
            if (Store.same(row.get("status"), 0)) {
                count++;
            }
        }
        return count;
    }

    /** The teams the user leads or was let into. */
    private static List<Map<String, Object>> teamsOf(Store store, String uid) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> team : store.rows("healthTeams")) {
            if (members(store, team).containsKey(uid)) {
                found.add(team);
            }
        }
        return found;
    }

    /**
     * A team's members, uid to sign-up id: the expert ("") and the users whose sign-up was passed.
     */
    private static Map<String, String> members(Store store, Map<String, Object> team) {
        Map<String, String> uids = new LinkedHashMap<>();
        uids.put(Store.text(team.get("mid")), "");
        for (Map<String, Object> apply : store.findAll("signApplies", "tid", team.get("tid"))) {
            if (Store.same(apply.get("isPass"), 2)) {
                uids.put(Store.text(apply.get("uid")), Store.text(apply.get("aid")));
            }
        }
        return uids;
    }
}
