/*
 * Checks RelationSeeStatusActivity against a ChatServer logged in as XIAOMING. The first test
 * opens the screen with a FriendListBean extra and waits for the switch layout to appear. It then
 * checks that the switch matches seeStatus and that a tap writes the flipped value to the server's
 * friends row. The second test opens the screen with no bean and only checks that the title is
 * shown.
 */
package com.lanranor.dkzj.ui.user;

import static com.lanranor.dkzj.ui.im.ChatServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FindAllFriendInfo;
import com.lanranor.dkzj.ui.im.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Whether a friend may see my data: the switch shows the saved setting and a tap changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationSeeStatusActivityTest {

    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer(ChatServer.XIAOMING);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchShowsTheSavedSettingAndATapChangesIt() throws Exception {
        // the friend row as the friends list hands it on (rid 1: 王小明 to 陈营养师)
        FindAllFriendInfo.FriendListBean bean = new FindAllFriendInfo.FriendListBean();
        // rid has to match the friends row that the test later reads back with rid 1.
        bean.rid = "1";
        bean.uid = ChatServer.EXPERT;
        // Here "1" means the friend may see the data, so the switch has to start open.
        bean.seeStatus = "1";
        RelationSeeStatusActivity activity = Robolectric.buildActivity(RelationSeeStatusActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        final View layout = activity.findViewById(R.id.rl_switch_speaker);
        final EaseSwitchButton seeSwitch = activity.findViewById(R.id.switch_see);
        // The layout becomes visible only after the screen has loaded. Checking the switch earlier
        // could read a state that had not yet been set.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(seeSwitch.isSwitchOpen());

        // The tap is expected to send the change to the server. The test waits for the switch to
        // close before reading the stored row.
        seeSwitch.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !seeSwitch.isSwitchOpen();
            }
        });
        // The friends row is looked up by the integer 1, and its seeStatus must now be the string
        // "0".
        assertEquals("0", server.server.store().find("friends", "rid", 1).get("seeStatus"));
    }

    @Test
    public void openedWithoutAFriendTheScreenStillOpens() throws Exception {
        // A bare Intent with no bean must not crash the screen. Reading the title proves that
        // setup completed.
        RelationSeeStatusActivity activity = Robolectric.buildActivity(RelationSeeStatusActivity.class,
                new Intent()).setup().get();
        assertEquals("设置查看资料权限", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
    }
}
