/*
 * Tests binding a phone number to an account that has none. setUp inserts a users row with an
 * empty username and password straight into the server's store and saves its generated uid in
 * SpUtils, so the app acts as that user. From the profile screen the test opens the bind screen
 * and requests an SMS code, then reads that code from the store's "sms" table. An empty code must
 * be rejected with a toast. A real code and a password then bind the account: the test waits for
 * the users row to take the phone and password and for MainActivity to start.
 */
package com.lanranor.dkzj.ui.my;

import static com.lanranor.dkzj.ui.my.ProfileServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Binding a phone number to an account that came in through a third-party login and has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AlterNumActivityTest {

    private static final String PHONE = "13700000009";
    private ProfileServer server;
    private long uid;

    @Before
    public void setUp() throws Exception {
        // Created with uid 0; the app runs as the uid that setUp saves to SpUtils below.
        server = new ProfileServer(0);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", "");
        user.put("password", "");
        user.put("trueName", "微信用户");
        user.put("role", "user");
        // insert returns the stored row, and its generated "uid" comes back as a Long.
        uid = (Long) server.server.store().insert("users", "uid", user).get("uid");
        SpUtils.saveLong("uid", uid, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhoneWithItsSmsCodeIsBoundToTheAccount() throws Exception {
        final MyInfoActivtiy profile = Robolectric.buildActivity(MyInfoActivtiy.class, new Intent()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty name means the profile has loaded from the server, so the phone
                // field now reflects the empty username.
                return ((TextView) profile.findViewById(R.id.tv_author_name)).getText().length() > 0;
            }
        });
        // With no phone bound, the field shows only the hint.
        assertEquals("去绑定", ((TextView) profile.findViewById(R.id.tv_phone_num)).getHint().toString());
        profile.findViewById(R.id.rl_phone_num).performClick();
        // The bind screen is started for a result; its intent is reused to build AlterNumActivity.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        final AlterNumActivity bind = Robolectric.buildActivity(AlterNumActivity.class, intent).setup().get();

        ((EditText) bind.findViewById(R.id.ed_num)).setText(PHONE);
        bind.findViewById(R.id.iv_get_code).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code request is asynchronous, so this polls the store until an SMS row for
                // the number exists.
                return server.server.store().find("sms", "phone", PHONE) != null;
            }
        });
        // The code is generated by the server and so is read back from the store.
        String code = String.valueOf(server.server.store().find("sms", "phone", PHONE).get("code"));

        ((EditText) bind.findViewById(R.id.et_code)).setText("");
        // The empty code is rejected before any request, so the toast can be checked without
        // waiting.
        bind.findViewById(R.id.tv_bound).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.et_code)).setText(code);
        ((EditText) bind.findViewById(R.id.et_password)).setText("wx123456");
        // Draining every intent recorded so far means the started activity checked after binding
        // was started by binding.
        while (shadowOf(bind).getNextStartedActivity() != null) {
            // only what binding starts is looked at
        }
        bind.findViewById(R.id.tv_bound).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Binding writes the phone into the row's username.
                return PHONE.equals(server.user(uid).get("username"));
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued for the get that follows.
                return shadowOf(bind).peekNextStartedActivity() != null;
            }
        });
        Intent main = shadowOf(bind).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The password typed on the bind screen is stored with the binding.
        assertEquals("wx123456", server.user(uid).get("password"));
    }
}
