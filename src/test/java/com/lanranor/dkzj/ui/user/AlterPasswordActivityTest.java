/*
 * Checks the password change page reached from the profile screen, against a ProfileServer holding
 * user 1001 whose stored password the test reads back directly. The steps run in order on one
 * page. Mismatched new passwords are refused on the page. A wrong old password is refused by the
 * server and leaves the stored password as it was. The correct old password changes it and
 * finishes the page. The last two steps poll because the server's answer arrives asynchronously.
 */
package com.lanranor.dkzj.ui.user;

import static com.lanranor.dkzj.ui.my.ProfileServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.my.MyInfoActivtiy;
import com.lanranor.dkzj.ui.my.ProfileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Changing the password from the profile page: the server checks the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class AlterPasswordActivityTest {

    private static final long USER = 1001;
    private ProfileServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProfileServer(USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void fill(AlterPasswordActivity page, String old, String password, String again) {
        ((EditText) page.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) page.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) page.findViewById(R.id.et_confirm_password)).setText(again);
        // One call is one submit: the three fields are filled first, then the title bar's right
        // button sends them.
        page.findViewById(R.id.tv_overall_right).performClick();
    }

    @Test
    public void theServerChecksTheOldPasswordBeforeChangingIt() throws Exception {
        final MyInfoActivtiy profile = Robolectric.buildActivity(MyInfoActivtiy.class, new Intent()).setup().get();
        profile.findViewById(R.id.rl_password).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(AlterPasswordActivity.class.getName(), intent.getComponent().getClassName());
        final AlterPasswordActivity page = Robolectric.buildActivity(AlterPasswordActivity.class, intent).setup().get();
        assertEquals("修改密码", ((TextView) page.findViewById(R.id.tv_Overall_title)).getText().toString());

        // The mismatch toast is read with no wait, so this check runs on the page before any
        // request.
        fill(page, "123456", "newpass1", "newpass2");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        fill(page, "wrong1", "newpass1", "newpass1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "原密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the page stays open and the server row still holds the original
        // "123456".
        assertFalse(page.isFinishing());
        assertEquals("123456", server.user(USER).get("password"));

        fill(page, "123456", "newpass1", "newpass1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // The page finishes only after a successful change, and the server row now holds the new
        // password.
        assertEquals("newpass1", server.user(USER).get("password"));
    }
}
