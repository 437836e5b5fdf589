/*
 * Drives the profile tab for a nutritionist account. createView finds the views, initViews wires
 * the schedule list and a MavinHomePresenter, and the presenter answers through the HomeView
 * callbacks that fill the header and the paged reminder list. The list data lives in schedules,
 * which the adapter and the swipe-menu handler share, while currentPage and totalPage follow the
 * last page the server returned. Pull to refresh, topping and deleting all reload from page 1, and
 * the load-more link fetches the next page.
 */
package com.lanranor.dkzj.fragment_new;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.app.utils.ImageCompressor;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.MavinHomeInfo;
import com.lanranor.dkzj.info_new.home.ScheduleListInfo;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui.my.CreditActivity;
import com.lanranor.dkzj.ui.my.MyInfoActivtiy;
import com.lanranor.dkzj.ui.program.ProgramSignedActivity;
import com.lanranor.dkzj.ui.signing.SignInstructionActivity;
import com.lanranor.dkzj.ui.user.SetingActivity;
import com.lanranor.dkzj.ui_new.home.HomeDataListActivity;
import com.lanranor.dkzj.ui_new.home.HomeUserActivity;
import com.lanranor.dkzj.ui_new.message.MyMessageActivity;
import com.lanranor.dkzj.ui_new.userdata.HealthHabitListActivity;
import com.lanranor.dkzj.ui_new.userdata.ManagePlanListActivity;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.adapter.ScheduleAdapter;
import home.view.HomeView;
import schedule.presenter.MavinHomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 Tab：营养师首页（头像、姓名、会员数、数据数）和进度提醒列表，及"我的"各入口
 */
public class MyMavinFragment extends BaseFragment implements HomeView, SwipeRefreshLayout.OnRefreshListener {

    private ImageView avatarImage;// 头像
    private TextView nameText;// 姓名
    private TextView memberNumText;// 会员数
    private TextView dataNumText;// 数据数
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView scheduleList;// 进度提醒列表
    private TextView loadMoreText;// 加载更多
    private ScheduleAdapter adapter;
    /**
     * Backing list the adapter was built with; it is changed in place and never replaced, so the
     * adapter keeps seeing the same list.
     */
    private final List<ScheduleListInfo.DataBean> schedules = new ArrayList<>();
    private MavinHomePresenter presenter;
    /**
     * Both start at 1 and are overwritten from each page in showScheduleList. Load-more asks for
     * currentPage + 1 only while it is below totalPage.
     */
    private int currentPage = 1;// 已加载到的页
    private int totalPage = 1;// 总页数

