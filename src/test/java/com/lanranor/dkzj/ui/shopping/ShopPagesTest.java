package com.lanranor.dkzj.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.adapter.CouponAdapter2;
import com.lanranor.dkzj.ui.trylist.ProgramDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LoggedInServer;

/**
 * The topic list, picking a coupon for an order, and a scheme file opened from a letter.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoggedInServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void topicsComeFromTheServer() throws Exception {
        SubjectActivity subjects = Robolectric.buildActivity(SubjectActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) subjects.findViewById(R.id.lv_waitpay_commodity);
        LoggedInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
    }

    @Test
    public void onlyAnUnusedCouponIsOfferedAndThePickedOneIsReturned() throws Exception {
        DiscountCouponActivity2 picker = Robolectric.buildActivity(DiscountCouponActivity2.class,
                new Intent().putExtra("orderPrice", 120.0)).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_discount);
        LoggedInServer.await(() -> list.getAdapter() instanceof CouponAdapter2);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1", result.getStringExtra("couponId"));
        assertEquals(10.0, result.getDoubleExtra("discount", 0), 0.001);
    }

    @Test
    public void aSchemeFileOfALetterShowsItsTitle() throws Exception {
        // As LetterDetailsActivity opens the scheme of a type 2 letter.
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class,
                new Intent().putExtra("artcleId", "1")).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_Overall_title);
        LoggedInServer.await(() -> "三餐控糖方案".equals(title.getText().toString()));
    }
}
