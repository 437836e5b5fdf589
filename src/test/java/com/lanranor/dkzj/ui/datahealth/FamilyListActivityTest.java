/*
 * Opens FamilyListActivity as an admin against a GroupServer for uid 1002 and checks how its post
 * list responds to writing, tapping and liking. openCircle builds the activity and waits until
 * more than one post has loaded. post and likes read an item or a rendered row from the list's
 * adapter. Writing goes through PostActivity1: the circle starts it for a result, the test types
 * and releases in it, then hands its result back with receiveResult so the circle reloads. addPost
 * writes posts and likes straight into the server's store before the circle opens, so the first
 * load already holds them.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FamilyListInfo;
import com.lanranor.dkzj.ui.classes.PostActivity1;
import com.lanranor.dkzj.ui.xiaozu.GroupServer;
import com.app.utils.TextToastShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The family circle as the member page opens it for an admin (user_type admin): its posts, and a
 * post written from it that shows at its top, and one's own post that opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class FamilyListActivityTest {

    /**
     * Created fresh for every test and stopped in tearDown, so posts added by addPost never reach
     * the next test.
     */
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(1002);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView list(FamilyListActivity activity) {
        return (ListView) activity.findViewById(R.id.id_list_family);
    }

    /**
     * Reads the bean behind a row; the cast holds only while the adapter's items are
     * FamilyListInfo.ObjsBean.
     */
    private static FamilyListInfo.ObjsBean post(FamilyListActivity activity, int position) {
        return (FamilyListInfo.ObjsBean) list(activity).getAdapter().getItem(position);
    }

    /** The circle as the family's admin opens it, once its posts have loaded. */
    private static FamilyListActivity openCircle() throws Exception {
        final FamilyListActivity circle = Robolectric.buildActivity(FamilyListActivity.class,
                new Intent().putExtra("user_type", "admin")).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least two rows, so tests that read position 0 or 1 find them.
                return list(circle).getAdapter() != null && list(circle).getAdapter().getCount() > 1;
            }
        });
        return circle;
    }

    @Test
    public void aPostWrittenFromTheCircleShowsAtItsTop() throws Exception {
        final FamilyListActivity circle = openCircle();
        assertEquals("晚饭后全家一起散步三十分钟", post(circle, 0).context);

        // im_share starts the writing screen for a result; the request intent is kept so the
        // result can be routed back to it.
        circle.findViewById(R.id.im_share).performClick();
        Intent intent = shadowOf(circle).getNextStartedActivityForResult().intent;
        final PostActivity1 write = Robolectric.buildActivity(PostActivity1.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.id_common_et)).setText("今天测了血压，很正常");
        // Release is expected to send the post and then finish the screen, so the await waits on
        // isFinishing.
        write.findViewById(R.id.id_tv_release).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return write.isFinishing();
            }
        });
        // Delivers the writer's result code and intent to the circle as if the writer had
        // returned, which starts the reload awaited below.
        shadowOf(circle).receiveResult(intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今天测了血压，很正常".equals(post(circle, 0).context);
            }
        });
        assertEquals("李芳", post(circle, 0).sendUser.trueName);
    }

    @Test
    public void tappingOnesOwnPostOpensItsDetail() throws Exception {
        final FamilyListActivity circle = openCircle();
        assertEquals("李芳", post(circle, 0).sendUser.trueName);
        // A null view is enough because the click is judged only by the activity it starts;
        // position 0 is the admin's own post.
        list(circle).performItemClick(null, 0, 0);
        Intent detail = shadowOf(circle).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // pId 5 is the id of that first post in the server's data.
        assertEquals("5", detail.getStringExtra("pId"));
    }

    /** Adds a family-circle post of the purpose status by uid 1002, with likes by the uids. */
    private void addPost(long pId, int purposeStatus, String addTime, long... likers) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("pId", pId);
        post.put("type", 0);
        post.put("uid", 1002);
        post.put("context", "每天走一万步");
        post.put("addTime", addTime);
        post.put("purposeStatus", purposeStatus);
        server.server.store().insert("posts", "pId", post);
        for (long uid : likers) {
            Map<String, Object> zan = new LinkedHashMap<>();
            zan.put("key", "5:" + pId + ":" + uid);
            zan.put("type", "5");
            zan.put("id", pId);
            zan.put("uid", uid);
            server.server.store().insert("zans", null, zan);
        }
    }

    /**
     * Renders a fresh row and returns its like-count text.
     */
    private static String likes(FamilyListActivity circle, int position) {
        View row = list(circle).getAdapter().getView(position, null, list(circle));
        return ((TextView) row.findViewById(R.id.id_tv_comeon_num)).getText().toString();
    }

    @Test
    public void eachLikedGoalKeepsItsOwnCount() throws Exception {
        // Post 20 has the later addTime and no likes; post 21 has the earlier one and two likers.
        // The test expects newest first, so 20 is row 0 and 21 is row 1.
        addPost(20, 1, "2026-12-10 08:00:00");
        addPost(21, 1, "2026-12-09 08:00:00", 1001, 1003);
        final FamilyListActivity circle = openCircle();
        // Liking row 0 takes it from 0 to 1; liking row 1 below takes it from 2 to 3.
        list(circle).getAdapter().getView(0, null, list(circle)).findViewById(R.id.id_iv_add).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1人加油".equals(likes(circle, 0));
            }
        });
        list(circle).getAdapter().getView(1, null, list(circle)).findViewById(R.id.id_iv_add).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3人加油".equals(likes(circle, 1));
            }
        });
        // Row 0 still reads 1 after row 1 was liked, so a like changes only its own post's count.
        assertEquals("1人加油", likes(circle, 0));
    }

    @Test
    public void aPostOfAnotherPurposeStatusShowsAsAPlainPost() throws Exception {
        // Uses purposeStatus 2 instead of 1; as the newest post it still comes first, and its row
        // must render without failing.
        addPost(20, 2, "2026-12-10 08:00:00");
        FamilyListActivity circle = openCircle();
        assertEquals("20", post(circle, 0).pId + "");
        assertNotNull(list(circle).getAdapter().getView(0, null, list(circle)));
    }
}
