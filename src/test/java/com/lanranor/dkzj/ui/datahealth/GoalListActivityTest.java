/*
 * Tests a member's goal list, driven end to end through a local MemberServer started for each test
 * and stopped after it. Each test opens GoalListActivity with the extras a member's view uses. It
 * then waits on the list through the goal helper, acts on rows, the dialog and the add page, and
 * checks both the list and the server's "purposes" rows. The first test deletes a goal and then
 * adds one. The add page is built from the exact intent the list started, and its result is fed
 * back so the list reloads. The second test seeds extra goals to check paging.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoalListInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The member's goals as the dashboard opens them: the list from purposeList.htm, a goal the
 * nutritionist set is not deletable, the member's own goal is deleted (deletePurpose.htm), and a
 * goal added with a picture from the library (getPhotoByType.htm, addUserPurposeV2.htm) shows
 * when the list reloads; an empty goal is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalListActivityTest {

    /**
     * A new server is made in setUp and stopped in tearDown, so goals inserted or deleted by one
     * test never reach the next.
     */
    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        // 1001 matches the keeper and uid given to the goals that
        // scrollingToTheEndLoadsTheNextPageOfGoals inserts.
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the list is visible, its adapter holds rows goals plus the footer, and more than
     * row children are laid out; only then does it read that row's goal text. For example,
     * goal(list, 1, 2) waits for an adapter count of 3 and at least two children, so it cannot
     * read a row before the reload that changes it.
     */
    private static String goal(final ListView list, final int row, final int rows) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the footer is the last row
                return list.getVisibility() == android.view.View.VISIBLE && list.getAdapter() != null
                        && list.getAdapter().getCount() == rows + 1 && list.getChildCount() > row;
            }
        });
        return ((TextView) list.getChildAt(row).findViewById(R.id.id_tv_qizi)).getText().toString();
    }

    @Test
    public void goalsListDeleteAndAdd() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("from", "member");
        intent.putExtra("tid", "1");
        final GoalListActivity activity = Robolectric.buildActivity(GoalListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_list_goal);
        // The first load brings the two seeded goals, the one at row 0 being the one that can't be
        // deleted.
        assertEquals("餐后两小时血糖控制在7.8以下", goal(list, 0, 2));
        assertEquals("每天步行一万步", goal(list, 1, 2));

        // set by the nutritionist: refused
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("不能删除", ShadowToast.getTextOfLatestToast());

        // the member's own goal
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // Confirming the dialog sends the delete; the list reloads to one goal and the server
        // keeps one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("餐后两小时血糖控制在7.8以下", goal(list, 0, 1));
        assertEquals(1, server.rows("purposes").size());

        // The add button starts AddGoalActivity for a result; building it from that same intent
        // lets the result be handed back to the list below.
        activity.findViewById(R.id.im_share).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddGoalActivity.class.getName(), add.getComponent().getClassName());
        final AddGoalActivity adding = Robolectric.buildActivity(AddGoalActivity.class, add).setup().get();

        adding.findViewById(R.id.id_btn_goal).performClick();
        assertEquals("目标不能为空", ShadowToast.getTextOfLatestToast());
        // An empty goal shows the refusal toast and the add page stays open.
        assertFalse(adding.isFinishing());

        ((EditText) adding.findViewById(R.id.id_et_goal)).setText("每周吃三次深海鱼");
        ((TextView) adding.findViewById(R.id.id_et_time)).setText("2099-03-01");
        adding.findViewById(R.id.id_iv_add).performClick();
        // The picture dialog fills its list only after the server answers, so this waits for more
        // than one row before clicking position 1.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                ListView photos = dialog == null ? null : (ListView) dialog.findViewById(R.id.id_list_image);
                return photos != null && photos.getChildCount() > 1;
            }
        });
        ListView photos = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_list_image);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        adding.findViewById(R.id.id_btn_goal).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adding.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        // One row was left after the delete, so the new goal is index 1 and carries the picked
        // picture's url.
        assertEquals("/files/group_1.png", server.rows("purposes").get(1).get("imageUrl"));

        // Feeding the result back makes the list reload; the new goal then comes first and the
        // older one second.
        shadowOf(activity).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        assertEquals("每周吃三次深海鱼", goal(list, 0, 2));
        assertEquals("餐后两小时血糖控制在7.8以下", goal(list, 1, 2));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfGoals() throws Exception {
        // Nine goals on top of the two seeded ones make 11 goals, one more than the first page
        // holds.
        for (int i = 0; i < 9; i++) {
            Map<String, Object> goal = new LinkedHashMap<>();
            goal.put("keeper", 1001);
            goal.put("uid", 1001);
            goal.put("tid", 1);
            goal.put("content", "目标" + i);
            goal.put("endTime", "2027-03-01 00:00:00");
            server.server.store().insert("purposes", "pid", goal);
        }
        Intent intent = new Intent();
        intent.putExtra("from", "member");
        intent.putExtra("tid", "1");
        GoalListActivity activity = Robolectric.buildActivity(GoalListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_list_goal);
        // The first page is 10 goals plus the footer, an adapter count of 11.
        goal(list, 0, 10);

        // the user scrolls to the list's end: the footer is the last visible row
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // At 8000 pixels tall every row is laid out, so when scrolling stops the footer is the
        // last visible row, which asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 11 goals plus the footer give 12.
                return list.getAdapter().getCount() == 12;
            }
        });
        // the oldest goal is the only one on page 2
        assertEquals("每天步行一万步", ((GoalListInfo.PurposeBean) list.getAdapter().getItem(10)).content);
    }
}
