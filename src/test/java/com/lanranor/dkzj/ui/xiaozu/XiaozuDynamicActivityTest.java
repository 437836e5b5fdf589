/*
 * Drives a group's pinned-post list, its detail page and the post editor, against a GroupServer
 * for member 1001 made before each test. open builds the list for group 1 and waits for a given
 * row count. The editor's result goes back to the list through receiveResult, as the activities
 * are built separately. Likes are checked in the views and by counting the server's "zans" rows,
 * and a reopened list shows what the server kept.
 */
package com.lanranor.dkzj.ui.xiaozu;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.adapter;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XiaoZuListInfo;
import com.lanranor.dkzj.ui.signing.SendDynamicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A group's pinned posts ("组内动态"), as the group page starts it: the list, a like, the
 * detail page with its like and a pinned post published from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaozuDynamicActivityTest {

    private static final long MEMBER = 1001;
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(MEMBER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerArrayAdapter<?> list(Activity activity) {
        return (RecyclerArrayAdapter<?>) adapter(activity, R.id.recyclerview);
    }

    /**
     * Builds the list with group 1's sid and waits for exactly rows entries.
     */
    private XiaozuDynamicActivity open(final int rows) throws Exception {
        Intent intent = new Intent().putExtra("sid", "1");
        final XiaozuDynamicActivity activity = Robolectric.buildActivity(XiaozuDynamicActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).getCount() == rows;
            }
        });
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts the "zans" rows whose "id" prints the same as pId; a stored 3 or "3" both match
     * likesOf(3).
     */
    private int likesOf(long pId) {
        int count = 0;
        for (Map<String, Object> zan : server.rows("zans")) {
            if (String.valueOf(pId).equals(String.valueOf(zan.get("id")))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void showsThePinnedPostsAndALikeIsCountedByTheServer() throws Exception {
        XiaozuDynamicActivity activity = open(1);
        XiaoZuListInfo.ObjsBean post = (XiaoZuListInfo.ObjsBean) list(activity).getItem(0);
        // Group 1's only pinned post is post 3.
        assertEquals("3", post.pId);
        final View row = row(activity, R.id.recyclerview, 0);
        assertEquals("本周打卡排行已更新，大家继续加油", text(row, R.id.tv_huodong));
        assertEquals("陈营养师", text(row, R.id.tv_name));
        // Before any like, tv_zan shows its label rather than a count.
        assertEquals("点赞", text(row, R.id.tv_zan));

        // ll_dianzan likes the post; the row's tv_zan then changes to "1".
        row.findViewById(R.id.ll_dianzan).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(row, R.id.tv_zan));
            }
        });
        assertEquals(1, likesOf(3));
        // A fresh list reports zanStatus 1, so the like is kept by the server, not only shown.
        assertEquals(1, ((XiaoZuListInfo.ObjsBean) list(open(1)).getItem(0)).zanStatus);
    }

    @Test
    public void aTappedPostOpensItsDetailWhereALikeIsCounted() throws Exception {
        XiaozuDynamicActivity activity = open(1);
        row(activity, R.id.recyclerview, 0).performClick();
        // The row starts the detail for a result; the request intent is reused to build it.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DetailsNOcommentActivity.class.getName(), intent.getComponent().getClassName());

        final DetailsNOcommentActivity detail = Robolectric.buildActivity(DetailsNOcommentActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The head becoming visible marks the detail as loaded.
                return detail.findViewById(R.id.id_ll_head).getVisibility() == View.VISIBLE;
            }
        });
        // The decor view lets the View-based text helper read the whole page.
        View page = detail.getWindow().getDecorView();
        assertEquals("本周打卡排行已更新，大家继续加油", text(page, R.id.tv_huodong));
        assertEquals("陈营养师", text(page, R.id.tv_name));
        assertEquals("1", text(page, R.id.tv_yanjing));

        // A final reference for the anonymous Callable.
        final View zan = page;
        page.findViewById(R.id.ll_zan).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(zan, R.id.tv_zan));
            }
        });
        // One like for post 3, made from the detail page.
        assertEquals(1, likesOf(3));
    }

    @Test
    public void aPinnedPostPublishedFromTheListShowsAtItsTop() throws Exception {
        XiaozuDynamicActivity activity = open(1);
        activity.findViewById(R.id.im_share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SendDynamicActivity.class.getName(), intent.getComponent().getClassName());
        final SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, intent).setup().get();

        ((EditText) send.findViewById(R.id.id_common_et)).setText("周末一起去爬山");
        ((CheckBox) send.findViewById(R.id.id_cb_top)).setChecked(true);
        send.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // Hands the editor's result to the list's onActivityResult, with the request intent it
        // answers.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());

        final XiaozuDynamicActivity list = activity;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(list).getCount() == 2;
            }
        });
        // The new pinned post is first, above the old one.
        assertEquals("周末一起去爬山", ((XiaoZuListInfo.ObjsBean) list(activity).getItem(0)).context);
    }

    @Test
    public void anEmptyPostIsRefusedBeforeAnyRequest() throws Exception {
        // The editor is built directly from these extras, without the list.
        Intent intent = new Intent().putExtra("from", "top").putExtra("tid", "1");
        SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, intent).setup().get();
        int before = server.rows("posts").size();

        ((EditText) send.findViewById(R.id.id_common_et)).setText("   ");
        send.findViewById(R.id.tv_overall_right).performClick();

        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        // The posts count is unchanged, so nothing reached the server.
        assertEquals(before, server.rows("posts").size());
    }
}