    @Override
    protected View createView() {
        rootView = View.inflate(activity, R.layout.fragment_my_mavin, null);
        avatarImage = (ImageView) rootView.findViewById(R.id.id_iv_mavin_photo);
        nameText = (TextView) rootView.findViewById(R.id.id_tv_mavinName);
        memberNumText = (TextView) rootView.findViewById(R.id.id_tv_memberNum);
        dataNumText = (TextView) rootView.findViewById(R.id.id_tv_dataNum);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_mine);
        scheduleList = (RecyclerView) rootView.findViewById(R.id.id_rv_schedule);
        loadMoreText = (TextView) rootView.findViewById(R.id.id_tv_load_more);
        // Registers this fragment as the refresh listener, so a pull calls onRefresh.
        SwipeRefreshUtils.setupSwipeRefresh(swipeRefreshLayout, activity, this);
        return rootView;
    }

    @Override
    protected void initViews() {
        adapter = new ScheduleAdapter(activity, schedules);
        scheduleList.setLayoutManager(new LinearLayoutManager(activity));
        // the swipe menu is set before the adapter, which the list then wraps
        ((SwipeMenuRecyclerView) scheduleList).setSwipeMenuCreator(menuCreator);
        ((SwipeMenuRecyclerView) scheduleList).setSwipeMenuItemClickListener(menuItemClickListener);
        scheduleList.setAdapter(adapter);

        // The presenter gets the loading dialog and the refresh layout so it can drive them around
        // its requests. It is also stored in the base class's releasable field.
        presenter = new MavinHomePresenter(this, activity);
        presenter.setProgressController(loadingDialog);
        presenter.setRefreshLayout(swipeRefreshLayout);
        releasable = presenter;

        // The first load asks for the home header and page 1 together, since currentPage is still
        // 1 here.
        presenter.setRefreshRequested(true);
        presenter.loadHome();
        presenter.loadSchedules(currentPage);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        rootView.findViewById(R.id.id_ll_my_info).setOnClickListener(this);
        rootView.findViewById(R.id.id_ll_my_message).setOnClickListener(this);
        rootView.findViewById(R.id.id_ll_my_credit).setOnClickListener(this);
        rootView.findViewById(R.id.id_ll_setting).setOnClickListener(this);
        rootView.findViewById(R.id.id_ll_sign_expert).setOnClickListener(this);
        rootView.findViewById(R.id.id_ll_sign_service).setOnClickListener(this);
        rootView.findViewById(R.id.id_ll_health_habit).setOnClickListener(this);
        rootView.findViewById(R.id.id_ll_manage_plan).setOnClickListener(this);
        loadMoreText.setOnClickListener(this);
        memberNumText.setOnClickListener(this);
        dataNumText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; views not listed below fall through the switch untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_ll_my_info:
                startActivity(new Intent(activity, MyInfoActivtiy.class));
                break;
            case R.id.id_ll_my_message:
                startActivity(new Intent(activity, MyMessageActivity.class));
                break;
            case R.id.id_ll_my_credit:
                startActivity(new Intent(activity, CreditActivity.class));
                break;
            case R.id.id_ll_setting:
                startActivity(new Intent(activity, SetingActivity.class));
                break;
            case R.id.id_ll_sign_expert:
                startActivity(new Intent(activity, ProgramSignedActivity.class));
                break;
            case R.id.id_ll_sign_service:
                startActivity(new Intent(activity, SignInstructionActivity.class));
                break;
            case R.id.id_ll_health_habit:
                startActivity(new Intent(activity, HealthHabitListActivity.class)
                        .putExtra("userId", String.valueOf(SpUtils.getLong("uid", 0, activity))));
                break;
            case R.id.id_ll_manage_plan:
                startActivity(new Intent(activity, ManagePlanListActivity.class));
                break;
            case R.id.id_tv_memberNum:
                startActivity(new Intent(activity, HomeUserActivity.class));
                break;
            case R.id.id_tv_dataNum:
                startActivity(new Intent(activity, HomeDataListActivity.class));
                break;
            case R.id.id_tv_load_more:
                // Guards against loading past the end: with currentPage 3 and totalPage 3 the tap
                // does nothing, and showScheduleList has already hidden the link.
                if (currentPage < totalPage) {
                    presenter.loadSchedules(currentPage + 1);
                }
                break;
        }
    }

    /**
     * 下拉刷新：重新加载首页和第一页
     */
    @Override
    public void onRefresh() {
        // Asks for page 1 rather than currentPage, so showScheduleList clears the list and starts
        // over.
        presenter.loadHome();
        presenter.loadSchedules(1);
    }

    @Override
    public void showHomeInfo(MavinHomeInfo info) {
        // Uses only the first body entry; the counts are numbers turned into text.
        MavinHomeInfo.BodyBean body = info.body.get(0);
        ImageCompressor.displayAvatarImage(avatarImage, body.userImg);
        nameText.setText(body.name);
        memberNumText.setText(String.valueOf(body.memberNum));
        dataNumText.setText(String.valueOf(body.dataNum));
    }

    @Override
    public void showScheduleList(ScheduleListInfo info) {
        // A missing or empty body is only logged, leaving the list and the paging state as they
        // were.
        if (info == null || info.body == null || info.body.isEmpty()) {
            LogUtil.logError("进度提醒列表", "JSON解析失败");
            return;
        }
        ScheduleListInfo.BodyBean page = info.body.get(0);
        // Page 1 (or below) replaces the list and any later page appends to it: after pages 1 and
        // 2 of 10 items each, the list holds 20.
        if (page.currentPage <= 1) {
            schedules.clear();
        }
        if (page.data != null) {
            schedules.addAll(page.data);
        }
        // Paging state follows the server's reply, not the page that was requested. The load-more
        // link shows only while pages remain.
        currentPage = page.currentPage;
        totalPage = page.totalPage;
        loadMoreText.setVisibility(currentPage < totalPage ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 用重新加载的一页替换列表中的同一页
     */
    @Override
    public void showSchedulePage(ScheduleListInfo info, int page) {
        ScheduleListInfo.BodyBean body = info.body.get(0);
        // Finds the slice this page occupies, clamped to the list length. With pageSize 10, page 3
        // covers 20 to 30; if only 25 items are loaded, 20 to 25 is replaced, and if 15 are
        // loaded, from and to are both 15 and the new items are appended.
        int from = Math.min(schedules.size(), (page - 1) * body.pageSize);
        int to = Math.min(schedules.size(), from + body.pageSize);
        // Clearing the sublist view removes those items from schedules itself, so the new data is
        // inserted at the same index.
        schedules.subList(from, to).clear();
        if (body.data != null) {
            schedules.addAll(from, body.data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 进度条目的侧滑菜单：置顶、删除
     */
    private final SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each button is 72dp wide, and height -1 equals MATCH_PARENT. The order of the right
            // menu matters: the click listener treats index 0 as top and any other index as
            // delete.
            int width = DensityUtils.dp2px(activity, 72.0F);
            swipeRightMenu.addMenuItem(new SwipeMenuItem(activity)
                    .setBackgroundColor(ContextCompat.getColor(activity, R.color.char_color_c2c2c2))
                    .setText("置顶").setTextColor(Color.WHITE).setTextSize(15).setWidth(width).setHeight(-1));
            swipeRightMenu.addMenuItem(new SwipeMenuItem(activity)
                    .setBackgroundColor(ContextCompat.getColor(activity, R.color.char_color_f74c32))
                    .setText("删除").setTextColor(Color.WHITE).setTextSize(15).setWidth(width).setHeight(-1));
        }
    };

    private final SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The position is checked against schedules because a reload may have shrunk the list
            // since the row was drawn.
            menuBridge.closeMenu();
            int adapterPosition = menuBridge.getAdapterPosition();
            if (adapterPosition >= 0 && adapterPosition < schedules.size()) {
                int sid = schedules.get(adapterPosition).sid;
                // getPosition is the button index in the right menu: 0 is 置顶, anything else is 删除.
                if (menuBridge.getPosition() == 0) {
                    presenter.topSchedule(sid);
                } else {
                    presenter.deleteSchedule(sid);
                }
            }
        }
    };

    @Override
    public void onScheduleDeleted() {
        // A delete or a top can change the order or the count, so the list reloads from page 1 and
        // showScheduleList replaces it.
        presenter.loadSchedules(1);
    }

    @Override
    public void onScheduleTopped() {
        presenter.loadSchedules(1);
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showShortToast(activity, toast);
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before initViews created the presenter.
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }
}
