/*
 * Sends a user's post to postingSave.htm either as type 2 through publishDynamic or as type 5
 * through publishCircle, with topic ids appended as repeated aIds query parameters and the text
 * sent as body parameters. content, topicIds and progress come from setters and are read when the
 * request runs; topicIds and progress are used without null checks, so both must be set first. A
 * response whose status is "1" calls the listener's onSuccess, the server's msg is toasted
 * whenever the response parses, and the dialog is then closed.
 */
package app.share;

import android.app.Activity;

import api.UrlConstants;

import com.lanranor.dkzj.info_new.CommonSendInfo;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import upload.callback.ItemChildClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostPublisher {

    private Activity activity;
    /**
     * Supplied through setProgress; both response paths of each request dismiss it.
     */
    private LoadingDialog progress;
    private ItemChildClickListener callback;

    private String content;
    private ArrayList<Integer> topicIds;
    /**
     * Read once at construction, 0 if no uid is stored.
     */
    private long userId;

    public PostPublisher(Activity activity, ItemChildClickListener callback) {
        this.activity = activity;
        this.callback = callback;

        userId = SpUtils.getLong("uid", 0, activity);

    }

    public void setProgress(LoadingDialog progress) {
        this.progress = progress;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTopicIds(ArrayList<Integer> topicIds) {
        this.topicIds = topicIds;
    }

    /**
     * 发布动态 接口
     */
    public void publishDynamic(String tId) {
        // This local reads the stored uid afresh on each call; the field set in the constructor is
        // not used here.
        long userId = SpUtils.getLong("uid", 0, activity);
        Map<String, Object> params = new HashMap<>();
        params.put("tId", tId);
        // Type 2 is sent in the body here, while publishCircle puts type=5 in the query string.
        params.put("type", "2");
        params.put("uid", userId);
        params.put("content", content);

        String url = "";
        // Example: topicIds [3, 7] gives "?aIds=3&aIds=7"; an empty list adds no query string.
        for (int i = 0; i < topicIds.size(); i++) {
            if (i == 0) {
                url += "?aIds=" + topicIds.get(i);

            } else {
                url += "&aIds=" + topicIds.get(i);
            }
        }

        //发布动态身体里边传值
        url = UrlConstants.baseUrl + "portal/postingSave.htm" + url;
        LogUtil.logError("用户发布动态接口url",url);
        HttpRequest.postWithParams(activity, url,params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("用户发布动态接口info", result);
                CommonSendInfo info = JsonParser.fromJson(result, CommonSendInfo.class);
                if (info == null) {
                    LogUtil.logError("用户发布动态info", "JSON解析失败");
                } else {
                    // onSuccess fires only when status is exactly "1" and the listener has not
                    // been cleared.
                    if ("1".equals(info.status) && callback != null) {
                        callback.onSuccess();
                    }
                }
                // The server message is shown whatever the status, so failures reported by the
                // server also reach the user.
                if (info != null) {
                    ToastUtils.showShortToast(activity, info.msg);
                }

                progress.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtil.logError("用户发布动态error", "" + e);
                ToastUtils.showShortToast(activity, errorMsg);
                progress.dismiss();
            }
        });
    }

    /**
     * 发布圈子 接口
     * @param title 标题
     */
    public void publishCircle(String title){
        // type and uid already open the query string, so every aIds is joined with "&": [3, 7]
        // adds "&aIds=3&aIds=7".
        String url = UrlConstants.baseUrl + "portal/postingSave.htm?type=5&uid="
                + SpUtils.getLong("uid", 0, activity);
        for (int i = 0; i < topicIds.size(); i++) {
            if (i == 0) {
                url += "&aIds=" + topicIds.get(i);

            } else {
                url += "&aIds=" + topicIds.get(i);
            }
        }
        // Only title and content travel in the body; the uid goes in the URL instead.
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);

        LogUtil.logError("发布交流圈接口url",url);
        HttpRequest.postWithParams(activity, url, params,new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("发布交流圈接口info", result);
                CommonSendInfo info = JsonParser.fromJson(result, CommonSendInfo.class);
                if (info == null) {
                    LogUtil.logError("发布交流圈info", "JSON解析失败");
                } else {
                    if ("1".equals(info.status) && callback != null) {
                        callback.onSuccess();
                    }
                }
                if (info != null) {
                    ToastUtils.showShortToast(activity, info.msg);
                }

                progress.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtil.logError("发布交流圈error", "" + e);
                ToastUtils.showShortToast(activity, errorMsg);
                progress.dismiss();
            }
        });
    }

    /**
     * After clearing, later responses still toast and close the dialog, but onSuccess is no longer
     * called.
     */
    public void clearCallback(){
        if (callback != null){
            callback=null;
        }
    }

}
