/*
 * Checks the member endpoints over HTTP through LoggedInServer.post and reads each reply's
 * "status", "msg" and "body" entries. Some assertions also look straight into the server's store,
 * to prove that a refused request wrote no row or that a delete removed records. Each test gets
 * its own server from Store.load(), and tearDown stops it, so writes made in one test never reach
 * another. Expected values such as member 1001, plan 1's records and the oldest chart value "5.6"
 * come from that loaded data.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * The rules the member dashboard rests on, asked over HTTP: a questionnaire is scored by the
 * options chosen and refused when incomplete; plans run first, are deleted with their records and
 * are listed per member; the chart gives a metric's values newest first.
 */
public class MemberEndpointsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so the saved answers, deleted plans and new values of one test
        // start from the same loaded data as every other.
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
    private static List<Map<String, Object>> list(Map<String, Object> answer, String name) {
        return (List<Map<String, Object>>) ((List<Map<String, Object>>) answer.get("body")).get(0).get(name);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> body(Map<String, Object> answer) {
        return (List<Map<String, Object>>) answer.get("body");
    }

    /**
     * Answers to questions 1 to 3 in the shape the "json" parameter takes: the question id, a type
     * ("1", "2" and "0" for these three), chosen option ids in aids and free text in contents.
     */
    private static final String SINGLE = "{\"qid\":1,\"type\":\"1\",\"aids\":[\"2\"],\"contents\":[]}";
    private static final String MULTIPLE = "{\"qid\":2,\"type\":\"2\",\"aids\":[\"4\",\"5\",\"6\"],\"contents\":[]}";
    private static final String TEXT = "{\"qid\":3,\"type\":\"0\",\"aids\":[],\"contents\":[\"无\"]}";

    @Test
    public void aQuestionnaireIsScoredByTheChosenOptionsAndRefusedWhenIncomplete() throws Exception {
        // Question 2 is left out, so the submission counts as incomplete.
        Map<String, Object> incomplete = post("answeredV4.htm", "extend", 1001, "json", "[" + SINGLE + "," + TEXT + "]");
        assertEquals("还有题目没有答完", incomplete.get("msg"));
        // An unknown question id and an empty list each get their own refusal message.
        assertEquals("题目不存在", post("answeredV4.htm", "extend", 1001,
                "json", "[{\"qid\":99,\"type\":\"1\",\"aids\":[\"1\"]}]").get("msg"));
        assertEquals("请先答题", post("answeredV4.htm", "extend", 1001, "json", "[]").get("msg"));
        // None of the three refusals wrote a row, so a refused submission saves nothing.
        assertEquals(0, server.store().rows("examAnswers").size());

        Map<String, Object> answered = post("answeredV4.htm", "extend", 1001, "json",
                "[" + SINGLE + "," + MULTIPLE + "," + TEXT + "]");
        assertEquals("1", answered.get("status"));
        // 偶尔吃 5 + 粗粮杂豆 5 + 精米白面 1 + 薯类 3
        assertEquals("14", body(answered).get(0));
        assertEquals(14L, server.store().rows("examAnswers").get(0).get("score"));
    }

    @Test
    public void plansRunFirstAreDeletedWithTheirRecordsAndListedPerMember() throws Exception {
        post("upTask.htm", "tid", 3);
        // After upTask on plan 3, it comes first on page 1 of member 1001's list; the id is read
        // through Number so the check holds for any numeric type the parser returns.
        assertEquals(3L, ((Number) list(post("personTask.htm", "uid", 1001, "currentPage", 1), "objs").get(0).get("tid")).longValue());

        // Plan 1 starts with one record. After the delete, both the endpoint and the store show no
        // records, and a second delete gets the not-found message.
        assertEquals(1, body(post("getTaskReply.htm", "tid", 1)).size());
        assertEquals("1", post("delTask.htm", "tid", 1).get("status"));
        assertEquals(0, body(post("getTaskReply.htm", "tid", 1)).size());
        assertEquals(0, server.store().findAll("taskReplies", "tid", 1).size());
        assertEquals("计划不存在", post("delTask.htm", "tid", 1).get("msg"));

        // The keeper parameter filters the list: the same tid gives two entries for member 1001
        // and none for 1002.
        assertEquals(2, list(post("taskList.htm", "tid", 1, "keeper", 1001, "currentPage", 1), "objs").size());
        assertEquals(0, list(post("taskList.htm", "tid", 1, "keeper", 1002, "currentPage", 1), "objs").size());
    }

    @Test
    public void theChartGivesAMetricsValuesNewestFirstUpToTheDay() throws Exception {
        // The saved 6.1 appears in the chart for TJ20260001, so these assertions rely on that
        // IDCode naming member 1001 in the loaded data.
        post("saveOneBodyMeta.htm", "uid", 1001, "data", "beforeMealBloodSugar", "value", "6.1");
        String metas = "[{\"enName\":\"beforeMealBloodSugar\",\"name\":\"餐前血糖\",\"unit\":\"mmol/L\",\"bid\":1}]";
        // With a far-off day as "data", every value is included: the newest (6.1, just saved)
        // comes first and the oldest loaded value (5.6) comes last.
        List<Map<String, Object>> points = (List<Map<String, Object>>) (List<?>) body(post("getOneYearDataV2.htm",
                "IDCode", "TJ20260001", "data", "2099-01-01", "metaJson", metas)).get(0).get("datalist");
        assertEquals("6.1", points.get(0).get("value"));
        assertEquals("5.6", points.get(points.size() - 1).get("value"));

        // An earlier day cuts the list down to the values up to that day; the loaded data leaves
        // one.
        points = (List<Map<String, Object>>) (List<?>) body(post("getOneYearDataV2.htm",
                "IDCode", "TJ20260001", "data", "2026-12-01", "metaJson", metas)).get(0).get("datalist");
        assertEquals(1, points.size());
        // An unknown IDCode still gets an entry for the metric, but with an empty datalist.
        assertTrue(body(post("getOneYearDataV2.htm", "IDCode", "none", "data", "2026-12-01", "metaJson", metas))
                .get(0).get("datalist").toString().equals("[]"));
    }
}
