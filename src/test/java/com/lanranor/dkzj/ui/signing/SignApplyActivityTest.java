/*
 * Walks a newly logged-in member through a sign application against a SignServer.
 * SignApplyActivity is led step by step, each step pressed on with id_tv_ok: a health problem tag,
 * then a symptom tag loaded for that problem, then the report upload page. The last step starts
 * SignSubmitActivity, whose intent goes straight to the next buildActivity, and there an F code
 * pays. The outcome is read twice: from the dialog shown after payment and from the signApplies
 * rows saved under the member's uid.
 */
package com.lanranor.dkzj.ui.signing;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A member signs with a team's expert: health problem and symptom, then payment with an F code,
 * through the stand-in server; the application then waits for the expert's review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class SignApplyActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test's applications stay its own.
     */
    private SignServer server;
    /**
     * The id logInNewMember returns; saved applications are looked up under it.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(0);
        // a member without any application yet, logged in
        uid = server.logInNewMember("13600000003", "周明");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the tag layout with the given id holds count children; the tags come from a
     * request, so their views appear only after the answer.
     */
    private static void awaitTags(final SignApplyActivity activity, final int id, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) activity.findViewById(id)).getChildCount() == count;
            }
        });
    }

    @Test
    public void anApplicationPaidWithAnFCodeAwaitsTheExpertsReview() throws Exception {
        // as the recruitment plan's detail opens it
        Intent intent = new Intent().putExtra("signPrice", "199").putExtra("uuid", "team-0001")
                .putExtra("from", "enlist").putExtra("tid", "1");
        SignApplyActivity apply = Robolectric.buildActivity(SignApplyActivity.class, intent).setup().get();
        // Three health problem tags must be shown before one is picked.
        awaitTags(apply, R.id.id_fl_health, 3);
        // Pressing on with no problem picked keeps this step and shows a toast.
        apply.findViewById(R.id.id_tv_ok).performClick();
        assertEquals("至少选择一个健康问题", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) apply.findViewById(R.id.id_fl_health)).getChildAt(0).performClick();
        apply.findViewById(R.id.id_tv_ok).performClick();
        // Symptom tags load only once a problem is chosen; the first problem has two.
        awaitTags(apply, R.id.id_fl_symptom, 2);
        ((ViewGroup) apply.findViewById(R.id.id_fl_symptom)).getChildAt(1).performClick();
        apply.findViewById(R.id.id_tv_ok).performClick();
        assertEquals("上传体检报告或化验单", text(apply, R.id.id_tv_title));
        // The upload step takes no photos here, and this press starts the submit page.
        apply.findViewById(R.id.id_tv_ok).performClick();

        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(SignSubmitActivity.class.getName(), next.getComponent().getClassName());
        SignSubmitActivity submit = Robolectric.buildActivity(SignSubmitActivity.class, next).setup().get();
        // rl_code opens the code field; paying while it is empty is refused with a toast.
        submit.findViewById(R.id.rl_code).performClick();
        submit.findViewById(R.id.ll_zhifu).performClick();
        assertEquals("F码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) submit.findViewById(R.id.et_code)).setText("F2026A");
        submit.findViewById(R.id.ll_zhifu).performClick();
        // The wait ends only on a showing dialog that has a sign_text view, which tells it apart
        // from other dialogs shown on the way.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.sign_text) != null;
            }
        });
        assertEquals("签约申请已提交，等待陈营养师审核",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sign_text)).getText().toString());

        // One application is saved: isPass 1, the problem tag at position 0 as careQuestion, and
        // the symptom tag at position 1 as discomfort.
        List<Map<String, Object>> applies = server.server.store().findAll("signApplies", "uid", uid);
        assertEquals(1, applies.size());
        // isPass is read through Number, so an Integer or a Long from the store compares the same.
        assertEquals("1", String.valueOf(((Number) applies.get(0).get("isPass")).intValue()));
        assertEquals("血糖高", applies.get(0).get("careQuestion"));
        assertEquals("乏力", applies.get(0).get("discomfort"));
    }

    @Test
    public void reopenedWithTheSameProblemItsSymptomsLoadAgain() throws Exception {
        // Opening the page a second time with the same problem must load its two symptoms again.
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent().putExtra("signPrice", "199").putExtra("uuid", "team-0001")
                    .putExtra("from", "enlist").putExtra("tid", "1");
            SignApplyActivity apply = Robolectric.buildActivity(SignApplyActivity.class, intent).setup().get();
            awaitTags(apply, R.id.id_fl_health, 3);
            ((ViewGroup) apply.findViewById(R.id.id_fl_health)).getChildAt(0).performClick();
            apply.findViewById(R.id.id_tv_ok).performClick();
            awaitTags(apply, R.id.id_fl_symptom, 2);
        }
    }
}
