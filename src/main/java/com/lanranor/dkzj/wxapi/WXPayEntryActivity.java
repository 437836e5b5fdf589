/*
 * Receives WeChat payment results. onCreate inflates the result layout and hands the launching
 * intent to the SDK, and onNewIntent does the same for intents that reach a running instance, so
 * the SDK calls back onResp. For a type 5 response, onResp writes a status string into the static
 * MainActivity.cachedString, shows a toast, and posts a FirstEvent with the same text on the
 * default EventBus. It then clears the stored isFinish flag and closes the activity. The showPay
 * methods set texts and click listeners on the statusText, firstButton and secondButton fields.
 */
package com.lanranor.dkzj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FirstEvent;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信主的openapi接口
    private IWXAPI wxApi;
    private TextView statusText;
    private Button firstButton;
    private Button secondButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // registerWxApi creates wxApi once per instance; it must run before any intent is handled,
        // since onNewIntent uses wxApi directly.
        registerWxApi();
        initLayout();
    }

    private void initLayout() {

    }

    /**
     * @功能描述 : 注册微信api等
     */
    private void registerWxApi() {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //接收到分享以及登录的intent传递handleIntent方法，处理结果
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls return this one and not
        // the launching intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 支付结果回调接口
     */

    @Override
    public void onResp(BaseResp baseResp) {
        // Only type 5 responses are handled; any other type leaves the activity open.
        if (baseResp.getType() == 5) {

            // Each recognized code writes the same text to cachedString, the toast and the event,
            // so subscribers and later readers of cachedString see matching strings; any other
            // code sets nothing but still reaches finish.
            switch (baseResp.errCode) {
                case 0://支付成功
                    MainActivity.cachedString = "支付成功";
                    ToastUtils.showShortToastBottom(this, "支付成功");
                    EventBus.getDefault().post(new FirstEvent("支付成功"));
                    break;

                case -2://用户取消
                    MainActivity.cachedString = "支付取消";
                    ToastUtils.showShortToastBottom(this, "支付取消");

                    EventBus.getDefault().post(new FirstEvent("支付取消"));

                    break;

                case -1://支付错误
                    MainActivity.cachedString = "支付失败";
                    ToastUtils.showShortToastBottom(this, "支付失败");
                    EventBus.getDefault().post(new FirstEvent("支付失败"));
                    LogUtils.logError("微信支付失败2", baseResp.errStr);
                    break;
            }
            // The isFinish entry is removed only when it is currently true; a false or missing
            // entry is left as it is.
            if (SpUtils.getBoolean("isFinish", false, this)) {
                SpUtils.remove("isFinish", this);
            }
            // Runs after every type 5 response, whatever its code.
            finish();
        }
    }

    public void showPaySuccess() {
        statusText.setText("支付成功");
        firstButton.setText("再逛一逛");
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        secondButton.setText("查看订单");
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void showPayFailure() {
        statusText.setText("支付失败");
        firstButton.setText("查看帮助");
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        secondButton.setText("联系客服");
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void showPayCancelled() {
        statusText.setText("支付取消");
        firstButton.setText("再逛一逛");
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        secondButton.setText("查看订单");
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
