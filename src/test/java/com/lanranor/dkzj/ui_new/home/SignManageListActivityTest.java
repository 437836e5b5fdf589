/*
 * Tests the expert side of sign-up approvals against a local server built for a chosen user. The
 * list test checks rows and that a row opens its application. The detail tests pass an
 * application, or refuse it through a reason screen whose result is handed back by hand. Each
 * time, both the screen and the stored row are checked. A user other than the team's expert is
 * shown to be refused. A final test checks that a refresh after loading page 2 shows page 1 only
 * once. Each test builds its own server, and tearDown stops it.
 */
package com.lanranor.dkzj.ui_new.home;

import static com.lanranor.dkzj.ui_new.home.SignServer.EXPERT;
import static com.lanranor.dkzj.ui_new.home.SignServer.await;
import static com.lanranor.dkzj.ui_new.home.SignServer.awaitRows;
import static com.lanranor.dkzj.ui_new.home.SignServer.rowText;
import static com.lanranor.dkzj.ui_new.home.SignServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sign-up approvals on the expert side: the list of new members, the application detail,
 * passing it and refusing it with a reason, through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignManageListActivityTest {

    /**
     * Each test assigns this itself, because the logged-in user differs between tests. A test that
     * didn't would make tearDown throw.
     */
    private SignServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private SignMessageActivity openApplication(String aid) throws Exception {
        // The detail loads asynchronously, so the member name being filled in is taken as the sign
        // that the application has arrived.
        final SignMessageActivity activity = Robolectric.buildActivity(SignMessageActivity.class,
                new Intent().putExtra("aid", aid)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.id_tv_memberName).length() > 0;
            }
        });
        return activity;
    }

    private static void awaitCheckStatus(final Activity activity, final String status) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.equals(text(activity, R.id.id_tv_checkStatus));
            }
        });
    }

    @Test
    public void theListShowsTheTeamsApplicationsAndARowOpensItsDetail() throws Exception {
        server = new SignServer(EXPERT);
        SignManageListActivity activity = Robolectric.buildActivity(SignManageListActivity.class, new Intent()).setup().get();
        // The expert's team has two applications to list.
        RecyclerView list = awaitRows(activity, R.id.id_recycle_sign, 2);

        assertEquals("李芳", rowText(list, 0, R.id.id_tv_userName));
        assertEquals("王小明", rowText(list, 1, R.id.id_tv_userName));
        assertEquals("2026-12-05 10:20:00", rowText(list, 1, R.id.id_tv_signTime));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignMessageActivity.class.getName(), intent.getComponent().getClassName());
        // The second row is application 1, so the list is not in ascending aid order.
        assertEquals("1", intent.getStringExtra("aid"));
    }

    @Test
    public void aPassedApplicationShowsAsPassedHereAndInTheNextRead() throws Exception {
        server = new SignServer(EXPERT);
        SignMessageActivity activity = openApplication("1");
        assertEquals("控糖管理团队", text(activity, R.id.id_tv_groupName));
        assertEquals("餐后血糖偏高", text(activity, R.id.id_tv_care));
        assertEquals("口渴、乏力", text(activity, R.id.id_tv_symptom));
        // The bottom bar with the pass and refuse buttons shows only while the application is
        // undecided.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ll_signBottom).getVisibility());

        activity.findViewById(R.id.id_btn_pass).performClick();
        awaitCheckStatus(activity, "通过");

        assertEquals(View.GONE, activity.findViewById(R.id.id_ll_signBottom).getVisibility());
        // A pass stores isPass 2. Application 1 starts at 1, as the non-expert test shows by
        // finding it unchanged.
        assertEquals(2L, ((Number) server.row("signApplies", "aid", 1).get("isPass")).longValue());
        // A newly opened detail reads the status from the server, not from the first screen.
        awaitCheckStatus(openApplication("1"), "通过");
    }

    @Test
    public void aRefusalNeedsAReasonAndThenShowsAsRefused() throws Exception {
        server = new SignServer(EXPERT);
        SignMessageActivity activity = openApplication("1");
        activity.findViewById(R.id.id_btn_noPass).performClick();
        // Refusing asks for a result, so the reason screen is started for one and the returned
        // intent is kept to deliver it back.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignSendInfoActivity.class.getName(), intent.getComponent().getClassName());
        final SignSendInfoActivity reason = Robolectric.buildActivity(SignSendInfoActivity.class, intent).setup().get();

        reason.findViewById(R.id.id_tv_send).performClick();
        // Sending an empty reason only shows a toast saying the content can't be empty, and the
        // screen stays open.
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(reason.isFinishing());

        ((EditText) reason.findViewById(R.id.id_common_et)).setText("请先上传近期体检报告");
        reason.findViewById(R.id.id_tv_send).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reason.isFinishing();
            }
        });
        assertTrue(shadowOf(reason).getResultIntent().getBooleanExtra("isSend", false));
        // The reason text is stored on the application as failInfo.
        assertEquals("请先上传近期体检报告", server.row("signApplies", "aid", 1).get("failInfo"));

        // Robolectric doesn't deliver the result between the two activities, so it is handed to
        // the detail using the same request intent.
        shadowOf(activity).receiveResult(intent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        awaitCheckStatus(activity, "不通过");
        assertEquals(View.GONE, activity.findViewById(R.id.id_ll_signBottom).getVisibility());
    }

    @Test
    public void onlyTheTeamsExpertCanPassAnApplication() throws Exception {
        // User 1002 is not the team's expert.
        server = new SignServer(1002);
        SignMessageActivity activity = openApplication("1");

        activity.findViewById(R.id.id_btn_pass).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server refuses the pass, and the screen only shows a toast that the
                // application can't be reviewed.
                return "该申请不能审核".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // isPass stays 1 and the buttons stay visible, so a refused pass changes nothing.
        assertEquals(1L, ((Number) server.row("signApplies", "aid", 1).get("isPass")).longValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ll_signBottom).getVisibility());
    }

    @Test
    public void aRefreshAfterTheSecondPageShowsTheFirstPageOnce() throws Exception {
        server = new SignServer(EXPERT);
        // Ten undecided applications are added for team 1, twelve with the two existing ones, so
        // the list needs a second page.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("uid", 1001);
            apply.put("tid", 1);
            apply.put("date", "2026-12-1" + i + " 09:00:00");
            apply.put("isPass", 0);
            server.server.store().insert("signApplies", "aid", apply);
        }
        final SignManageListActivity activity = Robolectric.buildActivity(SignManageListActivity.class, new Intent()).setup().get();
        RecyclerView list = awaitRows(activity, R.id.id_recycle_sign, 10);
        // The count of page 1 is read from the adapter rather than assumed, so the check below
        // doesn't depend on headers or footers.
        final int firstPage = list.getAdapter().getItemCount();
        // a drag that comes to rest with the end of the list shown asks for page 2
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 2000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 1500, 0));
        // Page 2 adds the two applications that don't fit on page 1.
        awaitRows(activity, R.id.id_recycle_sign, firstPage + 2);

        // The refresh callback is called directly, in place of a pull gesture.
        activity.onRefresh();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must fall back to page 1 alone. If page 1 were appended to the loaded
                // pages, the count would grow.
                return ((RecyclerView) activity.findViewById(R.id.id_recycle_sign)).getAdapter().getItemCount() == firstPage;
            }
        });
    }
}
