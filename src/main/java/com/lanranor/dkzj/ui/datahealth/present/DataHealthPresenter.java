/*
 * Fetches home-screen health data from a remote JSON service and passes the parsed results to a
 * HomeListener that the owning screen implements. Each request method builds a parameter map,
 * posts it with HttpRequest.postWithParams and parses the reply with JsonUtils into an info class.
 * It forwards the result only when status is "1" and body is non-empty; otherwise it toasts the
 * server's msg. The shared LoadingDialog is shown only when the last action given to checkHealth
 * was "init", so checkHealth must run first for loadHome or callWithArgs to show it. Paging
 * methods feed a RecyclerArrayAdapter directly, and after detach no listener method is called.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.CheckInfoV2;
import com.lanranor.dkzj.info.CommentInfo;
import com.lanranor.dkzj.info.FamilyInfo;
import com.lanranor.dkzj.info.HomeInfo;
import com.lanranor.dkzj.info.MavinHomeInfo;
import com.lanranor.dkzj.ui.datahealth.PlanDetailActivity2;
import com.app.utils.ConfirmDialog;
import com.app.utils.HttpRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import app.home.HomeListener;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// 实现一个接口文件的通用方法
public class DataHealthPresenter implements ActionDispatcher {
    /**
     * Read once at construction from the "uid" preference, falling back to 0 when none is stored;
     * sendMessageWithArgs uses it as the default keeper.
     */
    private final long userId;
    /**
     * Shared by every request in this class, and the back key cannot close it; each success and
     * failure path that follows a show() dismisses it.
     */
    public LoadingDialog loader;
    private Activity activity;
    private HomeListener callback;
    private Bundle bundle;
    /**
     * Set only by checkHealth and read by loadHome and callWithArgs, so it stays null, and they
     * show no loader, until checkHealth has run once.
     */
    private String action;

    public DataHealthPresenter(Activity activity, HomeListener callback) {
        this.activity = activity;
        this.callback = callback;
        loader = LoadingDialog.create(activity);
        loader.setDismissOnBack(false);
        bundle = new Bundle();
        userId = SpUtils.getLong("uid", 0, activity);
    }

    /**
     * 初始化页面（第一次进入首页）检查身体时获取的数据要和用户信息的数据进行分类:
     * 检测的body走onCheckInfo方法，用户的body走onBody方法
     */
    public void checkHealth(String to_uid, final String action) {
        // Stored before the request is sent, so a loadHome or callWithArgs issued right after sees
        // the same action when deciding whether to show the loader.
        this.action = action;
        if ("init".equals(action)) {
            loader.show();
        }
        Map<String, Object> params = new HashMap<>();
        // 表示登录用户的uid
        if (TextUtils.isEmpty(to_uid)) {
            params.put("uid", userId);
        } else {
            // 表示检测用户的uid
            params.put("uid", to_uid);
        }
        LogUtils.logError("检测用户接口url", "http://api.example/json/checkHealthV2.htm");
        HttpRequest.postWithParams(activity, "http://api.example/json/checkHealthV2.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("检测用户接口Info", result);
                CheckInfoV2 checkInfo = JsonUtils.fromJson(result, CheckInfoV2.class);
                if (checkInfo == null) {
                    LogUtils.logError("检测用户", "JSON解析失败");
                } else {
                    // A reply is rejected when body is null or empty or status is anything but
                    // "1", and then only msg is toasted.
                    if (checkInfo.body == null || checkInfo.body.size() <= 0 || !"1".equals(checkInfo.status)) {
                        ToastUtils.showShortToast(activity, checkInfo.msg);
                    } else {
                        if (callback != null) {
                            // The action is passed through unchanged so the listener can tell a
                            // first load ("init") from later calls.
                            callback.onCheckInfo(checkInfo, action);
                        }
                    }
                }
                // Also runs after a parse failure, so the loader never stays up once a reply
                // arrives.
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                if (callback != null) {
                    // On a network failure the listener gets onRefresh2 instead of any data.
                    callback.onRefresh2();
                }
                LogUtils.logError("检测用户error", "" + ex);
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
            }
        });
    }

    /**
     * 加载营养师首页数据
     */
    public void loadHome(String... cellUId) {
        // Depends on the action from the previous checkHealth call, not on an argument of this
        // method.
        if ("init".equals(action)) {
            loader.show();
        }
        Map<String, Object> params = new HashMap<>();
        // Always the logged-in user's id, read again from preferences rather than taken from
        // userId.
        params.put("uid", SpUtils.getLong("uid", 0, activity));
        LogUtils.logError("营养师首页url==", "http://api.example/json/adminHome.htm");
        HttpRequest.postWithParams(activity, "http://api.example/json/adminHome.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("营养师首页info==", result);
                MavinHomeInfo homeInfo = JsonUtils.fromJson(result, MavinHomeInfo.class);
                if (homeInfo == null) {
                    LogUtils.logError("营养师首页info==", "JSON解析失败");
                } else {
                    if (!"1".equals(homeInfo.status) || homeInfo.body == null || homeInfo.body.size() <= 0) {
                        ToastUtils.showShortToast(activity, homeInfo.msg);
                    } else {
                        if (callback != null) {
                            callback.onMavinHome(homeInfo);
                        }
                    }
                }
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                LogUtils.logError("营养师首页info==", "" + ex);
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
                if (callback != null) {
                    callback.onRefresh2();
                }
            }
        });
    }

    @Override
    public <T> void callWithArgs(String tid, String flag, final T... args) {
        if ("init".equals(action)) {
            loader.show();
        }
        long uid = SpUtils.getLong("uid", 0, activity);
        Map<String, Object> params = new HashMap<>();
        // 是cellUId 决定了是否查看别人的主页
        String cellUId = null;
        if (args != null && args.length > 1) {
            // The cast means args[1] must be a String when it is present.
            if (args[1] != null) cellUId = (String) args[1];
        }
        if (TextUtils.isEmpty(cellUId)) {
            params.put("uid", uid);
        } else {
            params.put("uid", cellUId);
        }

        String url = "";
        // Flag "none" selects the unsigned-user endpoint with only uid. Flag "member" selects the
        // signed-user endpoint and adds tId. Any other flag leaves url empty.
        if ("none".equals(flag)) {
            url = "http://api.example/json/homeNoneV2.htm";
            LogUtils.logError("用户没有签约的url", "http://api.example/json/homeNoneV2.htm");
        } else if ("member".equals(flag)) {
            url = "http://api.example/json/homeMemberV2.htm";
            params.put("tId", tid);
            LogUtils.logError("用户签约的url", "http://api.example/json/homeMemberV2.htm");
        }

        // With no matching flag, no request is sent; the loader shown above is dismissed and the
        // method returns.
        if (TextUtils.isEmpty(url)) {
            loader.dismiss();
            return;
        }
        HttpRequest.postWithParams(activity, url, params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("用户信息 info", result);
                HomeInfo homeInfo = JsonUtils.fromJson(result, HomeInfo.class);
                if (homeInfo == null) {
                    LogUtils.logError("用户信息 info", "JSON解析失败");
                } else {
                    if (!"1".equals(homeInfo.status) || homeInfo.body == null || homeInfo.body.size() <= 0) {
                        ToastUtils.showShortToast(activity, homeInfo.msg);
                    } else {
                        // With "plan", only the first body element goes to onBodyUpdated. Any
                        // other third argument, or none, sends the reply through bindHomeInfo to
                        // every listener hook.
                        if (args != null && args.length > 2 && args[2].equals("plan")) {
                            HomeInfo.BodyBean bodyInfo = homeInfo.body.get(0);
                            // 更新计划列表的数据
                            if (callback != null && bodyInfo != null) callback.onBodyUpdated(bodyInfo);
                        } else {
                            bindHomeInfo(homeInfo);
                        }
                    }
                }
                // The refresh indicator is cleared whatever the parse result was, so a
                // pull-to-refresh never stays spinning.
                if (args != null && args.length > 0 && args[0] instanceof EasyRecyclerView) {
                    ((EasyRecyclerView) args[0]).setRefreshing(false);
                }
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                LogUtils.logError("用户信息 error", "" + ex);
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
                if (callback != null) {
                    callback.onRefresh2();
                }
                if (args != null && args.length > 0 && args[0] instanceof EasyRecyclerView) {
                    ((EasyRecyclerView) args[0]).setRefreshing(false);
                }
            }
        });
    }

    private void bindHomeInfo(HomeInfo homeInfo) {
        // Only the first body element is used; the caller has already checked that body is
        // non-empty, so get(0) has an element.
        HomeInfo.BodyBean bodyInfo = homeInfo.body.get(0);
        if (bodyInfo != null && callback != null) {
            // All five hooks receive the same BodyBean, in this fixed order, so each part of the
            // screen is fed from one reply.
            callback.onBody(bodyInfo);
            callback.onBodyUpdated(bodyInfo);
            callback.onBodyChecked(bodyInfo);
            callback.onBodyRemoved(bodyInfo);
            callback.onBodyDetail(bodyInfo);
        }
    }

    /**
     * 加载健康家庭圈数据
     */
    @Override
    public void sendMessage(int totalPage, final int currentPage, final RecyclerArrayAdapter adapter) {
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("currentPage", currentPage + "");
        if (currentPage > totalPage && totalPage != 0) {
            int lastPage = currentPage - 1;
            // Instead of requesting a page past the last one, the adapter is handed a null
            // collection.
            adapter.addAll((Collection) null);
            return;
        }
        Long uid = SpUtils.getLong("uid", 0, activity);
        Map<String, Object> params = new HashMap<>();
        // Sends status "1", type "0" and the page number. sendMessageWithArgs calls the same
        // endpoint with type "1" and a keeper instead of uid.
        params.put("status", "1");
        params.put("uid", uid);
        params.put("type", "0");
        params.put("currentPage", currentPage);
        LogUtils.logError("健康家庭圈url", "http://api.example/json/postingList.htm");
        HttpRequest.postWithParams(activity, "http://api.example/json/postingList.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("健康家庭圈info", result);
                FamilyInfo familyInfo = JsonUtils.fromJson(result, FamilyInfo.class);
                if (familyInfo == null) {
                    adapter.addAll((Collection) null);
                    LogUtils.logError("健康家庭圈info", "JSON解析失败");
                } else {
                    if (!"1".equals(familyInfo.status) || familyInfo.body == null || familyInfo.body.size() <= 0) {
                        // On a rejected reply nothing is added, so the adapter keeps the pages it
                        // already has.
                        ToastUtils.showShortToast(activity, familyInfo.msg);
                    } else {
                        // Only the objs list of the first body element is appended, so the adapter
                        // grows by one page per successful call.
                        adapter.addAll(familyInfo.body.get(0).objs);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                LogUtils.logError("健康家庭圈info", "" + msg);
                ToastUtils.showShortToast(activity, msg);
            }
        });
    }

    /**
     * 用户点击"完成"预计按钮
     */
    public void completeTask(final View view, final HomeInfo.TaskBean task, final String from) {
        Map<String, Object> params = new HashMap<>();
        params.put("tid", task.tid);
        LogUtils.logError("完成计划url", "http://api.example/json/clickTask.htm");
        HttpRequest.postWithParams(activity, "http://api.example/json/clickTask.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("完成计划result", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when status or msg is missing; the catch
                    // below then dismisses the loader and logs the error.
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    if ("1".equals(status)) {
                        // 给空判断是为设置选中状态
                        if (view != null && view instanceof ImageView) {
                            ((ImageView) view).setImageResource(R.drawable.daka_selected);
                            loader.show();
                            // The from value becomes callWithArgs' flag, so the reload happens
                            // only when it is "none" or "member"; any other value ends in
                            // callWithArgs' early return.
                            callWithArgs(task.tid + "", from, new String[]{null, null, "plan"});
                        } else {
                            LogUtils.logError("completeTask from", from);
                            // Opens the detail screen for this task as already completed
                            // (taskStatus "1") and viewed from the user side.
                            Intent intent = new Intent(activity, PlanDetailActivity2.class);
                            intent.putExtra("tid", task.tid + "");
                            intent.putExtra("type", task.type + "");
                            intent.putExtra("taskStatus", "1");
                            intent.putExtra("from", "user");
                            intent.putExtra("isTop", true);
                            activity.startActivity(intent);
                        }
                    } else {
                        ToastUtils.showShortToast(activity, msg);
                    }
                    loader.dismiss();
                } catch (JSONException e) {
                    loader.dismiss();
                    LogUtils.logError("完成计划error", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                LogUtils.logError("完成计划result", ex + "");
                ToastUtils.showShortToast(activity, msg);
                loader.dismiss();
            }
        });
    }

    /**
     * 跳转到指定页面并附带参数
     */
    @Override
    public void startActivityWithExtras(Class clazz, String[] names, String[] values) {
        Intent intent = new Intent(activity, clazz);
        for (int i = 0; names != null && i < names.length; i++) {
            intent.putExtra(names[i], values[i]);
        }
        activity.startActivity(intent);
    }

    /**
     * 键康营养师点评
     */
    @Override
    public <T> void sendMessageWithArgs(int totalPage, final int currentPage, final RecyclerArrayAdapter adapter, T... arg) {
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("currentPage", currentPage + "");
        if (currentPage > totalPage && totalPage != 0) {
            int lastPage = currentPage - 1;
            adapter.addAll((Collection) null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1");
        if (arg != null && arg.length > 0 && !TextUtils.isEmpty((String) arg[0])) {
            params.put("keeper", (String) arg[0]);
        } else {
            params.put("keeper", userId);
        }
        params.put("status", "1");
        params.put("currentPage", currentPage);
        LogUtils.logError("营养点评url=", "http://api.example/json/postingList.htm");
        HttpRequest.postWithParams(activity, "http://api.example/json/postingList.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CommentInfo commentInfo = JsonUtils.fromJson(result, CommentInfo.class);
                if (commentInfo == null) {
                    // A parse failure stops the adapter's load-more and hands it a null
                    // collection, so the list does not wait for more.
                    adapter.stopMore();
                    adapter.addAll((Collection) null);
                    LogUtils.logError("营养点评", "JSON解析失败");
                } else {
                    if (!"1".equals(commentInfo.status) || commentInfo.body == null || commentInfo.body.size() <= 0) {
                        ToastUtils.showShortToast(activity, commentInfo.msg);
                    } else if (callback != null) {
                        // Unlike sendMessage, a good reply goes to the listener as the whole
                        // CommentInfo, and the adapter is not touched here.
                        callback.onData(commentInfo);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                LogUtils.logError("营养点评", "" + ex);
                ToastUtils.showShortToast(activity, msg);
                if (callback != null) {
                    callback.onRefresh2();
                }
            }
        });
    }

    // 判断一个字符串是否都为数字
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum != null) {
            return isNum.matches();
        }
        return false;
    }

    /**
     * After this call every listener call in the pending request callbacks is skipped; the
     * activity and loader stay referenced.
     */
    public void detach() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * 弹窗提示任务已完成
     */
    private void showTaskDoneDialog(final HomeInfo.TaskBean task, final String from) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, "任务已完成");
        dialog.show();
        dialog.cancelButton.setVisibility(View.GONE);
        dialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loader.show();
                callWithArgs(task.tid + "", from, new String[]{null, null, "plan"});
            }
        });
    }
}
