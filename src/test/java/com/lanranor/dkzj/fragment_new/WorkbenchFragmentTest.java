package com.lanranor.dkzj.fragment_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.StartServer;
import com.lanranor.dkzj.ui_new.ManageNotesActivity;
import com.lanranor.dkzj.ui_new.ManageNotesActivityTest;
import com.lanranor.dkzj.ui_new.home.HomeExceptionDataActivity;
import com.lanranor.dkzj.ui_new.home.NoteSendInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The workbench's note and abnormal-data tiles: the counters are the open notes of each colour
 * and the unread abnormal data, each tile opens its list, and a handled note leaves the counter.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchFragmentTest {

    private StartServer server;

    @Before
    public void setUp() throws Exception {
        server = new StartServer();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : ManageNotesActivityTest.LISTENING) {
            screen.destroy();
        }
        ManageNotesActivityTest.LISTENING.clear();
        server.stop();
    }

    private static void awaitText(final MainActivity main, final int id, final String text) throws Exception {
        StartServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) main.findViewById(id)).getText().toString());
            }
        });
    }

    private static Intent open(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theTilesCountAndOpenTheNotesAndTheAbnormalData() throws Exception {
        MainActivity main = StartServer.loginToMain();
        awaitText(main, R.id.id_tv_manageNum, "管理小组：3个");
        assertEquals("1", ((TextView) main.findViewById(R.id.id_tv_manage_redNum)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.id_tv_manage_yellowNum)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.id_tv_error_dataNum)).getText().toString());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the tiles start is looked at
        }

        Intent red = open(main, R.id.id_ll_manage_red);
        assertEquals(ManageNotesActivity.class.getName(), red.getComponent().getClassName());
        assertEquals("2", red.getStringExtra("colorType"));
        Intent yellow = open(main, R.id.id_ll_manage_yellow);
        assertEquals("1", yellow.getStringExtra("colorType"));
        assertEquals(HomeExceptionDataActivity.class.getName(), open(main, R.id.id_ll_error_data).getComponent().getClassName());

        // the ordinary notes are only the yellow one
        ManageNotesActivity ordinary = ManageNotesActivityTest.openNotes("1", 1);
        assertEquals(1, ordinary.adapter.getCount());
        assertEquals("体重下降平稳，提醒多喝水", ordinary.notesList.get(0).content);

        // handling the important note refreshes the workbench, whose red counter drops
        NoteSendInfoActivity remark = Robolectric.buildActivity(NoteSendInfoActivity.class,
                new Intent().putExtra("mnid", "1")).setup().get();
        ((EditText) remark.findViewById(R.id.id_common_et)).setText("已回访");
        remark.findViewById(R.id.id_tv_send).performClick();
        awaitText(main, R.id.id_tv_manage_redNum, "0");
        assertEquals("1", ((TextView) main.findViewById(R.id.id_tv_manage_yellowNum)).getText().toString());
    }
}
