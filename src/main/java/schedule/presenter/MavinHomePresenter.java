/*
 * Presenter for the home screen. Each request method posts form parameters with HttpRequest,
 * parses the JSON reply with JsonParser and hands the result to the attached HomeView, reporting
 * problems by toast or log. Replies count as successful only when status equals "1" and a body is
 * present, except in loadSchedules and loadPersonalLog, which pass whatever was parsed straight to
 * the view. The progress dialog and swipe refresh layout inherited from BasePresenter are closed
 * after loads, deletes and tops. refreshRequested decides whether loadHome shows progress.
 */
package schedule.presenter;

import android.content.Context;

import com.lanranor.dkzj.info_new.home.DelScheduleInfo;
import com.lanranor.dkzj.info_new.home.MavinHomeInfo;
import com.lanranor.dkzj.info_new.home.ScheduleListInfo;
import com.lanranor.dkzj.info_new.home.ScheduleTopInfo;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LogUtil;

import home.view.HomeView;
import presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 营养师首页 MVP Presenter
 * 使用BasePresenter提供的progressController和refreshLayout
 */
public class MavinHomePresenter extends BasePresenter<HomeView> implements ScheduleActions {

    private long userId;
    /**
     * The flag is public and also settable through setRefreshRequested. It must be true before
     * loadHome for the progress dialog to show, and a loadHome reply resets it to false.
     */
    public boolean refreshRequested = false;

    public MavinHomePresenter(HomeView view, Context context) {
        super(view, context);
        // The user id is read once, at construction, with 0 as the default when none is stored;
        // later changes to the stored value are not seen here.
        this.userId = SpUtils.getLong("uid", 0, context);
    }

    /**
     * Does nothing; the requests are issued by the other public methods.
     */
    @Override
    public void loadData() {
    }

    public void setRefreshRequested(boolean refreshRequested) {
        this.refreshRequested = refreshRequested;
    }

