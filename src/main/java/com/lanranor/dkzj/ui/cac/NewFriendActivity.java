package com.lanranor.dkzj.ui.cac;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FindFriendInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.ui.adapter.FindFriendAdapter;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//App中添加新的朋友的Activity
public class NewFriendActivity extends BaseActivity {
    TextView titleView;//标题
    ImageView backButton;//返回
    EditText searchInput;//输入搜索
    ListView resultList;//搜索结果
    LinearLayout searchLayout;//点击搜索

    FindFriendAdapter friendAdapter;
    ArrayList<FindFriendInfo.BodyBean> friends = new ArrayList<FindFriendInfo.BodyBean>();
   LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);

        initViews();

        setupSearchInput();
    }

    //设置输入搜索
    private void setupSearchInput() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed. Other actions return false so the
                // default editor handling still runs.
                boolean handle=false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search(searchInput.getText().toString());
                    handle=true;

                }
                return handle;
            }
        });
    }

    private void initViews() {
        loadingDialog= LoadingDialog.create(NewFriendActivity.this);
        searchInput=findView(R.id.et_cac);
        titleView = findView(R.id.tv_Overall_title);
        titleView.setText("新的朋友");
        backButton = findView(R.id.im_fanhui);
        resultList = findView(R.id.lv_f);
        searchLayout = findView(R.id.ll_search);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logError("msg", "搜索");
            }
        });
    }

    //搜索
    private void search(String content) {
        // All spaces are removed, so "138 0013 8000" is sent as "13800138000". Input made only of
        // spaces sends no request.
        content = content.replace(" ", "");
        if (!content.isEmpty()) {
            // The dialog is dismissed in both onSuccess and onFailure, so every path that shows it
            // also hides it.
            loadingDialog.show();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", content);
            NetworkRequest.postWithParams(this, "http://app.example/json/findFriend.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String json) {
                    LogUtil.logError("查找好友result", json);
                    // If the response does not parse as FindFriendInfo, it is parsed again as
                    // SimpleInfo so the server's msg can be shown as a toast.
                    FindFriendInfo result = JsonUtils.fromJson(json, FindFriendInfo.class);
                    if (result == null) {
                        LogUtil.logError("Json解析失败", "查找好友Json");
                        SimpleInfo simpleInfo = JsonUtils.fromJson(json, SimpleInfo.class);
                        if (simpleInfo != null) {
                            ToastUtils.showShortToast(App.getInstance(), simpleInfo.msg);
                        }
                    }else {

                        showResults(result);
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    loadingDialog.dismiss();
                }
            });
        }
    }
    //显示搜索结果
    private void showResults(FindFriendInfo result) {
        // The adapter holds this same list object, so it is refilled in place rather than
        // reassigned. The adapter is created once, on the first result, and only notified after
        // that.
        friends.clear();
        friends.addAll(result.body);
        if (friendAdapter == null) {
            friendAdapter = new FindFriendAdapter(this, friends,loadingDialog);
            resultList.setAdapter(friendAdapter);
        } else {
            friendAdapter.notifyDataSetChanged();
        }
    }


}
