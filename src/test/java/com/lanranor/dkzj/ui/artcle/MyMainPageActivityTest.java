package com.lanranor.dkzj.ui.artcle;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.AppConfig;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.xiaozu.GroupServer;
import com.app.utils.TextToastShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Another user's page as a comment's portrait opens it (extra uid): the counts, and a follow
 * that the next read keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class MyMainPageActivityTest {

    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MyMainPageActivity open() throws Exception {
        final MyMainPageActivity page = Robolectric.buildActivity(MyMainPageActivity.class,
                new Intent().putExtra("uid", "2001")).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.tv_name).length() > 0;
            }
        });
        return page;
    }

    @Test
    public void aFollowIsKeptByTheServer() throws Exception {
        MyMainPageActivity page = open();
        assertEquals("陈营养师", text(page, R.id.tv_name));
        assertEquals("他的话题", text(page, R.id.huati));
        assertEquals("关注", text(page, R.id.btn_gz));
        assertEquals("0", text(page, R.id.tv_gzt));

        page.findViewById(R.id.btn_gz).performClick();
        assertEquals("1", text(page, R.id.tv_gzt));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.rows("follows").size() == 1;
            }
        });

        MyMainPageActivity again = open();
        assertEquals("取消关注", text(again, R.id.btn_gz));
        assertEquals("1", text(again, R.id.tv_gzt));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_gz).getVisibility());
    }

    @Test
    public void aFailedReadClosesTheLoadingDialog() throws Exception {
        AppConfig.setServerBase("http://127.0.0.1:1");
        Robolectric.buildActivity(MyMainPageActivity.class, new Intent().putExtra("uid", "2001")).setup();
        GroupServer.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