    @Override
    public void loadHome() {
        // Progress is shown only for a requested refresh, and the same flag gates the dismissal in
        // both callbacks, so a load without it never touches the dialog.
        if (refreshRequested) {
            showProgress();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);

        HttpRequest.postWithParams(context, "http://api.example/mavin/mavinHome.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("营养师首页", result);

                MavinHomeInfo homeInfo = JsonParser.fromJson(result, MavinHomeInfo.class);
                // A reply that cannot be parsed is only logged, and the user sees nothing.
                if (homeInfo == null) {
                    LogUtil.logError("营养师首页 onSuccess", "JSON解析失败");
                } else if ("1".equals(homeInfo.status) && homeInfo.body != null && homeInfo.body.size() > 0) {
                    // This branch is reached only for status "1" with a non-empty body; status "1"
                    // with an empty body falls through to the toast showing the server's msg.
                    if (view != null) {
                        view.showHomeInfo(homeInfo);
                    }
                } else {
                    ToastUtils.showShortToast(context, homeInfo.msg);
                }

                // The progress is dismissed directly here, and progressController may be null
                // even when a refresh was requested.
                if (refreshRequested) {
                    if (progressController != null) {
                        progressController.dismiss();
                    }
                    refreshRequested = false;
                }
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("营养师首页 onError", e.getMessage());
                ToastUtils.showShortToast(context, error);

                if (refreshRequested) {
                    if (progressController != null) {
                        progressController.dismiss();
                    }
                    refreshRequested = false;
                }
            }
        });
    }

    @Override
    public void loadSchedules(int page) {
        Map<String, Object> params = new HashMap<>();
        LogUtil.logError("getScheduleListInfo page", "" + page);
        params.put("uid", userId);
        // The page number is sent as currentPage, together with the user id stored at
        // construction.
        params.put("currentPage", page);

        HttpRequest.postWithParams(context, "http://api.example/mavin/scheduleList.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("首页进度提醒列表", result);
                ScheduleListInfo scheduleListInfo = JsonParser.fromJson(result, ScheduleListInfo.class);
                if (view != null) {
                    // The parsed result is passed on without a status check and is null when
                    // parsing failed, so showScheduleList must handle both cases.
                    view.showScheduleList(scheduleListInfo);
                }
                // stopRefreshing runs after the view update, so the indicators stop once the list
                // has been handed over.
                stopRefreshing();
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("首页进度提醒列表 onError", e.getMessage());
                ToastUtils.showShortToast(context, error);
                stopRefreshing();
                if (view != null) {
                    // The failure reaches the user twice: once as the toast above and once through
                    // the view with a "schedule " prefix.
                    view.showToast("schedule " + error);
                }
            }
        });
    }

    /**
     * Same flow as loadSchedules against the log list, but it sends the uid and tid given by the
     * caller instead of the stored user id.
     */
    public void loadPersonalLog(int page, String tid, String uid) {
        Map<String, Object> params = new HashMap<>();
        LogUtil.logError("getScheduleListInfo page", "" + page);
        params.put("uid", uid);
        params.put("tid", tid);
        params.put("currentPage", page);
        LogUtil.logError("个人数据执行动态列表url", "http://api.example/mavin/scheduleLogList.htm");

        HttpRequest.postWithParams(context, "http://api.example/mavin/scheduleLogList.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("个人数据执行动态列表result", result);
                ScheduleListInfo scheduleListInfo = JsonParser.fromJson(result, ScheduleListInfo.class);
                if (view != null) {
                    view.showScheduleList(scheduleListInfo);
                }
                stopRefreshing();
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("个人数据执行动态列表 onError", e.getMessage());
                ToastUtils.showShortToast(context, error);
                stopRefreshing();
                if (view != null) {
                    view.showToast("schedule " + error);
                }
            }
        });
    }

    @Override
    public void deleteSchedule(int scheduleId) {
        Map<String, Object> params = new HashMap<>();
        // Only the schedule id is sent, as sid; unlike the list requests, no uid is included.
        params.put("sid", scheduleId);

        HttpRequest.postWithParams(context, "http://api.example/mavin/scheduleDel.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("首页删除进度", result);

                DelScheduleInfo delInfo = JsonParser.fromJson(result, DelScheduleInfo.class);
                if (delInfo == null) {
                    LogUtil.logError("首页删除进度 onSuccess", "JSON解析失败");
                } else if ("1".equals(delInfo.status) && delInfo.body != null) {
                    // Success needs status "1" and a non-null body, which may be empty.
                    if (view != null) {
                        view.onScheduleDeleted();
                    }
                } else {
                    ToastUtils.showShortToast(context, delInfo.msg);
                }
                // stopRefreshing runs on every outcome, including an unparseable reply.
                stopRefreshing();
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("首页删除进度 onError", e.getMessage());
                ToastUtils.showShortToast(context, error);
                stopRefreshing();
            }
        });
    }

    @Override
    public void topSchedule(int scheduleId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", scheduleId);

        HttpRequest.postWithParams(context, "http://api.example/mavin/scheduleTop.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("首页进度置顶", result);

                ScheduleTopInfo topInfo = JsonParser.fromJson(result, ScheduleTopInfo.class);
                if (topInfo == null) {
                    LogUtil.logError("首页进度置顶 onSuccess", "JSON解析失败");
                } else if ("1".equals(topInfo.status) && topInfo.body != null) {
                    // Same success rule as deleteSchedule: status "1" and a non-null body.
                    if (view != null) {
                        view.onScheduleTopped();
                    }
                } else {
                    ToastUtils.showShortToast(context, topInfo.msg);
                }
                stopRefreshing();
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("首页进度置顶 onError", e.getMessage());
                ToastUtils.showShortToast(context, error);
                stopRefreshing();
            }
        });
    }

    /**
     * Re-requests one page of the schedule list and hands it to showSchedulePage with the same
     * page number. Unlike loadSchedules, it never stops the progress or refresh indicators.
     */
    public void refreshPage(int page) {
        Map<String, Object> params = new HashMap<>();
        LogUtil.logError("getPageInfo page", "" + page);
        params.put("uid", userId);
        params.put("currentPage", page);

        HttpRequest.postWithParams(context, "http://api.example/mavin/scheduleList.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("首页进度提醒删除刷新列表", result);

                ScheduleListInfo scheduleListInfo = JsonParser.fromJson(result, ScheduleListInfo.class);
                if (scheduleListInfo == null) {
                    LogUtil.logError("首页进度提醒删除刷新列表", "JSON解析失败");
                } else if ("1".equals(scheduleListInfo.status) && scheduleListInfo.body != null && scheduleListInfo.body.size() > 0) {
                    if (view != null) {
                        view.showSchedulePage(scheduleListInfo, page);
                    }
                } else {
                    // A non-success or empty page is only logged; the view is not called.
                    LogUtil.logError("首页进度提醒删除刷新列表", scheduleListInfo.msg);
                }
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("首页进度提醒删除刷新列表 onError", e.getMessage());
                ToastUtils.showShortToast(context, error);
            }
        });
    }

    /**
     * Page refresh for the log list: it sends the caller's uid and tid like loadPersonalLog and
     * applies the same checks as refreshPage.
     */
    public void refreshPersonalLog(int page, String tid, String uid) {
        Map<String, Object> params = new HashMap<>();
        LogUtil.logError("getPageInfo page", "" + page);
        params.put("uid", uid);
        params.put("tid", tid);
        params.put("currentPage", page);
        LogUtil.logError("个人数据删除刷新动态列表url", "http://api.example/mavin/scheduleLogList.htm");

        HttpRequest.postWithParams(context, "http://api.example/mavin/scheduleLogList.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("个人数据删除刷新动态列表", result);

                ScheduleListInfo scheduleListInfo = JsonParser.fromJson(result, ScheduleListInfo.class);
                if (scheduleListInfo == null) {
                    LogUtil.logError("个人数据删除刷新动态列表", "JSON解析失败");
                } else if ("1".equals(scheduleListInfo.status) && scheduleListInfo.body != null && scheduleListInfo.body.size() > 0) {
                    if (view != null) {
                        view.showSchedulePage(scheduleListInfo, page);
                    }
                } else {
                    LogUtil.logError("个人数据删除刷新动态列表", scheduleListInfo.msg);
                }
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("个人数据删除刷新动态列表 onError", e.getMessage());
                ToastUtils.showShortToast(context, error);
            }
        });
    }

    public void showProgress() {
        // Does nothing when BasePresenter supplies no progress controller.
        if (progressController != null) {
            progressController.show();
        }
    }

    public void stopRefreshing() {
        if (progressController != null) {
            progressController.dismiss();
        }
        // Both fields may be null and each is checked on its own; setRefreshing(false) is called
        // only while a refresh is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
