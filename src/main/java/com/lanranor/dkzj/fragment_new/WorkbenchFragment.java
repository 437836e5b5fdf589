/*
 * Shows the workbench home screen by fetching a summary for the stored uid over HTTP POST and
 * binding the first body entry into the avatar, name, team count and eight counter tiles. The
 * first load runs from initViews. A swipe or any of four EventBus events reruns the same fetch
 * after a 500 ms delay. Every success or failure stops the refresh spinner and dismisses the
 * loading dialog. Binding also stores a hasMessage flag in shared preferences and posts
 * EventRefresh and EvenDot events. Each tile opens its own screen, some with an extra pair of
 * strings.
 */
package com.lanranor.dkzj.fragment_new;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventRefresh;
import com.lanranor.dkzj.info_new.EvenDot;
import com.lanranor.dkzj.info_new.EventRefreshNotes;
import com.lanranor.dkzj.info_new.ExceptionDataEvent;
import com.lanranor.dkzj.info_new.HabitEvent;
import com.lanranor.dkzj.info_new.LetterCheckEvent;
import com.lanranor.dkzj.info_new.home.WorkBenchHomeInfo;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui_new.ManageNotesActivity;
import com.lanranor.dkzj.ui_new.home.HomeExceptionDataActivity;
import com.lanranor.dkzj.ui_new.home.ManageLetterActivity;
import com.lanranor.dkzj.ui_new.home.SignManageListActivity;
import com.lanranor.dkzj.ui_new.letter.Punch1Activity;
import com.app.utils.HttpRequest;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台
 */
