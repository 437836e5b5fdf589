/*
 * Sends publish requests through NetworkRequest and reports each result with a toast, by
 * dismissing the caller's loading dialog, and on success by sending a tag string to the
 * MessageListener. The caller must show the dialog itself, since nothing here calls show. release
 * clears the listener, after which isReady returns false and responses still in flight only toast
 * and dismiss. Group posts differ: on success they post a PostEvent on EventBus and finish the
 * activity instead of notifying the listener.
 */
package app.publish;

import android.app.Activity;

import app.listener2.MessageListener;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.info.PostEvent;
import com.lanranor.dkzj.info.PostInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishServiceImpl implements PublishService {

    /**
     * May be null; every notify site checks for null, and release sets it to null.
     */
    private MessageListener callback;
    private Activity activity;
    private LoadingDialog loading;

    public PublishServiceImpl(Activity activity, MessageListener callback, LoadingDialog loading) {
        this.activity = activity;
        this.callback = callback;
        this.loading = loading;
    }

    @Override
    public boolean isReady() {
        // False when no listener is set; otherwise the listener's own isActive.
        return callback!=null ? callback.isActive() : false;
    }

    @Override
    public void publishTask(Map params) {
        //专家发布任务
        LogUtils.logError("专家发布任务url", "http://api.example/json/saveTask.htm");
        NetworkRequest.postWithParams(activity, "http://api.example/json/saveTask.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("专家发布任务info", result);
                // A null parse result is only logged. Status "1" sends "isPost" and toasts the
                // server message, and any other status toasts the message.
                final PostInfo info = JsonUtils.fromJson(result, PostInfo.class);
                if (info == null){
                    LogUtils.logError("专家发布任务","JSON解析失败");
                }else if (info.status.equals("1")){
                    if (callback != null)
                        callback.onMessage("isPost");
                    ToastUtils.showShortToast(activity,info.msg);
                }else{
                    //发布失败
                    ToastUtils.showShortToast(activity,info.msg);
                }
                // Runs after every branch, including the parse-failure one.
                loading.dismiss();
            }
            @Override
            public void onFailure(Exception e, String result) {
                LogUtils.logError("专家发布任务",e.getMessage());
                ToastUtils.showShortToast(activity,result);
                loading.dismiss();
            }
        });
    }

    @Override
    public void publishPost(String requestUrl, String type) {
        //发帖页面
        LogUtils.logError("发帖url=", requestUrl);
        // Posted without a parameter map, so all request data must already be in requestUrl.
        NetworkRequest.post(activity, requestUrl, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("帖子发布页面", result);
                final PostInfo info = JsonUtils.fromJson(result, PostInfo.class);
                if (info == null){
                    LogUtils.logError("帖子发布页面","JSON解析失败");
                }else if (info.status.equals("1")){
                    //发布成功
                    if ("group".equals(type)){
                        // For type "group", success posts PostEvent(true) and closes the activity;
                        // any other type, including null, sends "isPost" to the listener instead.
                        EventBus.getDefault().post(new PostEvent(true));
                        activity.finish();
                    }else {
                        if (callback != null)
                            callback.onMessage("isPost");
                    }

                    ToastUtils.showShortToast(activity,"发布成功！");
                }else{
                    //发布失败
                    ToastUtils.showShortToast(activity,""+info.msg);
                }
                loading.dismiss();
            }
            @Override
            public void onFailure(Exception e, String result) {
                LogUtils.logError("帖子发布",e.getMessage());
                ToastUtils.showShortToast(activity,result);
                loading.dismiss();
            }
        });
    }

    @Override
    public void publishFamily(String url) {
        //家庭圈发布
        LogUtils.logError("家庭圈发布相关地址", url);
        NetworkRequest.post(activity, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("发布info", result);
                try {
                    // getString throws JSONException when status or msg is missing; the catch
                    // below logs it, so no toast is shown but the dialog is still dismissed.
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    // Only status "1" sends "isfamily", but the server message is toasted for any
                    // status.
                    if ("1".equals(status)){
                        if (callback != null)
                            callback.onMessage("isfamily");
                    }
                    ToastUtils.showShortToast(activity,msg);
                } catch (JSONException e) {
                    LogUtils.logError("发布 info", e.getMessage());
                    e.printStackTrace();
                }
                loading.dismiss();
            }
            @Override
            public void onFailure(Exception e, String result) {
                LogUtils.logError("家庭圈发布info",""+e);
                ToastUtils.showShortToast(activity,result);
                loading.dismiss();
            }
        });
    }

    @Override
    public void completeTask(String url, Map params) {
        // A successful completion only sends "isPlan" with no toast; other statuses toast the
        // server message using the application context rather than the activity.
        NetworkRequest.postWithParams(activity, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("完成任务info", result);
                final SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                if (info == null){
                    //解析失败
                    LogUtils.logError("Json解析失败","完成任务");
                }else{
                    if (info.status.equals("1")){
                        if (callback != null)
                            callback.onMessage("isPlan");
                    }else{
                        ToastUtils.showShortToast(App.getContext(),info.msg);
                    }
                }
                loading.dismiss();
            }
            @Override
            public void onFailure(Exception e, String result) {
                LogUtils.logError("完成error",e.getMessage());
                ToastUtils.showShortToast(App.getContext(),result);
                loading.dismiss();
            }
        });
    }

    /**
     * Requests already sent still finish; their callbacks then skip the listener and only toast
     * and dismiss.
     */
    public void release() {
        if (callback!=null)
            callback = null;
    }
}
