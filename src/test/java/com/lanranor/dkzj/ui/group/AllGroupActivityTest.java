/*
 * Follows the expert side with a MemberServer created for user 2001. AllGroupActivity opens for
 * team 2 with from "mavin", waits for its grid to show one member, and a tap on that member shows
 * a dialog. The dialog's data button starts UserDataActivity2. The test builds that page from the
 * started intent and checks the name, age and team once loaded. It then grants CALL_PHONE and
 * follows the contact dialog to an ACTION_CALL intent. Each page is built from the intent the page
 * before it started, so the extras are the ones the app itself passes.
 */
package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.MemberServer;
import com.lanranor.dkzj.ui.datahealth.UserDataActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The expert's team as the dashboard's team list opens it: the members from adminHome1.htm, a
 * member's data page (toMember.htm) with the member's trend chart, and the contact dialog that
 * calls the member's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AllGroupActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(2001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTeamMemberOpensTheMembersDataAndCanBeCalled() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tid", "2");
        intent.putExtra("from", "mavin");
        intent.putExtra("teamName", "减脂管理团队");
        AllGroupActivity team = Robolectric.buildActivity(AllGroupActivity.class, intent).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) team.findViewById(R.id.id_grid_member);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter means the data has not arrived; one laid-out child means the
                // single member is on screen.
                return grid.getAdapter() != null && grid.getChildCount() == 1;
            }
        });
        // The tap goes through the grid's item-click listener with child 0 at position 0, as a
        // user's tap would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("李芳", ((TextView) dialog.findViewById(R.id.id_tv_chat_name)).getText().toString());
        dialog.findViewById(R.id.dialog_data).performClick();
        Intent open = shadowOf(team).getNextStartedActivity();
        assertEquals(UserDataActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", open.getStringExtra("userId"));

        final UserDataActivity2 member = Robolectric.buildActivity(UserDataActivity2.class, open).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) member.findViewById(R.id.id_tv_teamName)).getText().length() > 0;
            }
        });
        // The expected age is computed the same way, as the current year minus 1992, so the check
        // does not depend on when it runs. The double space, the slash and the trailing space are
        // part of the expected label.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1992;
        assertEquals("李芳  (女/" + age + ") ", ((TextView) member.findViewById(R.id.id_tv_username)).getText().toString());
        assertEquals("减脂管理团队", ((TextView) member.findViewById(R.id.id_tv_teamName)).getText().toString());

        // The permission is granted before the contact dialog is used, so the call is not held up
        // waiting for the user to allow it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        member.findViewById(R.id.im_share).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals("13800000002", ((TextView) contact.findViewById(R.id.id_tv_phoneNum)).getText().toString());
        contact.findViewById(R.id.id_tv_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The call may be started after the click returns. peek leaves the intent in
                // place, so getNextStartedActivity below still receives it.
                return shadowOf(member).peekNextStartedActivity() != null;
            }
        });
        Intent call = shadowOf(member).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }
}
