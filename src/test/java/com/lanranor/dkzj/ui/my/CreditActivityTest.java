/*
 * Checks the points screen for user 1001. The test waits until the total is shown and the first
 * page has put at least ten records in the adapter, then checks the total and the newest record's
 * fields. It calls onLoadMore itself and waits for the second page, which brings the adapter to
 * twelve records ending with the oldest.
 */
package com.lanranor.dkzj.ui.my;

import static com.lanranor.dkzj.ui.my.ProfileServer.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PointRecordInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * My points: the total and the records come from the server's points records, newest first,
 * a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    private ProfileServer server;

    @Before
    public void setUp() throws Exception {
        // Uid 1001 is the user whose points records the server holds.
        server = new ProfileServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePointsAndTheRecordsPageByPage() throws Exception {
        final CreditActivity credit = Robolectric.buildActivity(CreditActivity.class, new Intent()).setup().get();
        final RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>)
                ((EasyRecyclerView) credit.findViewById(R.id.recyclerview)).getRecyclerView().getAdapter();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView points = credit.findViewById(R.id.tv_id_point);
                // The view is looked up and null-checked on every poll. A count of ten or more
                // means the first page is in.
                return points != null && points.getText().length() > 0 && adapter.getCount() >= 10;
            }
        });

        assertEquals("120", ((TextView) credit.findViewById(R.id.tv_id_point)).getText().toString());
        PointRecordInfo.RecordEntity newest = (PointRecordInfo.RecordEntity) adapter.getItem(0);
        assertEquals("发表评论", newest.description);
        assertEquals("2026-12-01 08:31:00", newest.addTime);
        // Points come back as a string with one decimal.
        assertEquals("5.0", newest.points);

        // the second page comes when the list asks for more
        credit.onLoadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Twelve is the first page of ten plus the two remaining records.
                return adapter.getCount() == 12;
            }
        });
        // Newest first, so the last item is the oldest record.
        assertEquals("注册奖励", ((PointRecordInfo.RecordEntity) adapter.getItem(11)).description);
    }
}
