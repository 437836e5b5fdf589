/*
 * Opens PlanDetailActivity2 for a task id and type against a MemberServer created for user 1001,
 * and each time waits until the task title is filled. The test reads the first record of task 1.
 * From task 3 it follows the share button into WriteActivity, tries an empty release, writes a
 * record, and waits for the write page to finish. It then opens task 3 again to find the new
 * record. open() can be called several times in one test because each call builds a new activity.
 */
package com.lanranor.dkzj.ui.datahealth;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
 * A plan's detail as the member dashboard opens it: the task from taskInfoV2.htm and its records
 * from taskReplyListV3.htm; a record written from the detail (msgTask.htm) shows when the detail
 * reloads; an empty record is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanDetailActivity2Test {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The extras taskStatus "1" and from "user" are the same on every call; only tid and type
     * vary.
     */
    private static PlanDetailActivity2 open(String tid, String type) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tid", tid);
        intent.putExtra("type", type);
        intent.putExtra("taskStatus", "1");
        intent.putExtra("from", "user");
        final PlanDetailActivity2 activity = Robolectric.buildActivity(PlanDetailActivity2.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty title is taken as the sign that the task has loaded.
                return ((TextView) activity.findViewById(R.id.id_tv_task_title)).getText().length() > 0;
            }
        });
        return activity;
    }

    /**
     * The first child is the head row, so record n sits at child n + 1. For position 0, the wait
     * asks for at least three children and then reads child 1.
     */
    private static String reply(final ListView list, final int position) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row 0 is the head of the list
                return list.getChildCount() > position + 2;
            }
        });
        return ((TextView) list.getChildAt(position + 1).findViewById(R.id.id_tv_reply_content)).getText().toString();
    }

    @Test
    public void showsThePlanAndARecordWrittenFromItShowsOnReload() throws Exception {
        PlanDetailActivity2 breakfast = open("1", "3");
        assertEquals("记录早餐", ((TextView) breakfast.findViewById(R.id.id_tv_task_title)).getText().toString());
        assertEquals("燕麦牛奶加一个鸡蛋", reply((ListView) breakfast.findViewById(R.id.id_list_plan), 0));

        PlanDetailActivity2 diary = open("3", "2");
        assertEquals("饮食日记", ((TextView) diary.findViewById(R.id.id_tv_task_title)).getText().toString());
        diary.findViewById(R.id.im_share).performClick();
        // The share button starts WriteActivity for a result. Its intent is reused to build the
        // write page, so that page gets the extras the detail passed.
        Intent intent = shadowOf(diary).getNextStartedActivityForResult().intent;
        assertEquals(WriteActivity.class.getName(), intent.getComponent().getClassName());

        final WriteActivity write = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
        write.findViewById(R.id.id_tv_release).performClick();
        // An empty release is refused with a toast, and the page stays open.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        ((EditText) write.findViewById(R.id.id_common_et)).setText("午饭吃了杂粮饭和清蒸鱼");
        write.findViewById(R.id.id_tv_release).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The write page finishing is the sign that the record was accepted.
                return write.isFinishing();
            }
        });

        // A fresh open of task 3 reads the records from the server again, so the record written
        // above must come back from it.
        assertEquals("午饭吃了杂粮饭和清蒸鱼", reply((ListView) open("3", "2").findViewById(R.id.id_list_plan), 0));
    }
}
