/*
 * Shows one group member's personal management data and lets the viewer switch to another member
 * or team. Startup reads team, user, member and source ids from the Intent. It then starts two
 * independent requests: the member's details, which fill the header and are passed to
 * ChartPresenterImpl to draw the data list and trend chart, and the viewer's team list, which
 * feeds a wheel picker. The presenter reports back through the handler field using MSG_TIME and
 * MSG_NAME. The look button opens a member popup whose list is fetched once and then reused from
 * allMemberInfo. Tapping a member there replaces userId, memberId and teamId and reloads
 * everything.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.share.ContactDialog;

import app.listener.BaseRecyclerAdapter;

import wheel.WheelArrayAdapter;

import com.lvfq.pickerview.lib.WheelView;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AllMemberInfo;
import com.lanranor.dkzj.info.UserMemberInfo;
import com.lanranor.dkzj.info_new.ContactListXiaozuInfo;
import com.lanranor.dkzj.info_new.ContactListXiaozuListInfo;
import com.lanranor.dkzj.ui.adapter.MemberRecycleAdapter;
import com.lanranor.dkzj.ui.datahealth.present.ChartPresenterImpl;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.ui_new.home.DataManageNoteActivity;
import com.lanranor.dkzj.ui_new.home.ManageLetterActivity;
import com.lanranor.dkzj.ui_new.home.PunchCardDetailActivity;
import com.lanranor.dkzj.ui_new.home.UserHealthDataActivity;
import com.lanranor.dkzj.ui_new.userdata.DynamicListActivity;
import com.app.utils.ConfirmDialog;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人数据-个人管理信息
 */
