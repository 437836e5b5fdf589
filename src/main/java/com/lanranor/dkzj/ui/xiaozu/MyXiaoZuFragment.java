package com.lanranor.dkzj.ui.xiaozu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.fragment.BaseFragment;
import com.lanranor.dkzj.info.EventInXiaoZu;
import com.lanranor.dkzj.info.EventgetUnreadMessageCount;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.XiaoZuInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.cac.ConversationAndContactsActivity;
import com.lanranor.dkzj.ui.im.ImManager;
import com.app.utils.EditTextDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import db.UnreadCounter;
import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment listing all groups, with a header row that opens the user's own groups. It also keeps
 * the unread-message dot current from IM counts, contact broadcasts and EventBus events.
 */
public class MyXiaoZuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    private LoadingDialog sessionLoadingDialog;
    private NetworkChecker networkHelper;
    private long userId = 0;
    private XiaoZuInfo xiaoZuInfo;
    LoadMoreAdapter adapter;
    View headView;
    RelativeLayout headLayout;
    TextView titleView;
    View dotView,communicateView;
    private BroadcastReceiver contactReceiver;
    /**
     * what-code for unread-count messages. The handler refreshes the dot for any code.
     */
    private static final int MSG_UNREAD_COUNT = 2;
    private int unreadMessageCount = 0;
    private LocalBroadcastManager broadcastManager;
    private UnreadCounter unreadCounter;
    /**
     * The loading dialog is shown only on the first fetch. Later refreshes rely on the swipe
     * spinner.
     */
    private boolean firstLoad=true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xiaozu, container, false);
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy. Registering twice would throw in
        // EventBus, so initView must run only once per instance.
        EventBus.getDefault().register(this);
        registerContactReceiver();
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
        }
        networkHelper = NetworkChecker.getInstance();
        userId = LoginHelper.getUid();
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        dotView = findView(R.id.iv_dot);
        communicateView = findView(R.id.rl_iv_communicate);
        titleView = (TextView) findView(R.id.tv_Overall_title);

        //标题
        titleView.setText("小组");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));

        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapterWithProgress(adapter = new LoadMoreAdapter(getContext()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

                return new XiaoZuViewHolder(parent);
            }
        });
        // This dialog is created but is not shown anywhere in this class.
        sessionLoadingDialog = LoadingDialog.create(activity);

        //头布局
        adapter.addHeader(new LoadMoreAdapter.HeaderProvider() {
            @Override
            public View onCreateView(ViewGroup viewGroup) {
                headView = View.inflate(App.getAppContext(), R.layout.activity_xiaozu_head, null);
                // The header stays invisible until the first successful response, so it does not
                // appear over an empty or failed list.
                headView.setVisibility(View.INVISIBLE);
                headLayout=(RelativeLayout) headView.findViewById(R.id.rl_h_);
                headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.logError("msg","我的小组");
                        Intent intent=new Intent(getContext(),MyXiaoZuActivity.class);
                        startActivity(intent);
                    }
                });
                return headView;
            }

            @Override
            public void onBindView(View view) {

            }
        });

        //item点击
        adapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // isMember == 1 opens the group. Otherwise, isInvitation == 1 asks for an
                // invitation code first. Any other value applies to join directly with an empty
                // code.
                long isMember = xiaoZuInfo.body.get(position).isMember;
                long isInvitation = xiaoZuInfo.body.get(position).isInvitation;
                long sid = xiaoZuInfo.body.get(position).sid;
                if (isMember == 1) {
                    Intent intent = new Intent(getContext(), XiaoZuDetailsActivity2.class);
                    intent.putExtra("sid", "" + sid);
                    startActivity(intent);
                } else {
                    if (isInvitation == 1) {
                        showInviteDialog(sid);
                    } else {
                        applyToJoin("", sid);
                    }
                }
            }
        });


        //网络错误
        adapter.setError(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

        recyclerView.setRefreshListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkHelper.isNetworkAvailable(getContext())) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    // Unlike MyXiaoZuActivity, the adapter is not cleared here. It is cleared only
                    // after a response parses, so old rows stay visible while loading and after
                    // failures.
                    loadAllXiaoZu();
                }
            }
        }, 500);
    }

    public void loadAllXiaoZu() {

        if (firstLoad){
            if (loadingDialog != null) {
                loadingDialog.show();
            }

        }
        String url = "http://api.circle.example/json/getAllSocialCircle.htm?uid=" + userId;
        LogUtils.logError("全部小组url", url);
        NetworkRequest.post(getContext(), url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {

                LogUtils.logError("全部小组", result);

                if (headView != null) {
                    headView.setVisibility(View.VISIBLE);

                }

                xiaoZuInfo = JsonUtils.fromJson(result, XiaoZuInfo.class);
                if (xiaoZuInfo != null && xiaoZuInfo.body != null) {

                    // The old rows are replaced only when the new data parsed. A parse failure
                    // keeps the previous list.
                    adapter.clear();
                    if (xiaoZuInfo.body.size() == 0) {
                        adapter.addAll((Collection) null);
                    } else {
                        adapter.addAll(xiaoZuInfo.body);
                    }

                } else {
                    LogUtils.logError("Json解析失败", "全部小组");
                }
                // firstLoad is cleared only on success, so after a failed first fetch the next
                // fetch shows the dialog again.
                loadingDialog.dismiss();

                firstLoad=false;

            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("mssg", error.getMessage());
                ToastUtils.showShortToastBottom(App.getAppContext(), msg);
                recyclerView.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterContactReceiver();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted after a successful join, so the list reloads and shows the new membership.
     */
    public void onEventMainThread(EventInXiaoZu event) {
        LogUtils.logError("onEventMainThread", event.getMsg() + "");
        onRefresh();
    }


    @Override
    protected void initListener() {
        super.initListener();
        // A 100 ms debounce keeps a double tap from opening two conversation screens.
        communicateView.setOnClickListener(new DebouncedClickListener(100) {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent=new Intent(getContext(), ConversationAndContactsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showInviteDialog(long sid) {
        final EditTextDialog editTextDialog = new EditTextDialog(getContext(), "邀请码");
        editTextDialog.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The invitation code is limited to digits and at most 6 characters. An empty entry is
        // rejected with a prompt and is never sent.
        editTextDialog.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editTextDialog.show(new EditTextDialog.TextInputCallback() {
            @Override
            public void onConfirm(String valur) {
                LogUtils.logError("valur", valur);

                if (TextUtils.isEmpty(valur)) {
                    ToastUtils.showShortToast(App.getAppContext(), "请输入邀请码");
                } else {
                    applyToJoin(valur, sid);
                }
            }
        });
    }

    //申请加入小组
    private void applyToJoin(String invitation, long sid) {

        // The uid comes from SharedPreferences with a default of 0, not from LoginHelper as in the
        // list request.
        long uid = SpUtils.getLong("uid", 0, App.getAppContext());

        loadingDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("sid", sid);
        map.put("invitation", invitation);

        NetworkRequest.postWithParams(getContext(), "http://api.circle.example/json/applySocialCircleV2.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("申请小组result", result);
                SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
                if (simpleInfo != null) {
                    ToastUtils.showShortToast(App.getAppContext(), simpleInfo.msg);

                    // A status of "1" means the join succeeded. It then broadcasts EventInXiaoZu,
                    // which makes this fragment reload, and opens the group. Other statuses only
                    // show the server message.
                    if ("1".equals(simpleInfo.status)) {
                        EventBus.getDefault().post(new EventInXiaoZu("加入小组了"));
                        Intent intent = new Intent(getContext(), XiaoZuDetailsActivity2.class);
                        intent.putExtra("sid", "" + sid);
                        startActivity(intent);
                    }
                }

                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Exception error, String msg) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Nothing is posted until the dot view exists. msg.arg1 is set but not read: the handler
     * fetches the count again from ImManager.
     */
    public void postUnreadCount(int msgNum) {
        Message msg =   new Message();
        msg.arg1 = msgNum;
        msg.what = MSG_UNREAD_COUNT;
        if(dotView != null){
            handler.sendMessage(msg);
        }
    }

    protected Handler  handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UNREAD_COUNT:
                    LogUtils.logError("handler未读数量num=", unreadMessageCount + "");
                    refreshMsgDot();
                    break;

                default:
                    refreshMsgDot();
                    break;
            }
        };
    };


    /**
     * The dot shows when there are IM unread messages or unread contact counts. Otherwise it is
     * INVISIBLE rather than GONE, so the layout does not shift. The counter is created lazily on
     * first use.
     */
    private void refreshMsgDot() {
        unreadMessageCount = ImManager.getUnreadMessageCount();
        LogUtils.logError("G_msgNun==", unreadMessageCount + "");

        if (unreadCounter == null) {
            unreadCounter = new UnreadCounter(getActivity());
        }

        if (dotView != null) {
            if (unreadMessageCount > 0 || unreadCounter.getCount() > 0) {
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void registerContactReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        // Contact changes arrive as a local broadcast and only refresh the dot.
        filter.addAction("action_contact_changed");
        contactReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.logError("NavTwoFragment3—Receive", "联系人有变化");
                refreshMsgDot();
            }
        };
        broadcastManager.registerReceiver(contactReceiver, filter);
    }

    private void unregisterContactReceiver() {
        broadcastManager.unregisterReceiver(contactReceiver);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot is refreshed whenever the fragment returns to the foreground, in case counts
        // changed in another screen.
        refreshMsgDot();
    }

    public void onEventMainThread(EventgetUnreadMessageCount event) {
        LogUtils.logError("onEventMainThread", event.getMsg() + "");

        refreshMsgDot();
    }
}
