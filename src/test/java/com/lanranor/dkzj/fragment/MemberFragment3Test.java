/*
 * Opens FriendDataActivity for one friend's uid against a MemberServer that each test starts
 * fresh. Several requests each fill one part of the dashboard, so the tests wait on all those
 * parts together before they assert. The helpers read views defensively: a missing view gives ""
 * and a missing adapter gives an empty list, so the polling checks work before the data arrives.
 * Extra comments and photo plans are inserted into the server's store before the activity is
 * built, so the first load already sees them.
 */
package com.lanranor.dkzj.fragment;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.info.CommentInfo;
import com.lanranor.dkzj.info.EventNewMsg;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.FriendDataActivity;
import com.lanranor.dkzj.ui.datahealth.MemberServer;
import com.lanranor.dkzj.ui.datahealth.PlanDetailActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A friend's dashboard as the contacts list opens it (FriendDataActivity with the friend's uid):
 * who the friend is (checkHealthV2), the header, plans and goals (homeNoneV2), the nutritionist's
 * comments (postingList with the friend as keeper) and the trend chart of the friend's values
 * (getOneYearDataV2); a plan opens its detail read-only.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberFragment3Test {

    /**
     * A new server per test keeps one test's inserts out of the next.
     */
    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A missing view gives "" rather than throwing, so await checks can run before layout.
     */
    private static String text(FriendDataActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** A view of the dashboard's header itself (the chart's cells reuse some of its ids). */
    private static String headerText(FriendDataActivity activity, int id) {
        // The header is reached as the parent of the goals list, and only its direct children are
        // scanned, because findViewById could return a chart cell that reuses the same id.
        View goals = activity.findViewById(R.id.id_my_goal1);
        ViewGroup header = goals == null ? null : (ViewGroup) goals.getParent();
        for (int i = 0; header != null && i < header.getChildCount(); i++) {
            if (header.getChildAt(i).getId() == id) {
                return ((TextView) header.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    private static List<?> comments(FriendDataActivity activity) {
        EasyRecyclerView list = (EasyRecyclerView) activity.findViewById(R.id.id_recyclerview);
        // The list stays empty until both the list view and its adapter exist.
        RecyclerArrayAdapter<?> adapter = list == null ? null : (RecyclerArrayAdapter<?>) list.getRecyclerView().getAdapter();
        // the dashboard's fragment sets its adapter once the friend's check answers
        return adapter == null ? Collections.emptyList() : adapter.getAllData();
    }

    @Test
    public void aFriendsDashboardShowsTheFriendsDataAndOpensAPlan() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("userId", "1001");
        final FriendDataActivity activity = Robolectric.buildActivity(FriendDataActivity.class, intent).setup().get();
        // This waits on the name, the 3 plan rows, the single comment and the chart title
        // together, since each arrives from its own request.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView plans = (RecyclerView) activity.findViewById(R.id.id_recycle_plan);
                return "王小明".equals(text(activity, R.id.id_tv_mavin_name))
                        && plans != null && plans.getChildCount() == 3
                        && comments(activity).size() == 1
                        && headerText(activity, R.id.id_tv_data_name).endsWith("数据走势");
            }
        });
        assertEquals("体检编号：TJ20260001", text(activity, R.id.id_tv_mavin_tjcode));
        assertEquals("本周饮食结构合理，注意减少精米白面。", ((CommentInfo.ObjsBean) comments(activity).get(0)).context);
        assertEquals("餐前血糖数据走势", headerText(activity, R.id.id_tv_data_name));
        // The chart area holds a TrendFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_member_data) instanceof TrendFragment);
        RecyclerView goals = (RecyclerView) activity.findViewById(R.id.id_recycle_goal);
        assertEquals(2, goals.getAdapter().getItemCount());

        RecyclerView plans = (RecyclerView) activity.findViewById(R.id.id_recycle_plan);
        // Clicking the first plan must open its detail with tid "1" and from "friend".
        plans.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("tid"));
        assertEquals("friend", detail.getStringExtra("from"));
    }

    @Test
    public void aNewMessageAfterASecondCommentPageReloadsTheFirstPage() throws Exception {
        // Ten comments inserted on top of the one the server already holds make 11 in all.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("keeper", 1001);
            comment.put("uid", 2001);
            comment.put("context", "点评" + i);
            comment.put("addTime", "2026-12-10 20:00:00");
            server.server.store().insert("dianPin", "pId", comment);
        }
        final FriendDataActivity activity = Robolectric.buildActivity(FriendDataActivity.class,
                new Intent().putExtra("userId", "1001")).setup().get();
        // The first page shows 10 of the 11.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(activity).size() == 10;
            }
        });
        ((MemberFragment3) activity.getSupportFragmentManager().findFragmentById(R.id.id_fl_friend)).onLoadMore();
        // Loading more appends the remaining one, which gives 11.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(activity).size() == 11;
            }
        });

        // A new-message event must reload the first page, and the count dropping back to 10 shows
        // that the list is replaced rather than appended to.
        EventBus.getDefault().post(new EventNewMsg("msg_one"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments(activity).size() == 10;
            }
        });
    }

    /** A photo plan (type 1) of the friend with a reply at each of the given times. */
    private void photoPlan(String name, String... times) {
        // This inserts a type-1 task for the friend, with no finish, carry or icon.
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("uid", 1001L);
        task.put("teamId", 1L);
        task.put("name", name);
        task.put("context", name);
        task.put("type", 1L);
        task.put("finish", 0L);
        task.put("task_status", "1");
        task.put("carry", 0L);
        task.put("iconUrl", "");
        // The tid the insert returns links each reply to this plan.
        Object tid = server.server.store().insert("tasks", "tid", task).get("tid");
        for (String time : times) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("tid", tid);
            reply.put("context", "");
            reply.put("img", "/files/post_1.png");
            reply.put("addTime", time);
            server.server.store().insert("taskReplies", "trid", reply);
        }
    }

    /**
     * The times of the replies a photo plan's row shows, each bound as the row's strip binds it
     * (the strip lays out only as many as fit its width).
     */
    private static List<String> replyTimes(View row) {
        RecyclerView replies = (RecyclerView) row.findViewById(R.id.id_photo_recycle);
        RecyclerView.Adapter adapter = replies.getAdapter();
        List<String> times = new ArrayList<>();
        // Every adapter item is bound, not only the laid-out children, so all replies are read.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(replies, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            times.add(((TextView) holder.itemView.findViewById(R.id.id_tv_plan_time1)).getText().toString());
        }
        return times;
    }

    @Test
    public void eachPhotoPlanShowsItsOwnReplies() throws Exception {
        // The first plan gets one reply and the second gets two.
        photoPlan("拍午餐", "2026-12-11 12:00:00");
        photoPlan("拍晚餐", "2026-12-11 18:00:00", "2026-12-12 18:00:00");
        final FriendDataActivity activity = Robolectric.buildActivity(FriendDataActivity.class,
                new Intent().putExtra("userId", "1001")).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView plans = (RecyclerView) activity.findViewById(R.id.id_recycle_plan);
                // The 3 plans the server already holds plus the 2 new ones give 5 rows, and the
                // new ones land at positions 3 and 4.
                return plans != null && plans.getAdapter() != null && plans.getChildCount() == 5;
            }
        });
        RecyclerView plans = (RecyclerView) activity.findViewById(R.id.id_recycle_plan);
        // Each row lists only the replies of its own plan.
        assertEquals(Arrays.asList("2026-12-11 12:00:00"), replyTimes(plans.getChildAt(3)));
        assertEquals(Arrays.asList("2026-12-11 18:00:00", "2026-12-12 18:00:00"), replyTimes(plans.getChildAt(4)));
    }
}