public class UserDataActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageView backButton, shareButton, photoView, iconView;
    private TextView titleView, usernameView, dataNameView, dataTimeView;
    private TextView manageNoteView, lookUserView, teamNameView, selectGroupView, progressView;
    private TextView manageLetterView, habitCardView, dynamicView, progressLabelView; // 底部操作按钮、进度标签
    private RecyclerView memberRecycler, dataRecycler; // 组成员列表   数据列表
    private Button lookButton, cancelButton; // 查看按钮、取消按钮

    private String teamId; // 小组id
    private String teamName; // 小组name
    private String userId; // 用户id
    private String memberId; // 用户组成员id
    private String dataJson; // 数据
    /**
     * Passed with dataJson and meteStrList to presenter.loadTrendChart; refreshed on every member
     * load.
     */
    private String tjCode;
    private String memberName; // 当前成员姓名
    private String memberImages; // 当前成员头像
    private String auditUrl; // 审核地址
    private String fromSource; // 来源(homeData、contactList)
    private String homeDataId; // 首页消息id
    private String userPhone; // 联系人手机号
    /**
     * Set to 0 in initData and never changed in this class, so the MSG_TIME handler always renames
     * the first entry of presenter.metaList.
     */
    private int currentIndex = 0; // 当前数据类型位置
    /**
     * Cleared after the first successful member-list response; from then on showGroupPopup redraws
     * from the cached allMemberInfo instead of calling the network.
     */
    private boolean useAdminHome = true; // 是否需要请求组成员接口
    /**
     * Set together with allMemberInfo only on a successful response, so the cached member list and
     * its team id stay paired.
     */
    private String loadedTeamId; // 已加载组成员所属的小组id
    private Context context;
    /**
     * Overwritten by every member-list response; showMemberList reads its body.
     */
    private AllMemberInfo allMemberInfo; // 所有组成员接口

    private LinearLayout remarkLayout; // 备注区域
    private TextView remarkView; // 备注
    private FrameLayout memberDataLayout; // 个人数据界面-数据走势
    private ContactDialog shareHelper; // 联系弹窗
    private ChartPresenterImpl presenter; // 个人用户折线图渲染

    /**
     * Replaced by parseTeams with the server's list; index-aligned with groupNames, so one wheel
     * position indexes both lists.
     */
    private List<ContactListXiaozuInfo.TeamListBean> teamList; // 所有小组(用户组)列表
    /**
     * Backs the wheel adapter and is rebuilt in the same order as teamList; kept as the same
     * instance, cleared and refilled.
     */
    private ArrayList<String> groupNames; // 小组名称列表
    private List<ContactListXiaozuListInfo.DataBean> groupDataList; // 小组列表
    private List<AllMemberInfo.BodyBean> memberBodyList; // 小组成员列表
    private ArrayList<UserMemberInfo.MeteStrBean> meteStrList; // 所有数据列表
    private WheelView groupWheel; // 选组件
    private MemberRecycleAdapter memberAdapter; // 组成员适配器
    /**
     * Both popups are built lazily on first use and then reused, so their inner views stay null
     * until then.
     */
    private PopupWindow groupPopup, groupSelectPopup; // 选组件弹窗、组成员弹窗

    private TextView submitButton; // 确定
    private LinearLayout bottomContainer, popupContainer; // 底部容器
    private View bottomView, popupMask; // 底部组件-view

    private LoadingDialog loadingHelper; // 请求loading

    /*************************** 显示指定的Item选项   */
    private static final int MSG_TIME = 3;
    private static final int MSG_NAME = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the loading dialog and views (including the presenter) must exist before
        // initData starts requests whose callbacks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        context = this;
        loadingHelper = LoadingDialog.create(this);
        initViews();
        initData();
        bindClicks();
    }

    private void initViews() {
        // The handler field is initialised when the activity is constructed, so it is non-null
        // when passed here; the presenter posts MSG_TIME and MSG_NAME back to it.
        presenter = new ChartPresenterImpl(handler, this);
        shareHelper = new ContactDialog(this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("个人管理信息");
        photoView = (ImageView) findView(R.id.id_iv_user_photo);
        usernameView = (TextView) findView(R.id.id_tv_username);
        dataRecycler = (RecyclerView) findView(R.id.id_recycle_data);
        dataNameView = (TextView) findView(R.id.id_tv_data_name);
        dataTimeView = (TextView) findView(R.id.id_tv_data_time);
        lookButton = (Button) findView(R.id.id_btn_look);
        manageNoteView = (TextView) bindView(R.id.id_tv_manageNote);
        lookUserView = (TextView) bindView(R.id.id_tv_lookUser);
        teamNameView = (TextView) bindView(R.id.id_tv_teamName);
        progressView = (TextView) bindView(R.id.id_tv_user_progress);
        shareButton = (ImageView) bindView(R.id.im_share);
        // The share slot is repurposed as a call button; tapping it shows ContactDialog with
        // userPhone.
        shareButton.setImageResource(R.drawable.call_phone);
        shareButton.setVisibility(View.VISIBLE);
        manageLetterView = (TextView) bindView(R.id.id_tv_manageLetter);
        habitCardView = (TextView) bindView(R.id.id_tv_habitCard);
        dynamicView = (TextView) bindView(R.id.id_tv_dynamic);
        iconView = (ImageView) bindView(R.id.id_iv_icon);
        progressLabelView = (TextView) bindView(R.id.id_tv_pgName);

        remarkView = (TextView) bindView(R.id.id_tv_bz);
        remarkLayout = (LinearLayout) bindView(R.id.id_ll_bz);
        memberDataLayout = (FrameLayout) bindView(R.id.fl_member_data);
    }

    /**
     * Lists start empty so the picker or popup opened before a response shows nothing rather than
     * failing on null. Any of the Intent extras may be null.
     */
    private void initData() {
        teamList = new ArrayList<>();
        groupNames = new ArrayList<>();
        groupDataList = new ArrayList<>();
        memberBodyList = new ArrayList<>();
        currentIndex = 0;

        Intent intent = getIntent();
        teamId = intent.getStringExtra("tid");
        userId = intent.getStringExtra("userId");
        fromSource = intent.getStringExtra("from");
        homeDataId = intent.getStringExtra("did");
        memberId = intent.getStringExtra("mid");
        teamName = intent.getStringExtra("teamName");
        LogUtils.logError("tid==", teamId + " ;userId=" + userId + " ;teamName=" + teamName + " ;from=" + fromSource + " ;mid=" + memberId);

        // The two requests are not ordered; if the team list arrives, parseTeams may overwrite
        // teamName from the Intent.
        loadMemberInfo(); // 用户查看个人数据
        loadTeams(); // 用户查看小组列表
    }

    /************************************ 请求网络接口 start ************************************/

    private void loadMemberInfo() {
        // Runs at startup and after each member pick in the popup, always using the current
        // userId, teamId and memberId fields.
        LogUtils.logError("getInfo ", "tid=" + teamId + " ;userId=" + userId + " ;mid=" + memberId);
        loadingHelper.show();

        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("tid", teamId);
        // did is sent only for the homeData source; the contactList branch adds nothing, so other
        // sources send uid and tid, plus mid when present.
        if ("homeData".equals(fromSource)) { // 首页消息传did
            params.put("did", homeDataId);
        } else if ("contactList".equals(fromSource)) {
        }
        // When mid is omitted, showMemberInfo fills memberId from the response, so later reloads
        // send it.
        if (!TextUtils.isEmpty(memberId)) {// 有mid时才传
            params.put("mid", memberId);
        }

        LogUtils.logError("用户查看个人数据url", "http://api.example/json/toMember.htm");
        NetworkRequest.postWithParams(this, "http://api.example/json/toMember.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String text) {
                LogUtils.logError("用户查看个人数据info", text);
                UserMemberInfo info = JsonUtils.fromJson(text, UserMemberInfo.class);
                // A null parse or null body is only logged; status "1" renders the data; any other
                // status opens a dialog whose OK button closes the screen. The loading dialog is
                // dismissed on every success path.
                if (info == null || info.body == null)
                    LogUtils.logError("用户查看个人数据info", "JSON解析失败");
                else if ("1".equals(info.status))
                    showMemberInfo(info);
                else
                    showErrorDialog(info.msg);
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtils.logError("用户查看个人数据info", e + "");
                ToastUtils.showShortToast(UserDataActivity2.this, msg);
                loadingHelper.dismiss();
            }
        });
    }

    /************************************* 请求网络接口 end *************************************/

    // 显示个人信息
    private void showMemberInfo(UserMemberInfo info) {
        // Only the first body entry is used; an empty list returns early, leaving the previous
        // member's header and chart in place.
        UserMemberInfo.BodyBean bean = info.body.size() > 0 ? info.body.get(0) : null;
        if (bean == null) return;

        auditUrl = bean.auditUrl;
        memberName = bean.name;
        memberImages = bean.images;
        teamNameView.setText(bean.teamName);
        // The label is cleared together with the value so no bare "进度:" remains when progress is
        // empty.
        if (!TextUtils.isEmpty(bean.progress)) { // 进度
            progressLabelView.setText("进度:");
            progressView.setText(bean.progress);
        } else {
            progressLabelView.setText("");
            progressView.setText("");
        }

        userPhone = bean.userPhone;
        ImageLoader.displayAvatarImage(photoView, bean.images);
        // Only filled when empty; a member pick sets memberId before reloading, so this never
        // overrides a chosen member.
        if (TextUtils.isEmpty(memberId))
            memberId = bean.mid;

        // Example: sex 1, age 30 gives "name  (男/30) ". Sex 0 shows the name alone; any value
        // other than 0–2 leaves the previous text unchanged.
        if (bean.sex == 0)
            usernameView.setText(bean.name);
        else if (bean.sex == 1) // 1-男 2-女
            usernameView.setText(bean.name + "  (男/" + bean.age + ") ");
        else if (bean.sex == 2)
            usernameView.setText(bean.name + "  (女/" + bean.age + ") ");

        bindMemberData(bean);

    }


    // 绑定个人数据
    private void bindMemberData(UserMemberInfo.BodyBean bean) {
        // Stores the member's data JSON, tjCode and meteStr list, then rebinds the presenter and
        // redraws the chart for this member.
        dataJson = bean.data;
        tjCode = bean.tjCode;
        meteStrList = bean.meteStr;
        LogUtils.logError("data=", dataJson);
        LogUtils.logError("tjCode=", tjCode);
        LogUtils.logError("meteStrList=", meteStrList != null ? meteStrList.size() + "" : "0");

        if (meteStrList != null) {
            for (UserMemberInfo.MeteStrBean chartInfo : meteStrList) { // 折线图数据
                LogUtils.logError("chartInfo 折线图数据===", chartInfo.toString());
            }
        }

        /**************************** 循环插入item */
        presenter.bindViewsWithIcon(dataRecycler, dataNameView, iconView, null, dataTimeView, MSG_TIME, MSG_NAME, false, userId);
        // Draws the trend chart into memberDataLayout from the raw data string, tjCode and
        // meteStrList.
        presenter.loadTrendChart(dataJson, tjCode, meteStrList, memberDataLayout);
    }

    /******************************************** 点击响应事件 start ********************************************/
    // 点击事件绑定
    private void bindClicks() {
        // The popup buttons, mask and group selector are not registered here; they get this
        // listener when their popups are first built.
        backButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
        manageNoteView.setOnClickListener(this);
        lookUserView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        manageLetterView.setOnClickListener(this);
        habitCardView.setOnClickListener(this);
        dynamicView.setOnClickListener(this);
        bindView(R.id.id_tv_task).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("tid", teamId);
        bundle.putString("userId", userId);
        bundle.putString("from", "mavin");
        LogUtils.logError("tid==", teamId + " ;userId=" + userId);
        switch (v.getId()) {
            // Both exits, this button and onBackPressed, return RESULT_OK with isRead=true for the
            // homeData source.
            case R.id.im_fanhui: // 返回
                shareHelper.dismiss();
                if ("homeData".equals(fromSource)) { // 返回刷新消息列表
                    Intent intent = new Intent();
                    intent.putExtra("isRead", true);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.id_tv_manageNote: // 数据备注
                openActivity(DataManageNoteActivity.class, new String[]{
                        "tid", teamId, "userId", userId});
                break;
            case R.id.id_tv_manageLetter: // 管理信
                openActivity(ManageLetterActivity.class, new String[]{
                        "from", "userData", "tid", teamId, "userId", userId});
                break;
            case R.id.id_tv_habitCard: // 习惯打卡
                openActivity(PunchCardDetailActivity.class, new String[]{
                        "uid", userId, "from", "UserDataActivity"});
                break;
            case R.id.id_tv_dynamic: // 动态
                openActivity(DynamicListActivity.class, new String[]{
                        "tid", teamId,
                        "userId", userId});
                break;
            case R.id.id_tv_task: // 全部计划
                openActivity(com.lanranor.dkzj.ui.group.AllTaskActivity.class, new String[]{
                        "from", "infomation", "tid", teamId, "userId", userId});
                break;
            case R.id.id_iv_user_photo: // 联系人照片
                openChat(); // 开启聊天界面
                break;
            case R.id.id_tv_lookUser: // 管理页面
                openActivity(UserHealthDataActivity.class, new String[]{"userId", userId, "auditUrl", auditUrl});
                break;
            case R.id.id_btn_look: // 查看组成员(切换小组)
                showGroupPopup();
                break;
            // The mask inside the member popup; closing through dismissPopup also restores the
            // window's alpha.
            case R.id.id_view: // 蒙层
                dismissPopup();
                break;
            case R.id.im_share: // 联系电话
                // The finishing check avoids showing a dialog on a closing window. userPhone is
                // null until member info has loaded.
                if (shareHelper != null && !this.isFinishing()) {
                    shareHelper.setPhoneNumber(userPhone);
                    shareHelper.show();
                }
                break;
            case R.id.btnCancel: // 选组件-取消
                // groupPopup is non-null here because btnCancel only receives this listener after
                // the popup is built.
                groupPopup.dismiss();
                break;
            case R.id.btnSubmit: // 选组件-确定
                confirmGroup();
                break;
            case R.id.id_tv_select_group: // 选择小组
                showGroupPicker();
                break;
        }
    }

    // 开启聊天界面
    private void openChat() {
        // The name and avatar come from the last loaded member info and are null before it
        // arrives.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", String.valueOf(userId));
        intent.putExtra("userNickName", memberName);
        intent.putExtra("chatType", 1);
        intent.putExtra("avatarOfOhter", memberImages);
        intent.putExtra("nickNameOfOhter", memberName);
        startActivity(intent);
    }

    // 点击"确定"选择小组之后
    private void confirmGroup() {
        // groupWheel is null until showGroupPicker has run once.
        if (groupWheel == null) return;

        // Example: with three teams, picking position 1 sets teamName to the second name and
        // requests members of teamList.get(1).tid.
        int currentPosition = groupWheel.getCurrentItem();
        LogUtils.logError("currentPosition", currentPosition + " groupInfos size=" + teamList.size());
        groupPopup.dismiss();

        // Both lists are bounds-checked separately because either may be shorter than the wheel's
        // position.
        if (currentPosition < groupNames.size())
            teamName = groupNames.get(currentPosition);
        // A local copy falls back to the prompt text when no name is known; the field itself keeps
        // its value.
        String teamName = TextUtils.isEmpty(this.teamName) ? "点击选择小组" : this.teamName;
        selectGroupView.setText(teamName);

        // teamId is not changed here; it only follows the new team once a member from the
        // refreshed list is tapped.
        if (currentPosition < teamList.size())
            loadAllMembers(teamList.get(currentPosition).tid);

    }

    /*************************************** 选择小组 start ***************************************/

    // 用户查看小组列表
    private void loadTeams() {
        // Uses the stored uid of the signed-in user (default 0), not the viewed member's userId.
        String url = "http://api.example/mavin/teamListForContacts.htm?uid=" + SpUtils.getLong("uid", 0, this);

        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String text) {
                LogUtils.logError("获取所有小组info", text);
                ContactListXiaozuInfo info = JsonUtils.fromJson(text, ContactListXiaozuInfo.class);
                if (info == null || info.body == null)
                    LogUtils.logError("获取所有小组info", "JSON解析失败");
                else if ("1".equals(info.status) && info.body.size() > 0)
                    parseTeams(info);
                else
                    ToastUtils.showShortToast(context, info.msg);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtils.logError("获取所有小组error", e + "");
                ToastUtils.showShortToast(context, msg);
            }
        });

    }

    // 保存用户小组信息
    private void parseTeams(ContactListXiaozuInfo info) {
        // Only the first body entry's teamList is used. Example: if teamId is "7" and entry 2 has
        // tid "7", teamName becomes entry 2's name, overriding the Intent extra.
        teamList = info.body.get(0).teamList;
        groupNames.clear();
        for (int i = 0; i < teamList.size(); i++) {
            groupNames.add(teamList.get(i).name);
            if (teamId != null && teamId.equals(teamList.get(i).tid)) // 当前小组的名称
                teamName = teamList.get(i).name;
        }
    }

    // 显示错误提示框
    private void showErrorDialog(final String message) {
        // Returns early if the activity is gone, since showing a dialog would need a live window.
        if (isDestroyed() || isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(UserDataActivity2.this, message);
                // Only OK is offered, and it both dismisses the dialog and finishes the activity,
                // so any non-"1" member response closes the screen, even after a member switch.
                dialog.cancelButton.setVisibility(View.GONE);
                dialog.show();
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UserDataActivity2.this.finish();
                    }
                });
            }
        });
    }

    // 显示选组件
    private void showGroupPicker() {
        // Builds the popup once. The adapter is reset on every showing so the wheel reflects the
        // latest groupNames.
        LogUtils.logError("selectGroup ", groupNames.size() + "");
        if (groupPopup == null) {
            groupPopup = new PopupWindow();
            // 底部View
            bottomView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_wheel_option, null);
            bottomContainer = (LinearLayout) bottomView.findViewById(R.id.ll_container);
            submitButton = (TextView) bottomView.findViewById(R.id.btnSubmit);
            cancelButton = (Button) bottomView.findViewById(R.id.btnCancel);
            groupWheel = (WheelView) bottomView.findViewById(R.id.wv_option);

            groupPopup.setContentView(bottomView);
            groupPopup.setOutsideTouchable(true);
            groupPopup.setFocusable(true);
            // A background drawable is set so that, on older platform versions, outside touches
            // and the back key can dismiss the popup.
            groupPopup.setBackgroundDrawable(new BitmapDrawable());
            groupPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // The popup fills the screen while its content sits in ll_container; taps above that
            // container are treated as cancel.
            groupPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            groupWheel.setCyclic(false); // 不能循环滚动
            groupWheel.setTextSize(16); // 设置文本大小

            submitButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        groupWheel.setAdapter(new WheelArrayAdapter<String>(groupNames));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        bottomContainer.startAnimation(animation);
        // Anchored to the first child of the content root and centred, because a full-screen popup
        // needs no specific anchor.
        groupPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
        // Replaced on every showing. Example: with the container top at 1200 px, a release at
        // y=400 dismisses the popup and one at y=1300 does not; every touch reaching bottomView is
        // consumed.
        bottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int height = bottomView.findViewById(R.id.ll_container).getTop();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && y < height)
                    groupPopup.dismiss();
                return true;
            }
        });

    }

    // 显示组成员选择popup
    private void showGroupPopup() {
        // Built lazily once; selectGroupView is assigned only here, so confirmGroup and
        // showMemberList depend on this popup having been created first.
        if (groupSelectPopup == null) {
            groupSelectPopup = new PopupWindow(this);
            View groupView = View.inflate(this, R.layout.popup_select_group, null);
            groupSelectPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            groupSelectPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            groupSelectPopup.setBackgroundDrawable(new BitmapDrawable());
            groupSelectPopup.setFocusable(true);
            groupSelectPopup.setOutsideTouchable(true);
            groupSelectPopup.setContentView(groupView);

            popupContainer = (LinearLayout) groupView.findViewById(R.id.ll_popup);
            popupMask = groupView.findViewById(R.id.id_view);
            selectGroupView = (TextView) groupView.findViewById(R.id.id_tv_select_group);
            memberRecycler = (RecyclerView) groupView.findViewById(R.id.id_recycle_member);
            popupMask.setOnClickListener(this);
            selectGroupView.setOnClickListener(this);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        popupContainer.startAnimation(animation);
        groupSelectPopup.showAtLocation(lookButton, Gravity.BOTTOM, 0, 0);

        LogUtils.logError("showPopupWindow", teamId);
        // Until a member list has loaded successfully, every opening fetches members for teamId;
        // afterwards the cached list of whichever team was loaded last is shown.
        if (useAdminHome) // 首次显示popup时请求组成员
            loadAllMembers(teamId);
        else // 以后都使用本地数据显示popup
            showMemberList(loadedTeamId);
    }

    // 请求小组所有成员
    private void loadAllMembers(final String tid) {
        // Called both from the popup and after a wheel pick; each success replaces the cached list
        // and its team id.
        loadingHelper.show();

        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);

        LogUtils.logError("所有组成员接口url", "http://api.example/json/adminHome1.htm");
        NetworkRequest.postWithParams(this, "http://api.example/json/adminHome1.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String text) {
                LogUtils.logError("所有组成员接口info", text);
                allMemberInfo = JsonUtils.fromJson(text, AllMemberInfo.class);
                if (allMemberInfo == null)
                    LogUtils.logError("所有组成员接口info", "JSON解析失败");
                else if ("1".equals(allMemberInfo.status)) {
                    // Switches showGroupPopup to the cached path for all later openings.
                    useAdminHome = false; // 以后都使用本地数据显示popup
                    loadedTeamId = tid;
                    showMemberList(tid);
                } else
                    ToastUtils.showShortToast(UserDataActivity2.this, allMemberInfo.msg);
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtils.logError("所有组成员接口info", e + "");
                ToastUtils.showShortToast(context, msg);
                loadingHelper.dismiss();
            }
        });

    }

    // 显示组成员列表
    private void showMemberList(final String tid) {
        // The list is copied into memberBodyList so the adapter holds this class's own list
        // instance.
        memberBodyList.clear();
        memberBodyList.addAll(allMemberInfo.body);
        String teamName = !TextUtils.isEmpty(this.teamName) ? this.teamName : "点击选择小组";
        selectGroupView.setText(teamName);

        // 显示组成员列表
        LinearLayoutManager memberLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        memberRecycler.setLayoutManager(memberLayout);
        memberAdapter = new MemberRecycleAdapter(context, memberBodyList);
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click position outside the copied list.
                if (position >= memberBodyList.size()) return;

                dismissPopup();
                // The tapped member's uid and mid replace the current ones, and teamId takes the
                // list's team, so the reload shows that member in that team.
                userId = memberBodyList.get(position).uid;
                memberId = memberBodyList.get(position).mid;
                teamId = tid;
                LogUtils.logError("setMemberInfo==", teamId);
                loadMemberInfo();
            }
        });

    }

    /**
     * Closes the member popup and restores full window opacity and clears the dim flag.
     */
    private void dismissPopup() {
        groupSelectPopup.dismiss();
        resetWindowAlpha();
    }

    private void resetWindowAlpha() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    /*************************************** 选择小组 end ***************************************/

    /******************************************** 点击响应事件 end ********************************************/

    @Override
    public void onBackPressed() {
        if ("homeData".equals(fromSource)) { // 返回刷新消息列表
            Intent intent = new Intent();
            intent.putExtra("isRead", true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs and popups are dismissed so no window stays attached to a destroyed
        // activity.
        super.onDestroy();
        shareHelper.dismiss();
        loadingHelper.dismiss();

        if (groupSelectPopup != null && groupSelectPopup.isShowing())
            groupSelectPopup.dismiss();
        if (groupPopup != null && groupPopup.isShowing())
            groupPopup.dismiss();
    }

    /**
     * Created on the thread constructing the activity and uses that thread's Looper, so its
     * messages update views on that thread.
     */
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reads "time" and "data" from the message; sets the time text, renames the first
                // presenter.metaList entry when the list is non-empty, then asks the presenter to
                // refresh values for that time.
                case MSG_TIME: // 循环插入item,改变显示时间
                    Bundle bundleTime = msg.getData();
                    String timeStr = (String) bundleTime.get("time");
                    String selectDataName = (String) bundleTime.get("data");
                    if (dataTimeView != null)
                        dataTimeView.setText(timeStr);
                    // 更新数据名(血压、身高...)
                    if (null != presenter.metaList && presenter.metaList.size() > 0)
                        presenter.metaList.get(currentIndex).name = selectDataName;
                    LogUtils.logError("msg_time", timeStr);
                    LogUtils.logError("msg_data", selectDataName);
                    presenter.updateValues(timeStr);
                    break;
                // Reads "name", "enName" and "icon"; shows the icon and sets the title to the name
                // followed by "数据走势". enName is only logged.
                case MSG_NAME: // 循环插入item,改变item_data名称
                    Bundle bundleName = msg.getData();
                    String name = (String) bundleName.get("name");
                    String enName = (String) bundleName.get("enName");
                    String icon = (String) bundleName.get("icon");
                    ImageLoader.displayImageNoPrefix(iconView, icon);
                    dataNameView.setText(ViewUtils.concat(name, "数据走势"));
                    LogUtils.logError("msg_name", name);
                    LogUtils.logError("msg_enName", enName);
                    break;
            }
        }
    };


}
