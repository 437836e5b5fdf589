/*
 * Drives the scheme screens through Robolectric against a LoggedInServer for member 1001, so each
 * check on saved rows reads what the app wrote through the server's store. One long test follows a
 * member's path. The scheme list starts ProgramActivity, where a ticked task is checked in. A
 * suggestion there opens ProgramChildActivity, whose ticked recipe is added, and another
 * suggestion opens the reading list. Each started intent is taken from the shadow and passed to
 * the next buildActivity. The story tests open TalentTogetherActivity by pid and check its title,
 * its comment list and the like rows that its buttons save.
 */
package com.lanranor.dkzj.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.signing.SchemeListActivity;
import com.lanranor.dkzj.ui.trylist.InformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.LoggedInServer;

/**
 * Schemes: the list, a scheme's tasks added to today's plan, a suggestion's recipes added too,
 * its reading list; a talent's story.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {

    /**
     * Made new in setUp and stopped in tearDown, so saved plans and likes never carry over from
     * one test to the next.
     */
    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoggedInServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tickedTasksAndRecipesGoIntoTodaysPlan() throws Exception {
        // As the group page's "more" opens the scheme list.
        Intent intent = new Intent().putExtra("from", "fadk");
        // setup() runs create, start and resume, so the list request is already under way when the
        // list view is looked up.
        SchemeListActivity schemes = Robolectric.buildActivity(SchemeListActivity.class, intent).setup().get();
        final ListView list = (ListView) schemes.findViewById(R.id.id_list_scheme);
        // The adapter's count includes footer views; subtracting them leaves only the scheme rows,
        // two here.
        LoggedInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        list.performItemClick(null, 0, 0);
        // The intent the click started is reused as is, so ProgramActivity gets the same sid extra
        // the list put in it.
        Intent programIntent = shadowOf(schemes).getNextStartedActivity();
        assertEquals("1", programIntent.getStringExtra("sid"));

        ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class, programIntent).setup().get();
        final TextView reason = (TextView) program.findViewById(R.id.ty_liyou);
        // Waiting on the reason text makes sure the scheme's answer has filled the page before its
        // plan list is used.
        LoggedInServer.await(() -> "近一周血压偏高".equals(reason.getText().toString()));
        program.findViewById(R.id.tv_daka).performClick();
        // With nothing ticked, the check-in button only shows this toast.
        assertEquals("请选择打卡计划", ShadowToast.getTextOfLatestToast());
        ListView plans = (ListView) program.findViewById(R.id.lv_jihua);
        assertEquals(2, plans.getAdapter().getCount());
        // The row is built with getView and a null convertView, so the tick lands on a freshly
        // bound row at position 1; the plan saved for it carries item 2, so a row's position and
        // its item differ.
        plans.getAdapter().getView(1, null, plans).findViewById(R.id.im_gou).performClick();
        program.findViewById(R.id.tv_daka).performClick();
        // Task plans are told apart by fenlei 1; recipes added later are saved under fenlei 2, so
        // the two counts stay separate.
        LoggedInServer.await(() -> plans(1).size() == 1);
        assertEquals("2", String.valueOf(plans(1).get(0).get("item")));

        ListView suggests = (ListView) program.findViewById(R.id.lv_jianyi);
        // Position 1 of the suggestion list opens the recipe page and position 2 the reading list.
        suggests.performItemClick(null, 1, 0);
        Intent childIntent = shadowOf(program).getNextStartedActivity();
        assertEquals(ProgramChildActivity.class.getName(), childIntent.getComponent().getClassName());
        ProgramChildActivity child = Robolectric.buildActivity(ProgramChildActivity.class, childIntent).setup().get();
        final ListView recipes = (ListView) child.findViewById(R.id.ll_food);
        LoggedInServer.await(() -> recipes.getAdapter() != null && recipes.getAdapter().getCount() == 2);
        // Ticking recipe row 0 and pressing add saves one plan with item 1 under fenlei 2,
        // carrying a sid.
        recipes.getAdapter().getView(0, null, recipes).findViewById(R.id.im_gou).performClick();
        child.findViewById(R.id.tv_add).performClick();
        LoggedInServer.await(() -> plans(2).size() == 1);
        assertEquals("1", String.valueOf(plans(2).get(0).get("item")));
        assertTrue(plans(2).get(0).get("sid") != null);

        suggests.performItemClick(null, 2, 0);
        Intent readingIntent = shadowOf(program).getNextStartedActivity();
        InformationActivity reading = Robolectric.buildActivity(InformationActivity.class, readingIntent).setup().get();
        final ListView articles = (ListView) reading.findViewById(R.id.id_list_information);
        LoggedInServer.await(() -> articles.getAdapter() != null && articles.getAdapter().getCount() == 2);
        articles.getAdapter().getView(1, null, articles);
        articles.performItemClick(null, 1, 0);
        // The extra key is spelled artcleId, the spelling the reading page passes on.
        assertEquals("2", shadowOf(reading).getNextStartedActivity().getStringExtra("artcleId"));
    }

    /**
     * Reads every todayPlans row of member 1001 and keeps those of one fenlei; both sides go
     * through String.valueOf, so a fenlei stored as the number 1 or as the text "1" matches alike.
     */
    private List<Map<String, Object>> plans(int fenlei) {
        List<Map<String, Object>> found = server.server.store().findAll("todayPlans", "uid", 1001);
        found.removeIf(plan -> !String.valueOf(fenlei).equals(String.valueOf(plan.get("fenlei"))));
        return found;
    }

    @Test
    public void aTalentsStoryShowsWithItsCommentsAndTakesALike() throws Exception {
        TalentTogetherActivity story = Robolectric.buildActivity(TalentTogetherActivity.class,
                new Intent().putExtra("pid", "10")).setup().get();
        final TextView title = (TextView) story.findViewById(R.id.tv_title);
        // Waiting on the title means the story for pid 10 has arrived before its name and comment
        // count are read.
        LoggedInServer.await(() -> "我带学员控糖的一年".equals(title.getText().toString()));
        assertEquals("陈营养师 | talker", ((TextView) story.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, ((ListView) story.findViewById(R.id.listview)).getAdapter().getCount());

        story.findViewById(R.id.rl_z).performClick();
        // Liking the story saves a zans row whose key joins 5, the pid 10 and the member 1001.
        LoggedInServer.await(() -> server.server.store().find("zans", "key", "5:10:1001") != null);
    }

    /**
     * Builds row 0 anew with a null convertView on every call, so it shows what the adapter binds
     * from its current data, not a view kept from before.
     */
    private static String commentLikes(ListView comments) {
        View row = comments.getAdapter().getView(0, null, comments);
        return ((TextView) row.findViewById(R.id.tv_zan_num)).getText().toString();
    }

    @Test
    public void aCommentsLikeStaysWhenItsRowIsBoundAgainAndASecondTapTakesItBack() throws Exception {
        TalentTogetherActivity story = Robolectric.buildActivity(TalentTogetherActivity.class,
                new Intent().putExtra("pid", "10")).setup().get();
        final ListView comments = (ListView) story.findViewById(R.id.listview);
        LoggedInServer.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        // An empty count text is what a comment with no likes shows.
        assertEquals("", commentLikes(comments));

        comments.getAdapter().getView(0, null, comments).findViewById(R.id.ll_zan).performClick();
        // The first tap saves the like: a newly bound row shows 1 and a zans row with key 2:2:1001
        // appears.
        LoggedInServer.await(() -> "1".equals(commentLikes(comments)));
        assertTrue(server.server.store().find("zans", "key", "2:2:1001") != null);

        // A second tap on a newly bound row takes the like back, so the count text returns to
        // empty and the zans row is gone.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.ll_zan).performClick();
        LoggedInServer.await(() -> !"1".equals(commentLikes(comments)));
        assertEquals("", commentLikes(comments));
        assertTrue(server.server.store().find("zans", "key", "2:2:1001") == null);
    }

    @Test
    public void theStoryOfThePostOpenedIsShown() throws Exception {
        // Pid 2 must show a different title than pid 10, so the page loads the story it is given,
        // not a fixed one.
        TalentTogetherActivity story = Robolectric.buildActivity(TalentTogetherActivity.class,
                new Intent().putExtra("pid", "2")).setup().get();
        final TextView title = (TextView) story.findViewById(R.id.tv_title);
        LoggedInServer.await(() -> "控糖小贴士".equals(title.getText().toString()));
    }
}
