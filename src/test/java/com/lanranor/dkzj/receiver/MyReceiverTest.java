package com.lanranor.dkzj.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.StartServer;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.my.SimpleInformationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * A push notification the user opens: with no screen of the app in front it opens MainActivity,
 * which routes it on; with one in front it shows the message at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private Activity front;

    @After
    public void tearDown() {
        if (front != null) {
            ImManager.getInstance().getEaseUI().popActivity(front);
        }
    }

    private static Intent openNotification(String alert) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_ALERT, alert);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the receiver opened nothing", started);
        return started;
    }

    @Test
    public void anOpenedNotificationGoesToMainActivityWhenTheAppIsInTheBackground() throws Exception {
        Intent started = openNotification("您有一条新的健康提醒");

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("simple", started.getStringExtra("jvalue"));
        assertEquals("您有一条新的健康提醒", started.getStringExtra("value"));

        // MainActivity, started so, opens the message
        StartServer server = new StartServer();
        SpUtils.saveLong("uid", StartServer.EXPERT_UID, RuntimeEnvironment.getApplication());
        try {
            Intent shown = shadowOf(StartServer.openMain(started)).getNextStartedActivity();
            assertEquals(SimpleInformationActivity.class.getName(), shown.getComponent().getClassName());
            assertEquals("您有一条新的健康提醒", shown.getStringExtra("value"));
        } finally {
            SpUtils.saveLong("uid", 0, RuntimeEnvironment.getApplication());
            server.stop();
        }
    }

    @Test
    public void anOpenedNotificationIsShownAtOnceWhenTheAppIsInFront() {
        front = Robolectric.buildActivity(Activity.class).setup().get();
        ImManager.getInstance().getEaseUI().pushActivity(front);

        Intent started = openNotification("血压记录已同步");

        assertEquals(SimpleInformationActivity.class.getName(), started.getComponent().getClassName());
        SimpleInformationActivity shown = Robolectric.buildActivity(SimpleInformationActivity.class, started).setup().get();
        assertEquals("血压记录已同步", ((TextView) shown.findViewById(R.id.tv_msg)).getText().toString());
    }
}
