/*
 * Checks the signing service page, whose button label follows the logged-in member's applications
 * and which starts an application only when signing is open to the member. open builds the page
 * and waits for an expected label, so each test first settles the state the page read from the
 * SignServer. The first test pays a full application from this page and then reopens the page to
 * see its new state. The other tests remove the service or plant an application in the store
 * before opening.
 */
package com.lanranor.dkzj.ui.signing;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.app.utils.TextToastShadow;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ReportInfo;
import com.lanranor.dkzj.ui_new.home.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The signing service page of the "my" tab: its button follows the member's state with the
 * service's team, and an application made from it waits for the expert's review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class SignInstructionActivityTest {

    private SignServer server;
    /**
     * The new member's id; applications are inserted and looked up under it.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(0);
        uid = server.logInNewMember("13600000004", "孙丽");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh page and waits until its sign button shows the given label, which comes only
     * after the page has its answer from the server.
     */
    private static SignInstructionActivity open(final String button) throws Exception {
        final SignInstructionActivity activity = Robolectric.buildActivity(SignInstructionActivity.class, new Intent()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.equals(text(activity, R.id.id_btn_sign));
            }
        });
        return activity;
    }

    @Test
    public void anApplicationFromTheServicePageAwaitsReviewThere() throws Exception {
        // A member with no application sees the label that allows signing.
        SignInstructionActivity intro = open("马上签约");
        assertEquals("签约服务", text(intro, R.id.id_tv_instruction));
        intro.findViewById(R.id.id_btn_sign).performClick();
        Intent apply = shadowOf(intro).getNextStartedActivity();
        assertEquals(SignApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The service's price goes on to the application page as the string 199.
        assertEquals("199", apply.getStringExtra("signPrice"));

        // the confirmation page as the application opens it from here: no team, no from
        ReportInfo report = new ReportInfo();
        // Each label sits at the same index as its id, 3 for the problem and 14 for the symptom.
        report.bz = "";
        report.labels1 = Arrays.asList("超重");
        report.labels2 = Arrays.asList("气喘");
        report.labels1ID = Arrays.asList("3");
        report.labels2ID = Arrays.asList("14");
        report.photos = new ArrayList<>();
        Intent next = new Intent().putExtra("reportInfo", report).putExtra("signPrice", "199");
        SignSubmitActivity submit = Robolectric.buildActivity(SignSubmitActivity.class, next).setup().get();
        // rl_code opens the code field before the code is typed.
        submit.findViewById(R.id.rl_code).performClick();
        ((EditText) submit.findViewById(R.id.et_code)).setText("F2026A");
        submit.findViewById(R.id.ll_zhifu).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog after this payment is recognised by its sign_home button.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sign_home) != null;
            }
        });
        List<Map<String, Object>> applies = server.server.store().findAll("signApplies", "uid", uid);
        assertEquals(1, applies.size());
        // The saved tid is 23 although the intent carried none, so the team comes from the
        // service; careQuestion is the first problem label.
        assertEquals("23", String.valueOf(((Number) applies.get(0).get("tid")).intValue()));
        assertEquals("超重", applies.get(0).get("careQuestion"));

        // The sign_home button leads to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());

        // Reopened, the page shows the awaiting-review label, and its button starts nothing.
        SignInstructionActivity again = open("待审核");
        again.findViewById(R.id.id_btn_sign).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void withoutTheServiceFromTheServerTheButtonOpensNothing() throws Exception {
        // With service row sid 1 deleted, the page has no introduction: it shows a toast and its
        // button starts nothing.
        server.server.store().delete("signIntros", "sid", 1);
        SignInstructionActivity intro = Robolectric.buildActivity(SignInstructionActivity.class, new Intent()).setup().get();
        await(() -> "没有签约服务介绍".equals(ShadowToast.getTextOfLatestToast()));
        intro.findViewById(R.id.id_btn_sign).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void aMemberSignedWithAnotherTeamCannotSignHere() throws Exception {
        Map<String, Object> signed = new LinkedHashMap<>();
        signed.put("uid", uid);
        // Team 1, with isPass 2, is not team 23, the service's team seen in the first test, so the
        // page shows the label that refuses signing.
        signed.put("tid", 1);
        signed.put("isPass", 2);
        server.server.store().insert("signApplies", "aid", signed);

        SignInstructionActivity intro = open("不能签约");
        intro.findViewById(R.id.id_btn_sign).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
