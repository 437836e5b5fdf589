/*
 * Sends sign applications straight to SignSubmitActivity with a ready ReportInfo and checks that
 * each refusal from the server comes back as a toast and leaves signApplies unchanged. pay builds
 * the page as the enlist path does, with tid and from, then opens the code field, types the code
 * and pays. payWithCode also waits for the expected refusal text. Afterwards the store is read to
 * confirm that nothing was saved and no code was spent.
 */
package com.lanranor.dkzj.ui.signing;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.utils.TextToastShadow;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The payment step of a sign application refuses what the server refuses: a used F code, a plan
 * whose recruiting ended, a second application; none of them saves an application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class SignSubmitActivityTest {

    /**
     * Fresh for each test, so code use and applications from one test never reach another.
     */
    private SignServer server;
    private long uid;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(0);
        uid = server.logInNewMember("13600000008", "冯涛");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Pays the plan's application with the F code, as the plan's explanation leads here. */
    private void payWithCode(String tid, String code, final String refusal) throws Exception {
        // The remark is left empty here; only the ampersand test needs one.
        pay(tid, code, "");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the latest toast until it equals the refusal; a toast with other text does
                // not end the wait.
                return refusal.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Submits the application with the remark and pays it with the F code. */
    private void pay(String tid, String code, String remark) {
        ReportInfo report = new ReportInfo();
        // bz carries the remark; labels1 and labels2 hold the problem and the symptom, each with
        // its id at the same index in the ID lists.
        report.bz = remark;
        report.labels1 = Arrays.asList("血压高");
        report.labels2 = Arrays.asList("头晕");
        report.labels1ID = Arrays.asList("2");
        report.labels2ID = Arrays.asList("13");
        report.photos = new ArrayList<>();
        Intent intent = new Intent().putExtra("reportInfo", report).putExtra("signPrice", "199")
                .putExtra("tid", tid).putExtra("from", "enlist");
        SignSubmitActivity submit = Robolectric.buildActivity(SignSubmitActivity.class, intent).setup().get();
        // rl_code opens the code field before the code is typed.
        submit.findViewById(R.id.rl_code).performClick();
        ((EditText) submit.findViewById(R.id.et_code)).setText(code);
        submit.findViewById(R.id.ll_zhifu).performClick();
    }

    @Test
    public void aUsedCodeOrAnEndedPlanSavesNoApplication() throws Exception {
        // Code F2026B on plan 1 is refused as invalid, and F2026A on plan 2 is refused because
        // that plan's recruiting has ended.
        payWithCode("1", "F2026B", "F码无效");
        payWithCode("2", "F2026A", "招募已结束");
        assertTrue(server.server.store().findAll("signApplies", "uid", uid).isEmpty());
        // F2026A keeps used at 0 after plan 2 refused it, so a refused application spends no code.
        assertEquals(0L, ((Number) server.row("fcodes", "code", "F2026A").get("used")).longValue());
    }

    @Test
    public void aMemberAwaitingReviewCannotApplyAgain() throws Exception {
        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("uid", uid);
        pending.put("tid", 1);
        // A pending application, isPass 1, the state SignApplyActivityTest finds after a payment.
        pending.put("isPass", 1);
        server.server.store().insert("signApplies", "aid", pending);

        payWithCode("1", "F2026A", "您已签约，不能重复签约");
        // Only the planted application remains after the refusal.
        assertEquals(1, server.server.store().findAll("signApplies", "uid", uid).size());
    }

    @Test
    public void aRemarkWithAnAmpersandIsSavedWhole() throws Exception {
        // An ampersand sent unescaped in a form body would split the remark; the saved bz must
        // equal the whole text.
        pay("1", "F2026A", "早晚各一次 & 饭后");
        await(() -> !server.server.store().findAll("signApplies", "uid", uid).isEmpty());
        assertEquals("早晚各一次 & 饭后", server.server.store().findAll("signApplies", "uid", uid).get(0).get("bz"));
    }
}
