/*
 * Drives the plan list and the per-plan explanation screen under Robolectric against a SignServer
 * built in setUp with a newly logged-in member and stopped in tearDown. The first test waits for
 * the list adapter to fill and clicks row 0. It then follows the started intent's tid into the
 * explanation screen, where the button opens SignApplyActivity. The second test opens a plan whose
 * button reads as closed, then inserts an application row straight into the server's store so plan
 * 1 reads as pending. In both cases a click starts nothing.
 */
package com.lanranor.dkzj.ui.signing;

import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui_new.home.SignServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The recruitment plans and a plan's signing explanation: its button follows the member's sign
 * state and the plan's recruiting time, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EnlistPlanListActivityTest {

    private SignServer server;
    /**
     * Id returned by logInNewMember; the second test writes it into the inserted application row
     * so the server ties that row to this member.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        server = new SignServer(0);
        uid = server.logInNewMember("13600000006", "郑洁");
    }

    @After
    public void tearDown() {
        // Each test builds its own server in setUp and stops it here, so no store data carries
        // from one test to the next.
        server.stop();
    }

    /**
     * Opens the explanation screen for a plan id passed as the "tid" extra, then polls until the
     * button text equals the expected label. The label may be set after setup returns, so
     * asserting at once could read an earlier value.
     */
    private static EnlistSignExplainActivity explain(String tid, final String button) throws Exception {
        final EnlistSignExplainActivity activity = Robolectric.buildActivity(EnlistSignExplainActivity.class,
                new Intent().putExtra("tid", tid)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.equals(text(activity, R.id.id_btn_test));
            }
        });
        return activity;
    }

    @Test
    public void aPlanOfTheListOpensItsExplanationAndSigningStartsThere() throws Exception {
        EnlistPlanListActivity plans = Robolectric.buildActivity(EnlistPlanListActivity.class, new Intent()).setup().get();
        final ListView list = plans.findViewById(R.id.id_list_enlist);
        // The null check covers the time before the adapter is set, when getCount would throw.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // three plans and the footer
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        assertEquals("陈营养师", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id_tv_uname)).getText().toString());
        // Row 0 is plan 1, so the started intent must carry tid "1".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(plans).getNextStartedActivity();
        assertEquals(EnlistSignExplainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("tid"));

        // Plan 1 is open and this member has no application, so the button offers signing. A click
        // passes the plan id, the source "enlist" and the price as a string to SignApplyActivity.
        EnlistSignExplainActivity plan = explain("1", "签约");
        assertEquals("控糖管理团队", text(plan, R.id.tv_Overall_title));
        plan.findViewById(R.id.id_btn_test).performClick();
        Intent apply = shadowOf(plan).getNextStartedActivity();
        assertEquals(SignApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1", apply.getStringExtra("tid"));
        assertEquals("enlist", apply.getStringExtra("from"));
        assertEquals("199", apply.getStringExtra("signPrice"));
    }

    @Test
    public void aClosedPlanOrAPendingApplicationStartsNoSigning() throws Exception {
        // Plan 2's recruiting time is over, so the button reads as closed and a click starts no
        // activity.
        EnlistSignExplainActivity closed = explain("2", "报名已截止");
        closed.findViewById(R.id.id_btn_test).performClick();
        assertNull(shadowOf(closed).getNextStartedActivity());

        // Inserted under key column aid with isPass 1 for this member and plan 1; after it, plan
        // 1's button shows the pending label instead of signing.
        Map<String, Object> apply = new LinkedHashMap<>();
        apply.put("uid", uid);
        apply.put("tid", 1);
        apply.put("isPass", 1);
        server.server.store().insert("signApplies", "aid", apply);
        EnlistSignExplainActivity pending = explain("1", "待审核");
        pending.findViewById(R.id.id_btn_test).performClick();
        assertNull(shadowOf(pending).getNextStartedActivity());
    }
}
