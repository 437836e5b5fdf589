package com.lanranor.dkzj.fragment_new;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.ContactTeamAdapter;

import db.UnreadCounter;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventgetUnreadMessageCount;
import com.lanranor.dkzj.info_new.ContactListXiaozuInfo;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui_new.ContactListXiaozuActivity;
import com.lanranor.dkzj.ui_new.FriendActivity;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactListXiaozuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private final static int MSG_REFRESH = 2;
    final String title = "小组列表";
    ListView teamListView;
    List<ContactListXiaozuInfo.TeamListBean> teamList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private boolean firstLoad = true;

    ContactTeamAdapter teamAdapter;
    private int unreadCount = 0;
    private UnreadCounter loadingDialog2;
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    LogUtils.logError("handler未读数量num=", unreadCount + "");
                    refreshAdapter();
                    break;
                default:
                    refreshAdapter();
                    break;
            }
        }

    };

    @Override
    protected View createView() {

        rootView = View.inflate(activity, R.layout.fragment_contact_list_xiaozu, null);

        initViews2();

        return rootView;
    }


    @Override
    protected void initViews() {

        if (firstLoad) {
            loadingDialog.show();
        }

        String url = "http://api.example/mavin/teamListForContacts.htm?uid=" + SpUtils.getLong("uid", 0, getActivity());

        NetworkRequest.post(getContext(), url, new NetworkRequest.Callback() {


            @Override
            public void onSuccess(String json) {


                LogUtils.logError("小组列表", json);
                teamList.clear();

                ContactListXiaozuInfo teamListInfo = JsonUtils.fromJson(json, ContactListXiaozuInfo.class);

                if (teamListInfo == null || teamListInfo.body == null || teamListInfo.body.isEmpty()) {

                    LogUtils.logError("小组列表", "Json解析失败");

                } else {

                    teamList.addAll(teamListInfo.body.get(0).teamList);


                }


                ContactListXiaozuInfo.TeamListBean listBean = new ContactListXiaozuInfo.TeamListBean();

                listBean.img = "";
                listBean.name = "我的好友";

                teamList.add(listBean);

                //通知数据刷新
                teamAdapter = new ContactTeamAdapter(teamList);
                teamListView.setAdapter(teamAdapter);
                dismissLoading();

            }

            @Override
            public void onFailure(Exception e, String msg) {
                dismissLoading();

            }
        });


        firstLoad = false;
        refreshAdapter();
    }


    private void initViews2() {

        EventBus.getDefault().register(this);

        teamListView = (ListView) findView(R.id.id_list_xiaozu);


        swipeRefresh = (SwipeRefreshLayout) findView(R.id.id_swipe_custom_make);
        SwipeRefreshUtils.setupSwipeRefresh(swipeRefresh, activity, this);


        teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (teamList != null) {


                    if (position == teamList.size() - 1) {

                        LogUtils.logError("小组列表", "我的好友");

                        Intent intent = new Intent(getContext(), FriendActivity.class);
                        startActivity(intent);

                    } else {
                        LogUtils.logError("小组列表", teamList.get(position).name);


                        Intent intent = new Intent(getContext(), ContactListXiaozuActivity.class);
                        intent.putExtra("tid", teamList.get(position).tid);
                        intent.putExtra("teamName", teamList.get(position).name);
                        startActivity(intent);
                    }

                }


            }
        });

    }


    @Override
    public void onRefresh() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                initViews();


            }
        }, 500);
    }


    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }


    public void reload() {
        initViews();
        refreshAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
    }


    public void onEventMainThread(EventgetUnreadMessageCount msgAll) {


        LogUtils.logError("onEventMainThread", "" + msgAll.getMsg());
        refreshAdapter();


    }

    public void notifyUnread(int unreadNum) {


        Message msg = new Message();
        msg.arg1 = unreadNum;
        msg.what = MSG_REFRESH;
        handler.sendMessage(msg);


    }

    private void refreshAdapter() {

        if (loadingDialog2 == null) {
            loadingDialog2 = new UnreadCounter(getContext());
        }

        if (teamAdapter != null) {
            teamAdapter.notifyDataSetChanged();
        }


    }


}
