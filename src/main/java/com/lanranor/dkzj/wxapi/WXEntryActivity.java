/*
 * Handles WeChat responses routed to this callback activity: after the parent class processes each
 * response, a response of type 5 shows a bottom toast for the cancel, success or error code, and
 * an auth response has its code logged.
 */
package com.lanranor.dkzj.wxapi;

import android.util.Log;

import com.app.utils.ToastUtils;
import com.app.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        Log.d("apple", "onPayFinish,errCode=" + resp.errCode);
        if (resp.getType() == 5) {
            // Codes other than -2, 0 and -1 fall through with no toast or log.
            switch (resp.errCode) {
                case -2://用户取消
                    ToastUtils.showShortToastBottom(this, "用户取消了");
                    break;
                case 0://支付成功
                    ToastUtils.showShortToastBottom(this, "支付成功了");
                    break;
                case -1://支付错误
                    ToastUtils.showShortToastBottom(this, "支付错误了");
                    LogUtils.logError("微信支付回调错误1", resp.errStr + "呵呵");
                    break;
            }
        }

        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            LogUtils.logError("WXEntryActivity-weixin-code回调=", code + "");
        }
    }
}
