/*
 * Tests the group activity sign-up screens against a GroupServer logged in as uid 1001, whose
 * activityApply table already holds one sign-up. Most tests reach XiaoZuSignupListActivity the way
 * the app does, by confirming XiaoZuSignupDialog on a plain activity and building the list from
 * the intent it starts. The tests then add a sign-up through XiaoZuAddSignupActivity and pass its
 * result back by hand, reject an incomplete form, delete a row, open a notice the server lacks,
 * and retry a page whose load failed. Every network-backed change is awaited by polling the
 * adapter count.
 */
package com.lanranor.dkzj.ui.xiaozu;

import static com.lanranor.dkzj.ui.xiaozu.GroupServer.adapter;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.await;
import static com.lanranor.dkzj.ui.xiaozu.GroupServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.utils.XiaoZuSignupDialog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.AppConfig;
import com.lanranor.dkzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sign-ups for a group's activity notice, opened from the notice's sign-up dialog: the user's
 * sign-ups, a new one, an incomplete form and a removed one.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoZuSignupListActivityTest {

    /**
     * A new GroupServer per test, so rows that one test inserts or deletes don't affect the
     * others.
     */
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        server = new GroupServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The recyclerview's adapter, cast so that getCount gives the number of sign-up rows.
     */
    private static RecyclerArrayAdapter<?> list(Activity activity) {
        return (RecyclerArrayAdapter<?>) adapter(activity, R.id.recyclerview);
    }

    /**
     * The dialog is shown on a bare Activity, so signup_ok must build the list intent on its own.
     * The wait for the expected row count makes sure the first page has loaded before the activity
     * is returned.
     */
    private XiaoZuSignupListActivity openFromTheNotice(final int rows) throws Exception {
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        // Here "6" is the notice id, and the server's sign-up rows use pid 6.
        new XiaoZuSignupDialog(group, "6", "周六上午九点公园门口集合").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.signup_ok).performClick();
        Intent intent = shadowOf(group).getNextStartedActivity();
        final XiaoZuSignupListActivity activity = Robolectric.buildActivity(XiaoZuSignupListActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).getCount() == rows;
            }
        });
        return activity;
    }

    /**
     * Reads a TextView's text from inside a row view that row() returned.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewSignUpShowsInTheList() throws Exception {
        // A count of 1 is the single sign-up the server starts with.
        final XiaoZuSignupListActivity signups = openFromTheNotice(1);
        assertEquals("王小明", text(row(signups, R.id.recyclerview, 0), R.id.tv_name));

        signups.findViewById(R.id.im_share).performClick();
        // The add screen is started for a result, and the same intent is used below to deliver
        // that result.
        Intent intent = shadowOf(signups).getNextStartedActivityForResult().intent;
        final XiaoZuAddSignupActivity add = Robolectric.buildActivity(XiaoZuAddSignupActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("王妈妈");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000009");
        // Choosing rb2 is expected to save the sex that the list later shows as 女.
        add.findViewById(R.id.rb2).performClick();
        add.findViewById(R.id.tv_overall_right).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // Robolectric doesn't pass the result back by itself, so the add screen's result code and
        // intent are handed to the list. That result makes the list load again.
        shadowOf(signups).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(signups).getCount() == 2;
            }
        });
        // The new sign-up must appear as the second row, below the existing one.
        assertEquals("王妈妈", text(row(signups, R.id.recyclerview, 1), R.id.tv_name));
        assertEquals("女", text(row(signups, R.id.recyclerview, 1), R.id.tv_sex));
    }

    @Test
    public void aSignUpWithoutAPhoneIsRefused() throws Exception {
        // Opened directly with only the pid, since the test fails before any request would be
        // sent.
        XiaoZuAddSignupActivity add = Robolectric.buildActivity(XiaoZuAddSignupActivity.class,
                new Intent().putExtra("pid", "6")).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("王妈妈");
        add.findViewById(R.id.tv_overall_right).performClick();

        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The table still holds only its initial row, so the refused form sent nothing.
        assertEquals(1, server.rows("activityApply").size());
    }

    @Test
    public void aConfirmedDeleteRemovesTheSignUp() throws Exception {
        final XiaoZuSignupListActivity signups = openFromTheNotice(1);
        row(signups, R.id.recyclerview, 0).findViewById(R.id.tv_del).performClick();
        // The delete asks for confirmation first. Only dialog_ok sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(signups).getCount() == 0;
            }
        });
        // The server's table is empty too, not just the list on screen.
        assertEquals(0, server.rows("activityApply").size());
    }

    @Test
    public void aNoticeTheServerNoLongerHasShowsAnEmptyList() throws Exception {
        // the server refuses it with an empty body list
        XiaoZuSignupListActivity signups = Robolectric.buildActivity(XiaoZuSignupListActivity.class,
                new Intent().putExtra("pid", "999")).setup().get();
        // the load starts 500 ms after the screen opens and closes its dialog when answered
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null dialog means loading has not started yet. Only a dialog that exists and
                // is closed shows that the answer has come.
                Dialog loading = ShadowDialog.getLatestDialog();
                return loading != null && !loading.isShowing();
            }
        });
        assertEquals(0, list(signups).getCount());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // Adds ten sign-ups under pid 6, for 11 rows in total with the initial one.
        // openFromTheNotice(10) then expects the first page to hold 10 of them, leaving 1 for page
        // 2.
        for (int i = 2; i <= 11; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put("pid", 6);
            row.put("uid", 1001);
            row.put("userName", "王小明");
            row.put("sex", 1);
            row.put("phone", "13800000001");
            server.server.store().insert("activityApply", "aid", row);
        }
        final XiaoZuSignupListActivity signups = openFromTheNotice(10);
        // the network drops while page 2 is asked for
        AppConfig.setServerBase("http://127.0.0.1:1");
        // onLoadMore is called directly instead of scrolling the list.
        signups.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络不给力".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With the base restored, the same page is asked for again. Reaching 11 rows shows that
        // the failure did not skip page 2 or count it as loaded.
        AppConfig.setServerBase(server.server.base());
        signups.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(signups).getCount() == 11;
            }
        });
    }
}
