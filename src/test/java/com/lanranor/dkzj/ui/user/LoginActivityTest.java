/*
 * Runs LoginActivity under Robolectric against a local StartServer that is built before each test
 * and stopped after it. Each test opens the screen with permissions granted and fills and submits
 * the form through StartServer.submit. It then polls with await for results that arrive from the
 * login's background work: the next started activity, toasts, stored preferences and the IM
 * session. The forgotten-password test also drives ForgetPasswordActivity and checks that the
 * password it resets on the server works for the next login.
 */
package com.lanranor.dkzj.ui.user;

import static com.lanranor.dkzj.StartServer.await;
import static com.lanranor.dkzj.StartServer.awaitNextStarted;
import static com.lanranor.dkzj.StartServer.grantPermissions;
import static com.lanranor.dkzj.StartServer.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.hyphenate.chat.EMClient;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.StartServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The launcher screen: permissions, phone + password login through the stand-in server, the
 * third-party buttons and the forgotten-password page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A new StartServer for every test, so one test's logins and SMS rows are not visible to the
     * next.
     */
    private StartServer server;

    @Before
    public void setUp() throws Exception {
        server = new StartServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Permissions are granted before the activity is built; deniedPermissionsCloseTheScreen shows
     * that without them the screen finishes itself. setup() runs the activity through create,
     * start and resume, so its views are ready for findViewById.
     */
    private static LoginActivity openLogin() {
        grantPermissions();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Polls until the latest toast equals the text. Because text.equals is called on the argument,
     * a null latest toast (none shown yet) keeps the wait going instead of throwing.
     */
    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void loginOpensTheMainScreenOnTheHomeTabAndLogsIntoIm() throws Exception {
        final LoginActivity login = openLogin();
        submit(login, StartServer.EXPERT_PHONE, StartServer.EXPERT_PASSWORD);
        // awaitNextStarted waits for the intent that the login's background work starts. The class
        // name check proves that success goes straight to MainActivity.
        Intent next = awaitNextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the login thread finishes the screen after it starts the next one
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The default 0 makes a uid that was never stored fail the comparison with EXPERT_UID
        // instead of throwing.
        assertEquals(StartServer.EXPERT_UID, SpUtils.getLong("uid", 0, RuntimeEnvironment.getApplication()));

        // MainActivity is built from the very intent the login produced, so any extras it carries
        // reach the main screen.
        final MainActivity main = StartServer.openMain(next);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "陈营养师".equals(((TextView) main.findViewById(R.id.id_tv_mavinName)).getText().toString());
            }
        });
        // The home tab counts as selected when btn_one is selected.
        assertTrue(((Button) main.findViewById(R.id.btn_one)).isSelected());
        // The IM login is confirmed once the IM client's current user is the expert's uid written
        // as a string.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(StartServer.EXPERT_UID).equals(EMClient.getInstance().getCurrentUser());
            }
        });
    }

    @Test
    public void rememberTurnedOffStaysOffWhenTheScreenOpensAgainAndThePasswordIsNotKept() throws Exception {
        // The first screen instance only switches remember off. A second instance is opened so the
        // test checks the setting as it is read back when the screen opens again.
        openLogin().findViewById(R.id.ll_remember).performClick();
        final LoginActivity login = openLogin();
        submit(login, StartServer.EXPERT_PHONE, StartServer.EXPERT_PASSWORD);
        awaitNextStarted(login);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The empty default means the test passes both when no password key exists and when an
        // empty one was written.
        assertEquals("", SpUtils.getString("password", "", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aWrongPasswordOrUnknownPhoneShowsTheServersMessageClosesTheLoadingAndLetsTheUserRetry()
            throws Exception {
        LoginActivity login = openLogin();
        submit(login, StartServer.EXPERT_PHONE, "wrong-password");
        awaitToast("用户名或密码错误");
        // After a refused login the latest dialog, which is the loading one, must be closed, or
        // the user could not try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        submit(login, "13999999999", StartServer.EXPERT_PASSWORD);
        awaitToast("该手机号未注册");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // Two refusals in a row must leave the screen open and start no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        // A third submit with the right password on the same screen proves the form still works
        // after errors.
        submit(login, StartServer.EXPERT_PHONE, StartServer.EXPERT_PASSWORD);
        assertEquals(MainActivity.class.getName(), awaitNextStarted(login).getComponent().getClassName());
    }

    @Test
    public void anEmptyPhoneIsRefusedWithTheFormsOwnPrompt() throws Exception {
        LoginActivity login = openLogin();
        // An empty phone is caught by the form before any request is sent. Its prompt appears in a
        // dialog's subject view, not in a toast, so it can be read without waiting.
        submit(login, "", StartServer.EXPERT_PASSWORD);
        TextView subject = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.subject);
        assertEquals("请输入完整登录信息", subject.getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void deniedPermissionsCloseTheScreen() throws Exception {
        // grantPermissions is deliberately skipped here, so the permission request is denied and
        // the test waits for the screen to finish.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    @Test
    public void thirdPartyButtonsSayTheAppIsNotInstalled() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.weixin).performClick();
        // The toast is read right after the click with no await, so the check relies on it being
        // shown during performClick.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.qq).performClick();
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        // The page is started for a result, and that result carries the phone back to the login
        // screen.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();

        ((EditText) forget.findViewById(R.id.et_phone_num)).setText(StartServer.EXPERT_PHONE);
        forget.findViewById(R.id.tv_get_identifying_code).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The SMS row for the phone shows that a code was issued. The same row later
                // supplies the code to type.
                return server.row("sms", "phone", StartServer.EXPERT_PHONE) != null;
            }
        });
        forget.findViewById(R.id.tv_submit).performClick();
        // With no code entered, submit is refused at once with a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.et_identifying_code)).setText(
                (String) server.row("sms", "phone", StartServer.EXPERT_PHONE).get("code"));
        ((EditText) forget.findViewById(R.id.et_one_password)).setText("newpass99");
        forget.findViewById(R.id.tv_submit).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forget.isFinishing();
            }
        });
        // RESULT_OK and the phoneNum extra are what the login screen receives back from a
        // successful reset.
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        assertEquals(StartServer.EXPERT_PHONE, shadowOf(forget).getResultIntent().getStringExtra("phoneNum"));

        // Empties the started-activity queue so the intent awaited next is the one the new login
        // starts.
        shadowOf(login).clearNextStartedActivities();
        submit(login, StartServer.EXPERT_PHONE, "newpass99");
        // Logging in with the new password shows that the reset reached the server's stored
        // password.
        assertEquals(MainActivity.class.getName(), awaitNextStarted(login).getComponent().getClassName());
    }
}
