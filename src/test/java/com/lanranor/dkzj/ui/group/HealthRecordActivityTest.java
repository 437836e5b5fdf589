/*
 * Tests the member's report list, opened with tid and userId extras. The first test waits for rows
 * to load and checks their order and the page title. It then clicks the second row, builds the
 * detail screen from the intent the click recorded, and waits for that screen's title. The second
 * test seeds more reports so a second page exists. It makes the next-page request fail by pointing
 * the static server base at an unreachable address, checks the list survives, then restores the
 * base and scrolls again to load the missing entry. A MemberServer per test holds the reports.
 */
package com.lanranor.dkzj.ui.group;

import static com.lanranor.dkzj.ui.datahealth.MemberServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.AppConfig;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.datahealth.MemberServer;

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
 * The member's reports as the member dashboard opens them: the list comes from userReport.htm,
 * newest first, and a report opens its detail from ReportUserInfo.htm.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer(1001);
    }

    @After
    public void tearDown() {
        // Runs in @After, so the server stops even when an assertion fails.
        server.stop();
    }

    @Test
    public void reportsListAndOpenTheirDetail() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tid", "1");
        intent.putExtra("userId", "1001");
        final HealthRecordActivity activity = Robolectric.buildActivity(HealthRecordActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_listview_record);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Child views exist only for rows that are laid out, so more than one child means
                // at least two reports are shown.
                return list.getChildCount() > 1;
            }
        });
        assertEquals("健康报告", ((TextView) activity.findViewById(R.id.tv_Overall_title)).getText().toString());
        // The newer report is first and the older one second.
        assertEquals("十二月饮食调整方案",
                ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_record_title)).getText().toString());
        assertEquals("十一月健康评估报告",
                ((TextView) list.getChildAt(1).findViewById(R.id.id_tv_record_title)).getText().toString());

        // Clicks position 1 with id 1; the older report is the one whose reportId is passed as
        // "1".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("reportId"));

        final RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, opened).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail loads asynchronously, so this polls until its title shows the clicked
                // report's title.
                return "十一月健康评估报告".equals(
                        ((TextView) detail.findViewById(R.id.tv_Overall_title)).getText().toString());
            }
        });
    }

    /** The user scrolls to the list's end, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // A list in a test has no size of its own; measuring and laying it out at 1080 × 8000
        // places every row, so its last row counts as visible when the scroll listener checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // The listener the list stored is called directly with the idle state, which is the moment
        // it checks for the end of the list.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aFailedNextPageKeepsTheReportsAndCanBeLoadedAgain() throws Exception {
        for (int i = 0; i < 9; i++) {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("uid", 1001);
            report.put("tid", 1);
            report.put("title", "周报" + i);
            // Each report gets its own day, so ordering by send time is well defined.
            report.put("sendTime", "2026-10-0" + (i + 1) + " 10:00:00");
            // Inserted under the key column reportId; with the reports already seeded, the first
            // load ends at 11 adapter entries.
            server.server.store().insert("reports", "reportId", report);
        }
        Intent intent = new Intent();
        intent.putExtra("tid", "1");
        intent.putExtra("userId", "1001");
        HealthRecordActivity activity = Robolectric.buildActivity(HealthRecordActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.id_listview_record);
        final View loadMore = activity.findViewById(R.id.home2_load_more);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 11;
            }
        });
        // The static base is shared with the rest of the app and with later tests, so it is saved
        // for restoring.
        String base = AppConfig.getServerBase();
        // Connections to this base fail, so the next-page request fails too.
        AppConfig.setServerBase("http://127.0.0.1:1");
        scrollToEnd(list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the failure is handled, whether the load-more footer is
                // hidden or the list itself is hidden; the next line requires the list to stay
                // visible.
                return loadMore.getVisibility() != View.VISIBLE || list.getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, list.getVisibility());

        // Restoring the base before scrolling again lets the retry reach the server.
        AppConfig.setServerBase(base);
        scrollToEnd(list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The retried page adds the one remaining entry, taking the count from 11 to 12.
                return list.getAdapter().getCount() == 12;
            }
        });
    }
}
