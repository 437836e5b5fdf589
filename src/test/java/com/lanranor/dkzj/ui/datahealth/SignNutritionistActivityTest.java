/*
 * Opens SignNutritionistActivity with type "none" and tid "0" against a MemberServer created for
 * user 1001, and waits until the list's adapter holds three teams. Rows are taken straight from
 * the adapter rather than from the laid-out list. The test checks titles and status labels, clicks
 * the status button of a pending team and of an open one, then presses back and reads the result
 * the page sets.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The teams a member may sign with (getSignTeamList.htm) with the member's state in each: a
 * pending sign-up is not signed again, a team not signed opens the signing flow for that team.
 */
@RunWith(RobolectricTestRunner.class)
public class SignNutritionistActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A row as the list's adapter makes it (the rows are taller than the screen holds). */
    private static android.view.View row(ListView list, int row) {
        // Passing null as the convertView makes the adapter build a new view on each call. A click
        // is therefore made on a row fetched in the same statement, not on a view attached to the
        // list.
        return list.getAdapter().getView(row, null, list);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void teamsShowTheMembersStateAndAnOpenTeamStartsSigning() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("type", "none");
        intent.putExtra("tid", "0");
        SignNutritionistActivity activity = Robolectric.buildActivity(SignNutritionistActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_sign_nutritionist);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null before the reply arrives, so it is checked before
                // its count.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("控糖管理团队", text(list, 0, R.id.tv_title));
        assertEquals("待审核", text(list, 0, R.id.tv_goto_group));
        assertEquals("陈营养师  |  营养师", text(list, 0, R.id.tv_boss_name));
        assertEquals("减脂管理团队", text(list, 1, R.id.tv_title));
        assertEquals("立即签约", text(list, 1, R.id.tv_goto_group));

        row(list, 0).findViewById(R.id.tv_goto_group).performClick();
        // Clicking a pending team's button only shows this toast; nothing started is checked here.
        assertEquals("签约待审核", ShadowToast.getTextOfLatestToast());

        row(list, 1).findViewById(R.id.tv_goto_group).performClick();
        // The signing flow is started for a result and carries the clicked team's tid, "2" for row
        // 1.
        Intent signing = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("2", signing.getStringExtra("tid"));

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Backing out without signing sets RESULT_OK with isSign false. The default of true means
        // a missing extra also fails this check.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isSign", true));
    }
}
