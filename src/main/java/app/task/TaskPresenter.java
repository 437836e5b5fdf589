/*
 * Implements the three task operations as POST requests to separate endpoints, each sending tid as
 * a parameter, with carry added for onCarry. Each call shows the shared loading dialog first and
 * dismisses it in both the success and the failure callback. On success the raw response string
 * goes to the TaskResultListener with the caller's name and position. On failure only a short
 * toast appears, and the listener hears nothing.
 */
package app.task;

import android.app.Activity;
import android.view.View;

import com.app.utils.HttpRequest;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.ToastUtils;
import callback.TaskResultListener;

import java.util.HashMap;
import java.util.Map;

public class TaskPresenter implements TaskActions {
    private Activity activity;
    private LoadingDialog loader;
    /**
     * May be null; every success callback checks it before use, so the presenter still runs when
     * nothing receives results.
     */
    private TaskResultListener listener;

    public TaskPresenter(Activity activity, TaskResultListener listener) {
        this.listener = listener;
        this.activity = activity;
        // Bound to the activity passed in; show and dismiss are paired on every request path
        // below.
        this.loader = LoadingDialog.create(activity);
    }

    @Override
    public void onCarry(int tid, int carry, String name, View view,int position) {
        loader.show();
        Map<String, Object> map = new HashMap<>();
        map.put("tid", tid);
        map.put("carry", carry);
        String url = "http://service.example/json/carryTask.htm";
        LogUtil.logError("计划执行不执行url", url);
        HttpRequest.postWithParams(activity, url, map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("计划执行不执行result", result);
                if (listener != null) {
                    // Only onCarry forwards the view; the other two operations pass null in its
                    // place, so receivers must handle a null view.
                    listener.onResult(result, name, view,position);
                }
                // Dismissed after the listener returns, so the dialog stays up while the listener
                // handles the result.
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtil.logError("计划执行不执行onError", e.getMessage());
                // The toast shows msg from the HTTP layer, while the exception's message goes only
                // to the log.
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
            }
        });
    }

    @Override
    public void onPrioritize(int tid, String name, int position) {
        loader.show();
        Map<String, Object> map = new HashMap<>();
        map.put("tid", tid);
        String url = "http://service.example/json/upTask.htm";
        LogUtil.logError("计划优先执行url", url);
        HttpRequest.postWithParams(activity, url, map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("计划优先执行result", result);
                if (listener != null) {
                    listener.onResult(result, name, null,position);
                }
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtil.logError("计划优先执行error", e.getMessage());
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
            }
        });
    }

    @Override
    public void onDelete(int tid, String name, int position) {
        loader.show();
        Map<String, Object> map = new HashMap<>();
        map.put("tid", tid);
        String url = "http://service.example/json/delTask.htm";
        LogUtil.logError("计划删除url", url);
        HttpRequest.postWithParams(activity, url, map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("计划删除result", result);
                if (listener != null) {
                    listener.onResult(result, name, null,position);
                }
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtil.logError("计划删除error", e.getMessage());
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
            }
        });
    }

}
