/*
 * Tests phone binding after a third-party login. setUp inserts a users row with a name and openId
 * but no username, and saves its generated uid locally so the activity acts for that account.
 * Requesting a code makes the server write an sms row for the phone, which code() reads back.
 * Register is then tried in order: with no code, with a short password, with a wrong code that the
 * server refuses, and with the real code. The last attempt sets username and password on the row
 * and opens MainActivity.
 */
package com.lanranor.dkzj.ui.user;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.utils.SpUtils;
import com.app.utils.TextToastShadow;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui_new.home.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Phone verification after a third-party login: the code sent to the phone binds the phone and
 * a password to the account, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class ThirdRegisterActivityTest {

    private static final String PHONE = "13500000007";
    private SignServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(0);
        // an account made by a third-party login: no phone yet
        user = new LinkedHashMap<>();
        user.put("trueName", "微信用户");
        user.put("openId", "wx-open-7");
        // insert puts the generated uid into the map, which the next line reads back to save
        // locally.
        server.server.store().insert("users", "uid", user);
        SpUtils.saveLong("uid", ((Number) user.get("uid")).longValue(), RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSentCodeBindsThePhoneAndOpensTheMainScreen() throws Exception {
        final ThirdRegisterActivity activity = Robolectric.buildActivity(ThirdRegisterActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText(PHONE);
        activity.findViewById(R.id.tv_get_identifying_code).performClick();
        // Waits for the server to store the sms row; code() would throw on a null row before then.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.row("sms", "phone", PHONE) != null;
            }
        });

        activity.findViewById(R.id.tv_register).performClick();
        // With no code typed, the toast is read at once because the page refuses before any
        // request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_one_password)).setText("abc");
        ((EditText) activity.findViewById(R.id.et_identifying_code)).setText("000000".equals(code()) ? "111111" : "000000");
        activity.findViewById(R.id.tv_register).performClick();
        // "abc" fails the password format check on the page, so the wrong code is not yet sent.
        assertEquals("密码格式不对", ShadowToast.getTextOfLatestToast());

        // a wrong code is refused by the server and binds nothing
        ((EditText) activity.findViewById(R.id.et_one_password)).setText("abc123");
        activity.findViewById(R.id.tv_register).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // username still null shows the refused code bound nothing.
        assertNull(user.get("username"));

        ((EditText) activity.findViewById(R.id.et_identifying_code)).setText(code());
        activity.findViewById(R.id.tv_register).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // user is the map inserted in setUp, and it now carries the phone as username and the new
        // password.
        assertEquals(PHONE, user.get("username"));
        assertEquals("abc123", user.get("password"));
    }

    private String code() {
        return String.valueOf(server.row("sms", "phone", PHONE).get("code"));
    }
}
