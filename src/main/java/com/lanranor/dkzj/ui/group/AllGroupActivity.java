/*
 * Loads the members of one team, picked by the "tid" extra, from a server endpoint and shows them
 * in a grid. The grid gives way to an empty image when the request fails, the response is rejected
 * or the list is empty. Tapping a cell copies that member's uid, name and avatar into fields and
 * opens a small dialog. Its two buttons then read those fields to open either the member's data
 * screen or a one-to-one chat. The activity is registered on EventBus from onCreate to onDestroy,
 * so unread-message events can refresh the unread counts held in groupMembers and redraw the grid.
 */
package com.lanranor.dkzj.ui.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AllMemberInfo;
import com.lanranor.dkzj.info.EventgetUnreadMessageGid;
import com.lanranor.dkzj.info.GroupUserInfo;
import com.lanranor.dkzj.ui.adapter.ClassGridAdapter;
import com.lanranor.dkzj.ui.adapter.NullMemberAdapter;
import com.lanranor.dkzj.ui.datahealth.UserDataActivity2;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.app.utils.NetworkChecker;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.lanranor.dkzj.view.MyGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Shown in initData before the first request; both request callbacks dismiss it.
     */
    private LoadingDialog loadingHelper;
    private GroupUserInfo groupInfo;
    /**
     * Members whose unread counts are refreshed in onResume and on unread events; it starts empty
     * and is cleared before each pull-to-refresh reload.
     */
    private List<GroupUserInfo.MemberBean> groupMembers;
    private ImageView backButton;
    private MyGridView memberGrid;
    private ImageView emptyView;
    private ClassGridAdapter memberAdapter;
    /**
     * One dialog is built once in initDialog and reused for every member tap; only its text, image
     * and listeners change between taps.
     */
    private AlertDialog dialog;
    private View dialogView;
    private ImageView photoView;
    private TextView nameView;
    private TextView dataButton;
    private TextView chatButton;
    private String groupId;
    private String teamId;
    private TextView titleView;
    /**
     * userId, userName and userAvatar hold the member last tapped; openUserData and openChat read
     * them, so showMemberDialog must have set them first.
     */
    private String userId;
    private String userName;
    private String userAvatar;
    /**
     * The list last received from the server; grid positions index straight into it because the
     * grid adapter is built from it.
     */
    private ArrayList<AllMemberInfo.BodyBean> memberList;
    private NetworkChecker appSession;
    private boolean refreshing = false;
    private String teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_group);
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // initViews has to run before initData, because the request started there ends in
        // toggleEmptyView, which uses the views found here.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = ((ImageView) findViewById(R.id.im_fanhui));
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        titleView.setText("管理成员");
        memberGrid = (MyGridView) findViewById(R.id.id_grid_member);
        emptyView = (ImageView) findViewById(R.id.id_iv_member_null);

        initDialog();

    }

    private void initDialog() {
        // The dialog's custom layout is inflated here but only installed in showDialog, after the
        // dialog has been shown.
        dialog = new AlertDialog.Builder(this).create();
        dialogView = View.inflate(this, R.layout.chat_dialog, null);
        dialog.setCanceledOnTouchOutside(true);
        photoView = (ImageView) dialogView.findViewById(R.id.id_iv_photo);
        nameView = (TextView) dialogView.findViewById(R.id.id_tv_chat_name);
        dataButton = (TextView) dialogView.findViewById(R.id.dialog_data);
        chatButton = (TextView) dialogView.findViewById(R.id.dialog_chat);
    }

    private void initData() {
        appSession = NetworkChecker.getInstance();
        groupId = getIntent().getStringExtra("gid");
        teamId = getIntent().getStringExtra("tid");
        String from = getIntent().getStringExtra("from");
        // teamName is passed on to the user data screen by openUserData.
        teamName = getIntent().getStringExtra("teamName");

        LogUtil.logError("全部组员from==", from);
        LogUtil.logError("全部组员tid==", teamId);
        LogUtil.logError("teamName", teamName);

        groupMembers = new ArrayList<GroupUserInfo.MemberBean>();

        loadingHelper = LoadingDialog.create(this);
        loadingHelper.show();

        loadMembers();
    }

    /**
     * 获取全部成员
     */
    private void loadMembers() {
        // The team id is the only parameter sent, so the server's answer depends on it alone.
        final Map<String, Object> params = new HashMap<>();
        params.put("tid", teamId);
        final String ADMIN_URL = "http://api.example/json/adminHome1.htm";
        LogUtil.logError("所有组成员页面接口url", ADMIN_URL);
        HttpRequest.postWithParams(this, ADMIN_URL, params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.logError("所有组成员页面接口info", data);
                AllMemberInfo memberInfo = JsonParser.fromJson
                        (data, AllMemberInfo.class);
                // Unparsable JSON and a status other than "1" (or a null body) both show the empty
                // image, the latter with the server's message as a toast; only a "1" status with a
                // body reaches showMembers.
                if (memberInfo == null) {
                    LogUtil.logError("所有组成员页面接口info", "JSON解析失败");
                    toggleEmptyView(0);
                } else if ("1".equals(memberInfo.status) && memberInfo.body != null) {
                    showMembers(memberInfo);

                } else {
                    toggleEmptyView(0);
                    ToastUtils.showShortToast(AllGroupActivity.this, memberInfo.msg);
                }
                // Dismissed on every success path, after the views have been updated.
                loadingHelper.dismiss();

            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("所有组成员页面接口info", e + "");

                ToastUtils.showShortToast(AllGroupActivity.this, error);
                loadingHelper.dismiss();
                toggleEmptyView(0);
            }
        });

    }

    /**
     * 传 0 显示空视图，否则显示成员列表
     */
    private void toggleEmptyView(int gone) {
        // Any non-zero value means "show the list", so callers may pass a view constant such as
        // View.GONE.
        if (gone == 0) {
            emptyView.setVisibility(View.VISIBLE);
            memberGrid.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            memberGrid.setVisibility(View.VISIBLE);

        }

    }

    private void showMembers(AllMemberInfo allMemberInfo) {
        memberList = allMemberInfo.body;
        // A non-empty body, for example three members, gets a new adapter on each load; an empty
        // or null body shows the empty image instead.
        if (memberList != null && memberList.size() != 0) {
            // View.GONE is 8, which is non-zero, so this shows the grid and hides the empty image.
            toggleEmptyView(View.GONE);
            memberAdapter = new ClassGridAdapter(this, memberList);
            memberGrid.setAdapter(memberAdapter);
        } else {
            toggleEmptyView(0);
        }
    }

    private void setGroupMembers(GroupUserInfo groupInfo) {

        // Only the first body entry is read, and its members are appended, so groupMembers must be
        // cleared beforehand to avoid duplicates.
        GroupUserInfo.BodyBean bodyBean = groupInfo.body.get(0);
        if (bodyBean != null) {
            groupMembers.addAll(bodyBean.member);
            if (groupMembers != null && groupMembers.size() > 0) {
                for (GroupUserInfo.MemberBean info : groupMembers) {
                    // Unread counts are looked up by the member's uid converted to a string.
                    info.unreadMessages = ImManager.getUnreadMessageCount(String.valueOf(info.uid));
                }

            } else {
                // With no members the grid switches to a single column holding a placeholder
                // adapter with a fixed message.
                memberGrid.setNumColumns(1);
                memberGrid.setBackgroundColor(getResources().getColor(R.color.char_color12));
                memberGrid.setAdapter(new NullMemberAdapter(this, null, "还没有成员"));
            }

        }
    }

    private void initListeners() {
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that arrive before the first successful load, while memberList is
                // still null.
                if (memberList != null && memberList.size() > 0) {
                    AllMemberInfo.BodyBean member = memberList.get(position);
                    showMemberDialog(member);
                }
            }
        });

        backButton.setOnClickListener(this);

    }

    /**
     * 查看用户资料
     */
    private void openUserData() {
        Intent intent2 = new Intent(this, UserDataActivity2.class);
        intent2.putExtra("tid", teamId);
        intent2.putExtra("userId", userId);
        intent2.putExtra("teamName", teamName);

        // The whole member list goes along with the selected userId.
        intent2.putParcelableArrayListExtra("groupUsers", memberList);
        startActivity(intent2);
    }

    private void showMemberDialog(AllMemberInfo.BodyBean member) {
        userId = member.uid;
        userName = member.name;
        userAvatar = member.images;


        nameView.setText(userName);
        ImageCompressor.displayAvatarImage(photoView, member.images);

        // Listeners are attached on every tap; they all point to this activity, so onClick tells
        // the two buttons apart by view id.
        showDialog();
        dataButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }

    private void showDialog() {
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // AlertDialog builds its own layout when first shown, so the custom view is set after
        // show() to replace it.
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim); //添加动画

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.dialog_data:
                openUserData();
                // In both dialog branches the next screen is started before the dialog is
                // dismissed.
                dialog.dismiss();
                break;
            case R.id.dialog_chat:
                openChat();
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 聊天窗口
     */
    private void openChat() {
        // 进入聊天页面
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", String.valueOf(userId));
        intent.putExtra("userNickName", userName);
        // chatType 1 goes with the selected member's id, name and avatar, and the same name fills
        // both nickname extras.
        intent.putExtra("chatType", 1);
        intent.putExtra("avatarOfOhter", userAvatar);
        intent.putExtra("nickNameOfOhter", userName);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are recomputed whenever the activity returns to the foreground, for example after
        // leaving a chat, but only once an adapter exists.
        if (groupMembers != null && groupMembers.size() > 0 && memberAdapter != null) {
            for (GroupUserInfo.MemberBean info : groupMembers) {
                info.unreadMessages = ImManager.getUnreadMessageCount(String.valueOf(info.uid));
            }
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收未读消息通知
     */
    public void onEventMainThread(EventgetUnreadMessageGid event) {
        LogUtil.logError("onEven === gid  ", event.getGid());
        // Every member's unread count is refreshed, and the member whose uid matches the event
        // also gets the event's number stored in sys_msg.
        if (groupMembers != null && groupMembers.size() > 0) {
            for (GroupUserInfo.MemberBean info : groupMembers) {
                info.unreadMessages = ImManager.getUnreadMessageCount(String.valueOf(info.uid));
                if (info.uid.equals(event.getUid())) {
                    info.sys_msg = event.getNum();
                }
            }

        }
        // Redrawn even when groupMembers is empty, so a grid filled by showMembers still updates.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay groupMembers is cleared and the members are fetched again; on
        // success the grid gets a new adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                groupMembers.clear();
                loadMembers();
            }
        }, 500);
    }
}
