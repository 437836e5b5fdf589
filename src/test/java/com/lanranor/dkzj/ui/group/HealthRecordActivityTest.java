package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.MemberServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The member's reports as the member dashboard opens them: the list comes from userReport.htm,
 * newest first, and a report opens its detail from ReportUserInfo.htm.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started for user 1001, the same userId the intent below passes to the
        // dashboard.
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportsListAndOpenTheirDetail() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tid", "1");
        intent.putExtra("userId", "1001");
        final HealthRecordActivity activity = Robolectric.buildActivity(HealthRecordActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_listview_record);
        // The rows fill in after setup returns, so they are polled for; two rows are needed
        // because both row 0 and row 1 are read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 1;
            }
        });
        assertEquals("健康报告", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        assertEquals("十二月饮食调整方案",
                ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_record_title)).getText().toString());
        assertEquals("十一月健康评估报告",
                ((TextView) list.getChildAt(1).findViewById(R.id.id_tv_record_title)).getText().toString());

        // Clicking the second, older row must start the detail screen with that report's id as
        // reportId.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("reportId"));

        // The detail screen is built from the intent the list started; its title is polled because
        // it fills in only after the detail arrives.
        final RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, opened).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "十一月健康评估报告".equals(
                        ((TextView) detail.findViewById(R.id.tv_Overall_title)).getText().toString());
            }
        });
    }
}
