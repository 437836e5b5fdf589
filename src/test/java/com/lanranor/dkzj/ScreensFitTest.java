/*
 * Robolectric tests on a 360x640dp xhdpi configuration. They check that the key controls of
 * several screens are laid out inside the window, and that recruitment and scheme list rows hide
 * their exec, no-exec and delete buttons. setUp starts a LoggedInServer for user 1001 and tearDown
 * stops it. The activities load data from that server, so each test waits with
 * LoggedInServer.await before reading views. The band test keeps its controller in a field so
 * tearDown can wind it down and clear the paired-band state.
 */
package com.lanranor.dkzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.ui.bledata.ui.ExerciseActivity;
import com.lanranor.dkzj.ui.datahealth.UserDataActivity2;
import com.lanranor.dkzj.ui.datahealth.input_data.HealthDataServer;
import com.lanranor.dkzj.ui.datahealth.input_data.UtilCircleSelectActivity;
import com.lanranor.dkzj.ui.signing.EnlistPlanListActivity;
import com.lanranor.dkzj.ui.signing.SchemeListActivity;
import com.lanranor.dkzj.ui.xiaozu.XiaoZuDetailsActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import band.SportBand;
import server.LoggedInServer;

/**
 * On the 360x640dp screen the controls a job needs lie on the screen, and list rows show no
 * buttons their list never wires.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensFitTest {

    private LoggedInServer server;
    /**
     * Non-null only after the band test runs; tearDown uses that as the sign that band cleanup is
     * needed.
     */
    private ActivityController<ExerciseActivity> band;

    @Before
    public void setUp() throws Exception {
        server = new LoggedInServer(1001);
    }

    @After
    public void tearDown() {
        if (band != null) {
            // The activity is driven through pause, stop and destroy in lifecycle order. Then the
            // saved device address and SportBand state are cleared so the paired band does not
            // carry into other tests.
            band.pause().stop().destroy();
            SpUtils.remove("deviceAddress", RuntimeEnvironment.getApplication());
            SportBand.clear();
        }
        // Stopped after every test, whichever ran.
        server.stop();
    }

    /**
     * Each view must be shown, have non-zero height, and end (window y plus height) no lower than
     * the decor view's height. Example: at xhdpi 640dp is 1280 px, so a 100 px view at y 1200 ends
     * at 1300 and fails against a 1280 px decor view. The failure message is the view's resource
     * entry name.
     */
    private static void assertOnScreen(Activity activity, int... ids) {
        int bottom = activity.getWindow().getDecorView().getHeight();
        for (int id : ids) {
            View view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(activity.getResources().getResourceEntryName(id),
                    view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= bottom);
        }
    }

    @Test
    public void theControlsOfTheGroupPickerAndMemberPagesAreOnTheScreen() throws Exception {
        final Activity group = Robolectric.buildActivity(XiaoZuDetailsActivity2.class, new Intent().putExtra("sid", "1")).setup().get();
        // The title fills only once the group data has arrived, so layout is checked against real
        // content.
        LoggedInServer.await(() -> ((TextView) group.findViewById(R.id.tv_Overall_title)).length() > 0);
        assertOnScreen(group, R.id.im_fanhui, R.id.tv_Overall_title, R.id.im_fatie);

        Intent pick = new Intent().putExtra("title", "餐后血糖").putExtra("digits", 1).putExtra("max", 40f);
        // Checked straight after setup, with no wait on the server.
        assertOnScreen(Robolectric.buildActivity(UtilCircleSelectActivity.class, pick).setup().get(),
                R.id.im_fanhui, R.id.tv_Overall_title, R.id.tv_overall_right, R.id.tv_value);

        // The stored uid 2001 differs from the userId extra 1001, the server's signed-in user.
        SpUtils.saveLong("uid", 2001, RuntimeEnvironment.getApplication());
        final Activity member = Robolectric.buildActivity(UserDataActivity2.class,
                new Intent().putExtra("tid", "1").putExtra("userId", "1001")).setup().get();
        // Waits for at least one data row before checking the buttons above the list.
        LoggedInServer.await(() -> ((RecyclerView) member.findViewById(R.id.id_recycle_data)).getChildCount() > 0);
        assertOnScreen(member, R.id.im_share, R.id.id_tv_manageNote, R.id.id_tv_manageLetter, R.id.id_tv_habitCard,
                R.id.id_tv_dynamic, R.id.id_tv_task, R.id.id_recycle_data);
    }

    @Test
    public void theBandPagesStepCountIsOnTheScreen() throws Exception {
        // The band is paired before the activity is built, so setup already finds it.
        HealthDataServer.pairBand("AA:BB:CC:DD:EE:01");
        band = Robolectric.buildActivity(ExerciseActivity.class, new Intent()).setup();
        LoggedInServer.await(() -> band.get().findViewById(R.id.tv_step_num) != null);
        assertOnScreen(band.get(), R.id.tv_step_num, R.id.tv_distance, R.id.tv_calorie, R.id.ll_step_detail);
    }

    @Test
    public void theRecruitmentAndSchemeRowsShowNoRowButtons() throws Exception {
        Activity plans = Robolectric.buildActivity(EnlistPlanListActivity.class, new Intent()).setup().get();
        Activity schemes = Robolectric.buildActivity(SchemeListActivity.class, new Intent().putExtra("from", "fadk")).setup().get();
        for (ListView list : new ListView[]{plans.findViewById(R.id.id_list_enlist), schemes.findViewById(R.id.id_list_scheme)}) {
            // A count above the footer count means at least one data row exists.
            LoggedInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
            // With no header views, position 0 is the first data row; a null convertView makes the
            // adapter build a fresh row.
            View row = list.getAdapter().getView(0, null, list);
            for (int id : new int[]{R.id.id_btn_exec, R.id.id_btn_noexec, R.id.id_btn_del}) {
                assertEquals(View.GONE, row.findViewById(id).getVisibility());
            }
        }
    }
}
