package com.lanranor.dkzj.ui.cac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.friendrequest.FriendRequestAdapter;

import db.UnreadCounter;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FindAllRelationLogInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtil;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//用户的消息的Activity：显示所有好友请求历史
public class NewFriendsMsgActivity2 extends BaseActivity {

    private ImageView backButton;

    private ListView requestList;

    private List<FindAllRelationLogInfo.ListBean> requests = new ArrayList<FindAllRelationLogInfo.ListBean>();
    FriendRequestAdapter requestAdapter;

    UnreadCounter unreadCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_msg);
        initViews();
        loadRequests();
    }

    private void loadRequests() {
       // The counter is created before the request so the callback can set it. refreshRequests
       // also relies on it being set here.
       unreadCounter=new UnreadCounter(this);
        // The uid falls back to 0 when none is stored.
        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        NetworkRequest.postWithParams(this, "http://app.example/json/findAllRelationLog.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logError("查询请求状态result", json);
                FindAllRelationLogInfo result = JsonUtils.fromJson(json, FindAllRelationLogInfo.class);
                if (result != null) {
                    // Only the list in the first body element is used.
                    requests.addAll(result.body.get(0).list);
                    // The adapter is created here, on the first successful load. refreshRequests
                    // reuses it and only notifies it.
                    requestAdapter = new FriendRequestAdapter(NewFriendsMsgActivity2.this, requests);
                    requestList.setAdapter(requestAdapter);
                    // The unread state is binary: 1 if any request has status 0, otherwise 0. For
                    // example, statuses [1, 0, 2] give 1 however many are pending.
                    boolean hasRequest=false;
                    for (FindAllRelationLogInfo.ListBean listBean:result.body.get(0).list){
                        if (listBean.status==0){
                            LogUtil.logError("查询请求","有一条未处理请求");
                            hasRequest=true;
                            break;
                        }
                    }
                    LogUtil.logError("新的朋友所有请求通知initData","红点通知"+(hasRequest?1:0));
                    unreadCounter.setCount(hasRequest?1:0);

                } else {
                    LogUtil.logError("Json解释错误", "查询请求状态");
                }
            }

            // On failure the list and the counter stay as they were.
            @Override
            public void onFailure(Exception error, String msg) {

            }
        });
    }

    private void initViews() {
        backButton = findView(R.id.im_fanhui);
        requestList = findView(R.id.lv_list);
        ImageView addFriendBtn=findView(R.id.im_cac_jia);
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFriendsMsgActivity2.this,NewFriendActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //刷新所有请求
    public void refreshRequests() {

        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        NetworkRequest.postWithParams(this, "http://app.example/json/findAllRelationLog.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logError("查询请求状态result", json);
                FindAllRelationLogInfo result = JsonUtils.fromJson(json, FindAllRelationLogInfo.class);
                if (result != null) {
                    // The list is cleared and refilled in place because the adapter holds this
                    // same list. This method depends on the adapter and counter created by a
                    // successful loadRequests.
                    requests.clear();
                    requests.addAll(result.body.get(0).list);
                    requestAdapter.notifyDataSetChanged();
                    boolean hasRequest=false;
                    for (FindAllRelationLogInfo.ListBean listBean:result.body.get(0).list){
                        if (listBean.status==0){
                            LogUtil.logError("查询请求","有一条未处理请求");
                            hasRequest=true;
                            break;
                        }
                    }
                    LogUtil.logError("新的朋友所有请求通知refresh","红点通知"+(hasRequest?1:0));
                    unreadCounter.setCount(hasRequest?1:0);

                } else {
                    LogUtil.logError("Json解释错误", "查询请求状态");
                }
            }

            // On failure the previously shown requests and the red-dot count are kept.
            @Override
            public void onFailure(Exception error, String msg) {

            }
        });
    }
}
