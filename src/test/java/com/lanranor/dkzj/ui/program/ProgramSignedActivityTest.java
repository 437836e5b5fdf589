/*
 * Tests signing a team from the "签专家" list. A SignServer logs in a new member. The list's first
 * row must show the team's sign button, and clicking it must start SignApplyActivity with the team
 * id and price. The test builds SignSubmitActivity from that intent plus a hand-made ReportInfo,
 * enters a code, submits and presses the dialog's home button. The intent that returns is used to
 * reopen the list, whose first row must now show "待审核". TextToastShadow is installed for the whole
 * class.
 */
package com.lanranor.dkzj.ui.program;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utils.TextToastShadow;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ReportInfo;
import com.lanranor.dkzj.ui.signing.SignApplyActivity;
import com.lanranor.dkzj.ui.signing.SignSubmitActivity;
import com.lanranor.dkzj.ui_new.home.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * "签专家" of the "my" tab: the teams with the member's sign state; signing one from here comes
 * back to this list, which then shows the application awaiting review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class ProgramSignedActivityTest {

    private SignServer server;

    @Before
    public void setUp() throws Exception {
        // logInNewMember creates a member with this phone and name and logs the app in as that
        // member.
        server = new SignServer(0);
        long uid = server.logInNewMember("13600000005", "吴强");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list once its first row shows the team's sign button with the text. */
    private static RecyclerView open(ProgramSignedActivity activity, final String firstButton) throws Exception {
        // RecyclerView creates view holders only during layout, so each poll measures and lays the
        // list out at a fixed 1080×4000 and then reads row 0.
        final RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recyclerview)).getRecyclerView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
                // True only once row 0 exists and its sign button shows the expected text, so the
                // same helper confirms both the first and the returned state.
                return row != null && firstButton.equals(text(row.itemView, R.id.tv_goto_qy));
            }
        });
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTeamSignedFromTheListShowsAwaitingReviewWhenTheListComesBack() throws Exception {
        ProgramSignedActivity activity = Robolectric.buildActivity(ProgramSignedActivity.class, new Intent()).setup().get();
        // A member who has not signed sees "签约" on the team.
        RecyclerView list = open(activity, "签约");
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("签专家", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        assertEquals("控糖管理团队", text(row, R.id.tv_title));
        assertEquals("糖尿病饮食管理", text(row, R.id.tv_group_signature));

        row.findViewById(R.id.tv_goto_qy).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1", apply.getStringExtra("tid"));
        // The team id and price travel as strings.
        assertEquals("199", apply.getStringExtra("signPrice"));

        // the confirmation page as the application hands it on
        ReportInfo report = new ReportInfo();
        // A ReportInfo with one symptom label and id in each list, an empty note and no photos,
        // handed over as the application step passes it on.
        report.bz = "";
        report.labels1 = Arrays.asList("血糖高");
        report.labels2 = Arrays.asList("口渴");
        report.labels1ID = Arrays.asList("1");
        report.labels2ID = Arrays.asList("11");
        report.photos = new ArrayList<>();
        // putExtras(apply) carries tid and signPrice over to the confirmation page.
        Intent next = new Intent().putExtras(apply).putExtra("reportInfo", report);
        SignSubmitActivity submit = Robolectric.buildActivity(SignSubmitActivity.class, next).setup().get();
        submit.findViewById(R.id.rl_code).performClick();
        ((EditText) submit.findViewById(R.id.et_code)).setText("F2026A");
        // The result dialog appears only after the server replies, hence the wait that follows.
        submit.findViewById(R.id.ll_zhifu).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Requiring the sign_home button singles out the result dialog from any other
                // dialog.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sign_home) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_home).performClick();
        Intent back = shadowOf(submit).getNextStartedActivity();
        assertEquals(ProgramSignedActivity.class.getName(), back.getComponent().getClassName());

        // Returns only once the reopened list's first row reads "待审核".
        open(Robolectric.buildActivity(ProgramSignedActivity.class, back).setup().get(), "待审核");
    }
}
