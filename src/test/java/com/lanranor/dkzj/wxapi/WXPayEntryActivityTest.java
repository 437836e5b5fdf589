/*
 * Checks WeChat payment where the WeChat app cannot be reached: pay returns false and posts no
 * result, while WXPayEntryActivity, handed a PayResp directly, stores its message in
 * MainActivity.cachedString, shows it as a toast, finishes and posts a FirstEvent. Results is
 * registered on the default EventBus around each test and cachedString is emptied before and
 * after, because both are static and outlive a single test.
 */
package com.lanranor.dkzj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.business.WeChatPay;
import com.lanranor.dkzj.info.FirstEvent;
import com.lanranor.dkzj.ui.shopping.ProtocolAndEntrustActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * WeChat pay can't be reached here: a payment stays unpaid unless the test itself hands the
 * result page WeChat's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** Collects the pay results the result page posts. */
    public static class Results {
        final List<String> messages = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEventMainThread name and calls it on the main
         * thread.
         */
        public void onEventMainThread(FirstEvent event) {
            messages.add(event.getMsg());
        }
    }

    private final Results results = new Results();

    @Before
    public void setUp() {
        MainActivity.cachedString = "";
        EventBus.getDefault().register(results);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
        MainActivity.cachedString = "";
    }

    @Test
    public void aPaymentStaysUnpaidWithoutWeChat() {
        ProtocolAndEntrustActivity activity = Robolectric.buildActivity(ProtocolAndEntrustActivity.class, new Intent()).setup().get();
        WeChatPay.getInstance().register(activity);
        // Without a reachable WeChat app, pay reports failure and neither a result nor a cached
        // message follows.
        assertFalse(WeChatPay.getInstance().pay("wx_prepay_1"));
        assertTrue(results.messages.isEmpty());
        assertEquals("", MainActivity.cachedString);
    }

    @Test
    public void theResultPageReportsWhatWeChatAnswers() {
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp ok = new PayResp();
        // errCode 0 is WeChat's success answer; -2 below is a cancel.
        ok.errCode = 0;
        paid.onResp(ok);
        assertEquals("支付成功", MainActivity.cachedString);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());

        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp cancel = new PayResp();
        cancel.errCode = -2;
        cancelled.onResp(cancel);
        assertEquals("支付取消", MainActivity.cachedString);
        // Each onResp posts one event, so the success from the first page stays at index 0 and the
        // cancel follows at index 1.
        assertEquals(2, results.messages.size());
        assertEquals("支付取消", results.messages.get(1));
    }
}
