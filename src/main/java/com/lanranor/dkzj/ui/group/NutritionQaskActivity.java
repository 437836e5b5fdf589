/*
 * Loads the members of a group, given as the "gid" extra, into a list and opens a one-to-one chat
 * with the member that is tapped. onCreate binds views, starts the asynchronous member request,
 * then sets listeners. The members list and its adapter are filled together in the success
 * callback and stay null until then. An empty image is shown when parsing fails, when the status
 * is not "1", or when the body is empty.
 */
package com.lanranor.dkzj.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AllMemberInfo;
import com.lanranor.dkzj.ui.adapter.ChatMemberAdapter;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小组成员
 */
public class NutritionQaskActivity extends BaseActivity {
	private ListView listView;
	private ImageView backButton;
    private ChatMemberAdapter adapter;
    private ImageView emptyImage;
    private TextView titleText;
    
    /**
     * Filled together with adapter after a successful load. Both are null before then, which
     * onResume and the click handler check.
     */
    private List<AllMemberInfo.BodyBean> members;
	private String groupId;
    private LoadingDialog loadingDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qask);
        initViews();
        initData();
        setListeners();
	}

    private void initViews() {
        emptyImage = (ImageView) findView(R.id.im_null);
        listView = (ListView) findViewById(R.id.id_listview_qask);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleText = (TextView) findViewById(R.id.tv_Overall_title);
        titleText.setText("小组成员");
    }
    private void initData() {
        loadingDialog = LoadingDialog.create(this);
        groupId = getIntent().getStringExtra("gid");
        loadingDialog.show();
        loadMembers();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Guards the adapter, which exists only once members is set; after that, the rows are
        // redrawn each time the screen resumes.
        if (members != null) {
            adapter.notifyDataSetChanged();
        }
    }
    private void loadMembers() {
        long uid = SpUtils.getLong("uid", 0, App.getContext());
        Map<String, Object> param = new HashMap<>();
        // The group id is sent as tid, together with the stored uid (0 if none is stored).
        param.put("tid", groupId);
        param.put("uid", uid);
        String url = "http://server.example/json/getTeamMemberByUid.htm";
        HttpRequest.postWithParams(this, url, param, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String m) {
                LogUtil.logError("小组成员info", m);
                AllMemberInfo memberInfo = JsonParser.fromJson(m, AllMemberInfo.class);
                if (memberInfo == null) {
                    LogUtil.logError("小组成员info", "JSON解析失败");
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    // Only status "1" with a non-empty body shows the list. Otherwise the empty
                    // image appears and the response's msg is toasted.
                    if (memberInfo.status.equals("1")) {
                        if (memberInfo.body != null && memberInfo.body.size() > 0) {
                            emptyImage.setVisibility(View.INVISIBLE);
                            members = memberInfo.body;
                            // A new adapter is built on each successful load, over the same list
                            // object that the click handler reads.
                            adapter = new ChatMemberAdapter(NutritionQaskActivity.this, members);
                            listView.setAdapter(adapter);
                        } else {
                            emptyImage.setVisibility(View.VISIBLE);
                            ToastUtils.showShortToast(NutritionQaskActivity.this, memberInfo.msg);
                        }
                    } else {
                        emptyImage.setVisibility(View.VISIBLE);
                        ToastUtils.showShortToast(NutritionQaskActivity.this,memberInfo.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String m) {
                // On failure the empty image keeps whatever visibility it had, and only a toast is
                // shown.
                loadingDialog.dismiss();
                LogUtil.logError("小组成员", String.valueOf(ex.getMessage()));
                ToastUtils.showShortToast(NutritionQaskActivity.this, m);
            }
        });
    }
	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (members != null) {
                    // position indexes members directly because the adapter was built over this
                    // same list.
                    AllMemberInfo.BodyBean bodyBean = members.get(position);
                    String userId = bodyBean.uid;
                    String userName = bodyBean.name;
                    String avatar = bodyBean.images;
                    Intent intent = new Intent(NutritionQaskActivity.this, ChatActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("userNickName", userName);
                    // chatType 1 is passed along with the member's uid, name and images. The name
                    // fills both nickname extras.
                    intent.putExtra("chatType", 1);
                    intent.putExtra("avatarOfOhter", avatar);
                    intent.putExtra("nickNameOfOhter", userName);
                    startActivity(intent);
                }
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
