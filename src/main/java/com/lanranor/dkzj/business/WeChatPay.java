package com.lanranor.dkzj.business;

import android.support.v7.app.AppCompatActivity;

import com.app.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：向微信注册应用并按预支付单号发起支付。
 * The result comes back through wxapi.WXPayEntryActivity, which posts a FirstEvent; nothing here
 * marks an order as paid.
 */
public class WeChatPay {

    /**
     * The same app id WXPayEntryActivity registers with.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static WeChatPay instance;

    private IWXAPI wxApi;

    private WeChatPay() {
    }

    /**
     * Synchronized, so there is one instance per process even if threads race.
     */
    public static synchronized WeChatPay getInstance() {
        if (instance == null) {
            instance = new WeChatPay();
        }
        return instance;
    }

    /**
     * Creates the WeChat api for the app and registers the app id with WeChat.
     */
    public void register(AppCompatActivity activity) {
        // Uses the application context, so the api keeps no reference to the activity.
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID);
        wxApi.registerApp(APP_ID);
    }

    /**
     * Sends the pay request for the given prepay id to WeChat; returns false when it could not be
     * sent (no WeChat app, or register was not called).
     */
    public boolean pay(String prepayId) {
        if (wxApi == null) {
            LogUtils.logError("WeChatPay", "register not called");
            return false;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A random UUID without dashes: 32 hex characters.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds since the epoch, for example 1234567890123 ms gives "1234567890".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // true only means the request reached WeChat, not that the payment went through.
        boolean sent = wxApi.sendReq(req);
        LogUtils.logError("WeChatPay", "sendReq " + sent);
        return sent;
    }
}
