/*
 * Tests four shopping pages against a LoggedInServer created for user 1001 before each test and
 * stopped after it. Each test builds the page with the extras its caller passes, waits with
 * LoggedInServer.await for the server's answer to reach the views, then taps or types and checks
 * the result intent, the started activity or the server's stored rows. The coupon tests differ
 * only in orderPrice, which decides whether the coupon list or the empty list adapter is used.
 */
package com.lanranor.dkzj.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.adapter.CouponAdapter2;
import com.lanranor.dkzj.ui.adapter.EmptyCouponAdapter;
import com.lanranor.dkzj.ui.trylist.InformationDetailActivity;
import com.lanranor.dkzj.ui.trylist.ProgramDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.LoggedInServer;

/**
 * The topic list, picking a coupon for an order, a scheme file opened from a letter, and a review
 * of an ordered item.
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
        // Footer rows are subtracted, so exactly two topics must have arrived.
        LoggedInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
    }

    @Test
    public void aTappedTopicOpensItsArticle() throws Exception {
        SubjectActivity subjects = Robolectric.buildActivity(SubjectActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) subjects.findViewById(R.id.lv_waitpay_commodity);
        LoggedInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // The view may be null here; the click listener only uses the position, and position 1 is
        // the second topic.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(subjects).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second topic's article id is passed on under the key "artcleId".
        assertEquals("2", next.getStringExtra("artcleId"));
    }

    @Test
    public void onlyAnUnusedCouponIsOfferedAndThePickedOneIsReturned() throws Exception {
        DiscountCouponActivity2 picker = Robolectric.buildActivity(DiscountCouponActivity2.class,
                new Intent().putExtra("orderPrice", 120.0)).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_discount);
        // Waiting on the adapter's type, not on a count, tells the loaded coupon list apart from
        // the empty one.
        LoggedInServer.await(() -> list.getAdapter() instanceof CouponAdapter2);
        // With an order of 120 only one coupon is offered, the unused one.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("1", result.getStringExtra("couponId"));
        // The picked coupon comes back with its id and its discount of 10.
        assertEquals(10.0, result.getDoubleExtra("discount", 0), 0.001);
    }

    @Test
    public void anOrderBelowACouponsMinimumIsOfferedNone() throws Exception {
        DiscountCouponActivity2 picker = Robolectric.buildActivity(DiscountCouponActivity2.class,
                new Intent().putExtra("orderPrice", 60.0)).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_discount);
        LoggedInServer.await(() -> list.getAdapter() instanceof EmptyCouponAdapter);
    }

    @Test
    public void tappingTheNoCouponRowKeepsThePickerOpen() throws Exception {
        DiscountCouponActivity2 picker = Robolectric.buildActivity(DiscountCouponActivity2.class,
                new Intent().putExtra("orderPrice", 60.0)).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_discount);
        LoggedInServer.await(() -> list.getAdapter() instanceof EmptyCouponAdapter);
        // Tapping the "no coupon" row must not return a result or close the page.
        list.performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aSchemeFileOfALetterShowsItsTitle() throws Exception {
        // As LetterDetailsActivity opens the scheme of a type 2 letter.
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class,
                new Intent().putExtra("artcleId", "1")).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_Overall_title);
        // The title shows once the scheme's detail has arrived from the server.
        LoggedInServer.await(() -> "三餐控糖方案".equals(title.getText().toString()));
    }

    @Test
    public void aReviewIsSavedWithItsStarsOnlyWithText() throws Exception {
        CommentEditActivity review = Robolectric.buildActivity(CommentEditActivity.class,
                new Intent().putExtra("ofid", "7").putExtra("goodsId", "3")).setup().get();
        review.findViewById(R.id.editcomment_btn_commit).performClick();
        // With no text the review is refused before any request.
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

        // Waiting just over two seconds lets the second click through the button's two-second
        // limit.
        Thread.sleep(2100); // the commit button takes one click in two seconds
        ((EditText) review.findViewById(R.id.postmake_dket_main)).setText("包装完好，味道不错");
        ((RatingBar) review.findViewById(R.id.goods_comment_star_goods)).setRating(4);
        review.findViewById(R.id.editcomment_btn_commit).performClick();
        // The saved review is the first row in "evaluates", which is empty until the request is
        // stored.
        LoggedInServer.await(() -> !server.server.store().rows("evaluates").isEmpty());
        Map<String, Object> saved = server.server.store().rows("evaluates").get(0);
        assertEquals("包装完好，味道不错", saved.get("evauatesInfo"));
        // The four stars are stored as the long 4 under evaluatesDescription, next to the text
        // under evauatesInfo.
        assertEquals(4L, saved.get("evaluatesDescription"));
    }
}
