/*
 * Walks the two-step expert application through both activities against a SignServer started for
 * the test. It checks each step's validation toast and what the server ends up storing. The SMS
 * code is read back from the server's sms row for the phone, so the test never needs to know it in
 * advance. Step one hands off to step two through an intent started for a result, and the test
 * adds the photo list and image ids to that intent before building step two.
 */
package com.lanranor.dkzj.ui_new.apply;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.app.utils.TextToastShadow;
import com.lanranor.dkzj.ui_new.home.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The expert certification application: the personal data with the SMS code, then the profile
 * with the ID-card photos, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class MavinApplyActivity1Test {

    private static final String PHONE = "13700000009";
    private SignServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is built for each test and stopped in tearDown, so rows from one test never
        // reach another.
        server = new SignServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anApplicationWithTheSentCodeIsSubmittedAndShowsTheResult() throws Exception {
        final MavinApplyActivity1 first = Robolectric.buildActivity(MavinApplyActivity1.class, new Intent()).setup().get();
        ((EditText) first.findViewById(R.id.id_et_userName)).setText("赵医生");
        ((TextView) first.findViewById(R.id.id_tv_birthday)).setText("1985-03-02");
        ((CheckBox) first.findViewById(R.id.id_cb_man)).setChecked(true);
        ((EditText) first.findViewById(R.id.id_et_userPhone)).setText(PHONE);
        first.findViewById(R.id.id_tv_getCode).performClick();
        // The code request is asynchronous, so the test waits until the server holds an sms row
        // for this phone before going on.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.row("sms", "phone", PHONE) != null;
            }
        });

        first.findViewById(R.id.id_tv_next).performClick();
        // Without a code, next is refused with a toast and step two is not started.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());

        ((EditText) first.findViewById(R.id.id_et_checkCode)).setText(String.valueOf(server.row("sms", "phone", PHONE).get("code")));
        first.findViewById(R.id.id_tv_next).performClick();
        // The code is checked through the server, so the test waits until step two has been
        // started for a result.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(first).peekNextStartedActivityForResult() != null;
            }
        });
        Intent intent = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(MavinApplyActivity2.class.getName(), intent.getComponent().getClassName());

        // the ID-card photos as uploaded before (they come back from step 2 in these extras)
        ArrayList<String> cards = new ArrayList<>();
        cards.add("/files/post_1.png");
        cards.add("/files/post_1.png");
        // Both photo paths and the ids 11 and 12 are put on the step-two intent, as if they had
        // come back from earlier uploads.
        intent.putStringArrayListExtra("idCardImages", cards).putExtra("cardImgId1", 11).putExtra("cardImgId2", 12);
        final MavinApplyActivity2 second = Robolectric.buildActivity(MavinApplyActivity2.class, intent).setup().get();
        second.findViewById(R.id.id_btn_submit).performClick();
        assertEquals("请填写个人简介！", ShadowToast.getTextOfLatestToast());
        // An empty profile is refused locally: the toast shows and no application row exists for
        // the phone.
        assertNull(server.row("mavinApplies", "phone", PHONE));

        ((EditText) second.findViewById(R.id.id_et_content)).setText("十年临床营养经验");
        second.findViewById(R.id.id_btn_submit).performClick();
        // Submission is complete once step two is finishing.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.isFinishing();
            }
        });
        assertEquals(MavinApplyResultActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The stored row reflects the form: the checked male box gives sex "1", and sfz1 holds the
        // first card image id, 11, as a string.
        Map<String, Object> apply = server.row("mavinApplies", "phone", PHONE);
        assertEquals("赵医生", apply.get("trueName"));
        assertEquals("1", apply.get("sex"));
        assertEquals("十年临床营养经验", apply.get("info"));
        assertEquals("11", apply.get("sfz1"));
    }
}
