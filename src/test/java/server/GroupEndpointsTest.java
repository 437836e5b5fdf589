/*
 * Asks the server's group endpoints directly over HTTP, with no screen involved: each test starts
 * a new StubServer on the data from Store.load() and stops it afterwards. post form-posts name and
 * value pairs and returns the parsed answer, whose "body" is a list; first takes its first element
 * and items a named list inside that element. text turns values into text so that numbers and
 * strings in answers compare alike.
 */
package server;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the group screens rest on, asked over HTTP: joining by invitation code, likes that
 * toggle, comments that show in the post's list and detail, member removal and group edits,
 * posts with several photos and joining a recruit's class group.
 */
public class GroupEndpointsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(Store.load()).start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Form-posts the parameters (name, value, ...) to the endpoint; the parsed answer. */
    private Map<String, Object> post(String endpoint, Object... params) throws Exception {
        return LoggedInServer.post(server, endpoint, params);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> first(Map<String, Object> answer) {
        // Fails with a cast or index exception if the body is not a list or is empty.
        return (Map<String, Object>) ((List<Object>) answer.get("body")).get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> answer, String name) {
        return (List<Map<String, Object>>) first(answer).get(name);
    }

    private static String text(Object value) {
        return Store.text(value);
    }

    @Test
    public void aGroupWithACodeIsJoinedOnlyWithThatCode() throws Exception {
        // Group 3 is joined with the code 246810; a wrong code is refused with a message and
        // 1001's type there stays "0".
        assertEquals("邀请码错误", post("applySocialCircleV2.htm", "uid", 1001, "sid", 3, "invitation", "111111").get("msg"));
        assertEquals("0", text(first(post("socialCircleHomePageV3.htm", "sid", 3, "uid", 1001)).get("type")));

        // After joining with the right code, 1001's type becomes "1", while 2001 in the same group
        // reads "2".
        assertEquals("1", post("applySocialCircleV2.htm", "uid", 1001, "sid", 3, "invitation", "246810").get("status"));
        assertEquals("1", text(first(post("socialCircleHomePageV3.htm", "sid", 3, "uid", 1001)).get("type")));
        assertEquals("2", text(first(post("socialCircleHomePageV3.htm", "sid", 3, "uid", 2001)).get("type")));
        // A second join with the same code answers status "0", and 1001 then belongs to three
        // groups.
        assertEquals("0", post("applySocialCircleV2.htm", "uid", 1001, "sid", 3, "invitation", "246810").get("status"));
        assertEquals(3, ((List<?>) post("getSocialCircleByUid.htm", "uid", 1001).get("body")).size());
    }

    @Test
    public void aLikeIsTakenBackBySecondClickAndCountsShowInTheList() throws Exception {
        // zanclick toggles: the first click raises post 1's count from 1 to 2 with status "1", the
        // second brings it back to 1 with status "0".
        Map<String, Object> liked = first(post("zanclick.htm", "type", 5, "uid", 1001, "id", 1));
        assertEquals("2", text(liked.get("zanNowCount")));
        assertEquals("1", text(liked.get("zanNowStatus")));
        // Post 1 is the second item of the list, with the like count and status the click left.
        Map<String, Object> listed = items(post("postingList.htm", "type", 2, "tId", 1, "uid", 1001, "isTop", 0, "currentPage", 1), "objs")
                .get(1);
        assertEquals("1", text(listed.get("pId")));
        assertEquals("2", text(listed.get("zanNum")));
        assertEquals("1", text(listed.get("zanStatus")));

        Map<String, Object> undone = first(post("zanclick.htm", "type", 5, "uid", 1001, "id", 1));
        assertEquals("1", text(undone.get("zanNowCount")));
        assertEquals("0", text(undone.get("zanNowStatus")));
    }

    @Test
    public void aCommentShowsFirstInTheListAndCountsInTheDetail() throws Exception {
        // A context of only a space counts as empty and is refused.
        assertEquals("评论内容不能为空", post("commentSaveV2.htm", "uid", 2001, "relayUid", 1002, "context", " ", "oid", 1, "type", 5).get("msg"));
        assertEquals("1", post("commentSaveV2.htm", "uid", 2001, "relayUid", 1002, "context", "多吃粗粮", "oid", 1, "type", 5).get("status"));

        // The new comment comes first, ahead of the one already stored, and names relayUid 1002 as
        // the user replied to.
        List<Map<String, Object>> comments = items(post("commentListV3.htm", "uid", 1001, "oid", 1, "type", 5, "currentPage", 1), "objs");
        assertEquals(2, comments.size());
        assertEquals("多吃粗粮", comments.get(0).get("content"));
        assertEquals("李芳", ((Map<?, ?>) comments.get(0).get("replyUser")).get("userName"));
        assertEquals("2", text(first(post("postingInfo.htm", "pId", 1, "uid", 1001)).get("cNum")));
    }

    @Test
    public void membersAreRemovedButNeverTheAdminAndEditsShowInTheSettings() throws Exception {
        // mid takes several uids joined by commas.
        assertEquals("1", post("deleteSocialMember.htm", "sid", 1, "mid", "1002,2001").get("status"));
        List<Map<String, Object>> members = items(post("getAllSocialMember.htm", "sid", 1, "currentPage", 1), "memberList");
        assertEquals(2, members.size());
        // Two members remain and 2001 is still the first, so of the two uids asked for only 1002
        // goes.
        assertEquals("2001", text(members.get(0).get("uid")));

        // Type 2 sets the intro and refuses an empty value; type 6 sets the invitation code, and
        // setSocialCircle reads both back.
        assertEquals("0", post("updateSocialCircle.htm", "sid", 1, "type", 2, "value", "").get("status"));
        assertEquals("1", post("updateSocialCircle.htm", "sid", 1, "type", 2, "value", "一起控糖").get("status"));
        assertEquals("1", post("updateSocialCircle.htm", "sid", 1, "type", 6, "value", "135790").get("status"));
        Map<String, Object> settings = first(post("setSocialCircle.htm", "sid", 1));
        assertEquals("一起控糖", settings.get("intro"));
        assertEquals("135790", settings.get("invitation"));
    }

    @Test
    public void aPostWithSeveralPhotosKeepsThemAll() throws Exception {
        for (String url : new String[]{"/files/a.png", "/files/b.png"}) {
            Map<String, Object> accessory = new LinkedHashMap<>();
            accessory.put("url", url);
            server.store().insert("accessory", "accessoryId", accessory);
        }
        List<Map<String, Object>> kept = server.store().rows("accessory");
        // The two new accessory rows are taken as the last two of the table, so the test relies on
        // insert appending rows.
        Object first = kept.get(kept.size() - 2).get("accessoryId");
        Object second = kept.get(kept.size() - 1).get("accessoryId");
        // The aIds name is repeated once for each photo, and the listed post keeps both.
        assertEquals("1", post("postingSave.htm", "content", "两张早餐照片", "type", 2, "uid", 1001, "tId", 1,
                "aIds", first, "aIds", second).get("status"));

        Map<String, Object> listed = items(post("postingList.htm", "type", 2, "tId", 1, "uid", 1001, "isTop", 0, "currentPage", 1), "objs").get(0);
        assertEquals("两张早餐照片", listed.get("context"));
        assertEquals(2, ((List<?>) listed.get("accessorys")).size());

        // A class post takes the same ids under accessoryIds and returns them under img.
        assertEquals("1", post("writeClassPost.htm", "uid", 1002, "groupId", 1, "source", 5, "type", 1, "context", "两张饭菜照片",
                "accessoryIds", first, "accessoryIds", second).get("status"));
        Map<String, Object> note = items(post("classPostList.htm", "uid", 1002, "groupId", 1, "source", 5, "type", 1, "currentPage", 1),
                "classPostList").get(0);
        assertEquals(2, ((List<?>) note.get("img")).size());
    }

    @Test
    public void aRecruitIsJoinedThroughItsExamOnlyByAUserInNoOtherGroup() throws Exception {
        // 1002 already belongs to recruit 1's group: type reads "2" and the exam is refused, while
        // 1001 reads "0" and gets the exam's name.
        assertEquals("2", text(first(post("getRecruitInfo.htm", "rid", 1, "uid", 1002)).get("type")));
        assertEquals("您已加入该小组", post("getExamobjInfo.htm", "rid", 1, "uid", 1002).get("msg"));
        assertEquals("0", text(first(post("getRecruitInfo.htm", "rid", 1, "uid", 1001)).get("type")));
        assertEquals("饮食习惯问卷", first(post("getExamobjInfo.htm", "rid", 1, "uid", 1001)).get("examname"));

        // Adds another recruit, for group 2, that already lists 1001 as a member; afterwards
        // recruit 1 reads type "3" for 1001 and its exam is refused.
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("groupId", 2);
        other.put("uid", 2001);
        other.put("members", new ArrayList<Object>(Arrays.asList(1001L)));
        server.store().insert("recruits", "rid", other);
        assertEquals("3", text(first(post("getRecruitInfo.htm", "rid", 1, "uid", 1001)).get("type")));
        assertEquals("您已加入其他小组", post("getExamobjInfo.htm", "rid", 1, "uid", 1001).get("msg"));
    }
}
