/*
 * Tests the settings screen and the pages it opens, against a ProfileServer for user 1001.
 * EMClient is logged out before and after each test so IM login state does not carry between
 * tests. Logout is confirmed in a dialog. It must clear the saved uid, leave the IM and start
 * LoginActivity with a cleared task. Feedback is refused when empty and otherwise stored in the
 * appMsgs table with a thank-you dialog. The about and agreement rows open their pages, and wiping
 * the cache deletes a written file and reports its size.
 */
package com.lanranor.dkzj.ui.user;

import static com.lanranor.dkzj.ui.my.ProfileServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.hyphenate.chat.EMClient;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ChatServer;
import com.lanranor.dkzj.ui.my.ProfileServer;
import com.lanranor.dkzj.ui.my.SuggestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Settings: logout back to the login page, and the pages it opens (feedback, about, agreement).
 */
@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    private static final long USER = 1001;
    private ProfileServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProfileServer(USER);
        // Starting logged out makes isLoggedInBefore a reliable signal that the logout test's own
        // login took effect.
        EMClient.getInstance().logout(false, null);
    }

    @After
    public void tearDown() {
        EMClient.getInstance().logout(false, null);
        server.stop();
    }

    private static SetingActivity openSettings() {
        return Robolectric.buildActivity(SetingActivity.class, new Intent()).setup().get();
    }

    @Test
    public void logoutForgetsTheUserLeavesTheImAndReturnsToLogin() throws Exception {
        // logged in to the IM as MainActivity does it (account uid, the app's password)
        ChatServer.loginIm("" + USER);
        // Precondition: without a live IM login the later assertFalse would pass whether or not
        // logout leaves the IM.
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        final SetingActivity settings = openSettings();

        settings.findViewById(R.id.btn_log_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The checks below wait for the page to finish, because logout completes asynchronously
        // after the dialog is confirmed.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });

        // A uid of 0, the default, means the saved user id was removed or reset.
        assertEquals(0, SpUtils.getLong("uid", 0, settings));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("first", login.getStringExtra("className"));
        // Tested bitwise, since other flags may be set alongside FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void feedbackIsSavedOnTheServerAndAnEmptyOneIsRefused() throws Exception {
        SetingActivity settings = openSettings();
        settings.findViewById(R.id.rl_suggest).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), intent.getComponent().getClassName());
        final SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, intent).setup().get();

        suggest.findViewById(R.id.tv_overall_right).performClick();
        // The toast is read at once, so the empty text is refused before any request is made.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) suggest.findViewById(R.id.ed_Content)).setText("希望增加饮水提醒 & 周报");
        suggest.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLatestDialog is null before any dialog appears, and the thank-you dialog only
                // shows once the server answers, so this polls for a showing one.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("谢谢您的宝贵意见",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.subject)).getText().toString());
        // Exactly one appMsgs row for the user also shows the empty submit stored nothing.
        List<Map<String, Object>> saved = server.server.store().findAll("appMsgs", "uid", USER);
        assertEquals(1, saved.size());
        assertEquals("希望增加饮水提醒 & 周报", saved.get(0).get("msg"));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // OK on the thank-you dialog closes the feedback page.
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void theAboutAndAgreementRowsOpenTheirPages() {
        SetingActivity settings = openSettings();

        settings.findViewById(R.id.rl_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about page shows the app name taken from resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                ((TextView) aboutPage.findViewById(R.id.tv_app_name)).getText().toString());

        settings.findViewById(R.id.rl_user_agreement).performClick();
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        ProtocolActivity agreementPage = Robolectric.buildActivity(ProtocolActivity.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) agreementPage.findViewById(R.id.tv_Overall_title)).getText().toString());
    }

    @Test
    public void wipingTheCacheDeletesItsFilesAndSaysHowMuch() throws Exception {
        // The file sits in a subdirectory of the cache, so the shown size must include nested
        // files.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/cached.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        // 3 * 512 * 1024 = 1,572,864 bytes = 1.5 * 1,048,576, which formats as "1.50MB" in
        // 1024-based megabytes with two decimals.
        out.write(new byte[3 * 512 * 1024]);
        out.close();
        // Settings opens after the file is written, because the size is asserted straight after
        // setup.
        SetingActivity settings = openSettings();
        assertEquals("1.50MB", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());

        settings.findViewById(R.id.rl_wipe_cache).performClick();

        // The toast reports the size measured before deletion, and the file is gone afterwards.
        assertEquals("清理了1.50MB缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }
}