public class WorkbenchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Stopped in both HTTP callbacks, so it never stays spinning after a reply or an error.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView manageNumText;
    private TextView titleText;
    /**
     * Made visible only after a non-null home body has been bound.
     */
    private LinearLayout homeLayout;
    private LinearLayout signLayout;
    private LinearLayout errorDataLayout;
    private LinearLayout manageRedLayout;
    private LinearLayout manageYellowLayout;
    private LinearLayout letterConsultLayout;
    private LinearLayout letterSuperviseLayout;
    private LinearLayout cardConsultLayout;
    private LinearLayout cardSuperviseLayout;
    /**
     * The eight counter views below are filled by bindHomeInfo, each capped to the text 99+.
     */
    private TextView checkNumText;
    private TextView errorDataNumText;
    private TextView manageRedNumText;
    private TextView manageYellowNumText;
    private TextView consultLetterNumText;
    private TextView superviseLetterNumText;
    private TextView consultCardNumText;
    private TextView superviseCardNumText;

    @Override
    protected View createView() {
        // Assigned to the inherited rootView, which is also what this method returns.
        rootView = View.inflate(activity, R.layout.fragment_workbench, null);

        avatarImage = (ImageView) findChild(R.id.id_iv_mavin_photo);
        nameText = (TextView) findChild(R.id.id_tv_mavinName);
        manageNumText = (TextView) findChild(R.id.id_tv_manageNum);
        signLayout = (LinearLayout) findChild(R.id.id_ll_sign);
        errorDataLayout = (LinearLayout) findChild(R.id.id_ll_error_data);
        manageRedLayout = (LinearLayout) findChild(R.id.id_ll_manage_red);
        manageYellowLayout = (LinearLayout) findChild(R.id.id_ll_manage_yellow);
        letterConsultLayout = (LinearLayout) findChild(R.id.id_ll_letter_consult);
        letterSuperviseLayout = (LinearLayout) findChild(R.id.id_ll_letter_supervise);
        cardConsultLayout = (LinearLayout) findChild(R.id.id_ll_card_consult);
        cardSuperviseLayout = (LinearLayout) findChild(R.id.id_ll_card_supervise);
        checkNumText = (TextView) findChild(R.id.id_tv_check_num);
        errorDataNumText = (TextView) findChild(R.id.id_tv_error_dataNum);
        manageRedNumText = (TextView) findChild(R.id.id_tv_manage_redNum);
        manageYellowNumText = (TextView) findChild(R.id.id_tv_manage_yellowNum);
        consultLetterNumText = (TextView) findChild(R.id.id_tv_consult_letterNum);
        superviseLetterNumText = (TextView) findChild(R.id.id_tv_supervise_letterNum);
        consultCardNumText = (TextView) findChild(R.id.id_tv_consult_cardNum);
        superviseCardNumText = (TextView) findChild(R.id.id_tv_supervise_cardNum);
        titleText = (TextView) findChild(R.id.id_tv_home_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findChild(R.id.id_swipe_home);
        homeLayout = (LinearLayout) findChild(R.id.id_ll_home);

        // Passes this fragment, which implements OnRefreshListener, so a swipe reaches onRefresh.
        SwipeRefreshUtils.setupSwipeRefresh(swipeRefreshLayout, activity, this);

        return rootView;
    }

    @Override
    protected void initViews() {
        // Pairs with unregister in onDestroy; while registered, posted events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        loadingDialog = LoadingDialog.create(activity);
        // Shown before the first load and dismissed by whichever callback in loadHomeData runs.
        loadingDialog.show();

        loadHomeData();
    }

    /**
     * Serves both the first load and every refresh. On success the callback parses the reply and
     * binds it; on failure it toasts the error. Both paths end by stopping the spinner and
     * dismissing the dialog.
     */
    private void loadHomeData() {
        // Falls back to 0 when no uid has been saved, and the request is still sent.
        long uid = SpUtils.getLong("uid", 0, activity);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);

        String homeUrl = "http://api.health.example/mavin/healthPlane.htm";
        LogUtil.logError(simpleName, "首页url: " + homeUrl);
        HttpRequest.postWithParams(activity, homeUrl, map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logError(simpleName, "首页info: " + response);
                //解析数据
                WorkBenchHomeInfo info = JsonParser.fromJson(response, WorkBenchHomeInfo.class);
                // A reply that cannot be parsed is only logged, with no toast.
                if (info == null) {
                    LogUtil.logError("首页info", "JSON解析失败");
                } else if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                    // Reached only when status is the string "1" and body has at least one entry.
                    // Any other status, or a null or empty body, shows the server msg as a toast
                    // instead.
                    bindHomeInfo(info.body);
                } else {
                    ToastUtils.showShortToast(activity, info.msg);
                }
                // Runs after every parse outcome, so the spinner and dialog close even when
                // nothing is bound.
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtil.logError(simpleName, "首页error: " + e.getMessage());
                ToastUtils.showShortToast(activity, errorMsg);
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Uses only the first element of body; the caller has already checked that body is non-empty.
     * A null first element is only logged, and every view is left as it was, including
     * homeLayout's visibility.
     */
    private void bindHomeInfo(List<WorkBenchHomeInfo.BodyBean> body) {
        WorkBenchHomeInfo.BodyBean homeBody = body.get(0);
        if (homeBody != null) {
            homeLayout.setVisibility(View.VISIBLE);
            ImageCompressor.displayAvatarImage(avatarImage, homeBody.userImg);
            nameText.setText(homeBody.name);
            manageNumText.setText("管理小组：" + homeBody.teamNum + "个");

            // Counts up to 99 show as numbers and anything higher shows 99+. For example,
            // signCount 99 gives "99" and 100 gives "99+". Negative values pass the <= 99 test and
            // show as they are.
            checkNumText.setText((homeBody.signCount <= 99) ? (homeBody.signCount + "") : "99+");
            errorDataNumText.setText((homeBody.warnCount <= 99) ? (homeBody.warnCount + "") : "99+");
            manageRedNumText.setText((homeBody.redNoteCount <= 99) ? (homeBody.redNoteCount + "") : "99+");
            manageYellowNumText.setText((homeBody.yellowNoteCount <= 99) ? (homeBody.yellowNoteCount + "") : "99+");
            consultLetterNumText.setText((homeBody.scheduleCheck <= 99) ? (homeBody.scheduleCheck + "") : "99+");
            superviseLetterNumText.setText((homeBody.scheduleWarn <= 99) ? (homeBody.scheduleWarn + "") : "99+");
            consultCardNumText.setText((homeBody.habitCheck <= 99) ? (homeBody.habitCheck + "") : "99+");
            superviseCardNumText.setText((homeBody.habitWarn <= 99) ? (homeBody.habitWarn + "") : "99+");

            // Any positive hasMessage stores 1, posts an EventRefresh and asks MainActivity to
            // update its badge; zero or less stores 0 and posts nothing. getActivity() is checked
            // because the reply can arrive after the fragment is detached, and the cast requires
            // the host to be MainActivity.
            if (homeBody.hasMessage > 0) {
                SpUtils.saveInt("hasMessage", 1, App.getContext());
                EventBus.getDefault().post(new EventRefresh("显示小红点"));
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).updateUnreadBadge();
                }
            } else {
                SpUtils.saveInt("hasMessage", 0, App.getContext());
            }
            // Posted on every successful bind whatever hasMessage is, carrying unReadNum.
            EventBus.getDefault().post(new EvenDot(homeBody.unReadNum));
        } else {
            LogUtil.logError(simpleName, "首页body对象为空了");
        }
    }


    /**
     * This fragment receives clicks on all eight tiles through onClick.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        signLayout.setOnClickListener(this);
        errorDataLayout.setOnClickListener(this);
        manageRedLayout.setOnClickListener(this);
        manageYellowLayout.setOnClickListener(this);
        letterConsultLayout.setOnClickListener(this);
        letterSuperviseLayout.setOnClickListener(this);
        cardConsultLayout.setOnClickListener(this);
        cardSuperviseLayout.setOnClickListener(this);
    }

    /**
     * Calls the base handler first, then opens the screen for the tapped tile. Red and yellow
     * notes pass colorType 2 and 1. Letters pass from with read or supervise. Punch cards pass
     * letterType 4 or 5. Any other id opens nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_ll_sign:
                //签到管理
                navigateTo(SignManageListActivity.class);
                break;
            case R.id.id_ll_error_data:
                //异常数据
                navigateTo(HomeExceptionDataActivity.class);
                break;
            case R.id.id_ll_manage_red:
                //管理记事（红色）
                navigateTo(ManageNotesActivity.class, new String[]{"colorType", "2"});
                break;
            case R.id.id_ll_manage_yellow:
                //管理记事（黄色）
                navigateTo(ManageNotesActivity.class, new String[]{"colorType", "1"});
                break;
            case R.id.id_ll_letter_consult:
                //咨询通信
                navigateTo(ManageLetterActivity.class, new String[]{"from", "read"});
                break;
            case R.id.id_ll_letter_supervise:
                //督导通信
                navigateTo(ManageLetterActivity.class, new String[]{"from", "supervise"});
                break;
            case R.id.id_ll_card_consult:
                //咨询打卡
                navigateTo(Punch1Activity.class, new String[]{"letterType", "4"});
                break;
            case R.id.id_ll_card_supervise:
                //督导打卡
                navigateTo(Punch1Activity.class, new String[]{"letterType", "5"});
                break;
        }
    }

    @Override
    public void onRefresh() {
        // new Handler() binds to the calling thread's Looper; the swipe and onEventMainThread both
        // call from the main thread. Each call schedules its own load 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHomeData();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers events here on the main thread. Each of the four listed types triggers the
     * same delayed reload. Because the parameter is Object, every event posted while registered
     * arrives here, including the EventRefresh and EvenDot this fragment posts itself, and those
     * fall through with no action.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof EventRefreshNotes) {
            onRefresh();
        } else if (obj instanceof LetterCheckEvent) {
            onRefresh();
        } else if (obj instanceof ExceptionDataEvent) {
            onRefresh();
        } else if (obj instanceof HabitEvent) {
            onRefresh();
        }
    }


}
