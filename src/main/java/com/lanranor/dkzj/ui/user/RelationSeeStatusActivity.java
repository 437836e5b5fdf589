/*
 * Lets the user set whether one friend may view their profile, using a single switch. initViews
 * reads the friend bean from the intent extra "bean". When it is present, loadSeeStatus fetches
 * that friend's current setting by rid and applySeeStatus sets the switch to match. A tap on the
 * switch asks the server for the opposite state. The switch changes only after the server accepts,
 * and a contacts refresh event then goes out on EventBus. If "bean" is missing, no request is ever
 * sent.
 */
package com.lanranor.dkzj.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.FindAllFriendInfo;
import com.lanranor.dkzj.info.FindOtherSeeStatusInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class RelationSeeStatusActivity extends BaseActivity {

    ImageView backButton;
    RelativeLayout switchLayout;
    EaseSwitchButton seeSwitch;

    /**
     * Set only in initViews from the "bean" extra; every network call in this class is skipped
     * while it is null.
     */
    FindAllFriendInfo.FriendListBean friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_see_status);
        // Must run before the null check below, because this call is what assigns friend.
        initViews();
        if (friend != null) {
            loadSeeStatus();
        }
        bindListeners();
    }

    private void loadSeeStatus() {
        String url = "http://api.app.example/json/findOtherSeeStatus.htm?rid=" + friend.rid;
        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                // Replies that fail to parse (null info) are ignored, so the switch keeps its
                // layout default and its row is never revealed.
                FindOtherSeeStatusInfo info = JsonUtils.fromJson(response, FindOtherSeeStatusInfo.class);
                if (info != null) {
                    applySeeStatus(info);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    private void applySeeStatus(FindOtherSeeStatusInfo info) {
        // Expects body to hold at least one entry: a first entry of "1" opens the switch, and any
        // other value closes it.
        if (info.body.get(0).equals("1")) {
            seeSwitch.openSwitch();
        } else {
            seeSwitch.closeSwitch();
        }
        // The switch row is shown only once a server reply has set the switch, never before.
        switchLayout.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        TextView titleView = (TextView) findView(R.id.tv_Overall_title);
        seeSwitch = (EaseSwitchButton) findView(R.id.switch_see);
        switchLayout = (RelativeLayout) findView(R.id.rl_switch_speaker);
        titleView.setText("设置查看资料权限");
        friend = getIntent().getParcelableExtra("bean");
        if (friend != null) {
            LogUtils.logError("传过来的rid", friend.rid);
            LogUtils.logError("传过来的seeStatus", friend.seeStatus);
        } else {
            LogUtils.logError("传过来的bean", "null");
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seeSwitch.setOnClickListener(new DebouncedClickListener(2000) {
            @Override
            public void onDebouncedClick(View v) {
                // The request carries the opposite of the current state: an open switch sends "0"
                // and a closed one sends "1". The switch itself is not flipped here.
                if (seeSwitch.isSwitchOpen()) {
                    setSeeStatus("0");
                } else {
                    setSeeStatus("1");
                }
            }
        });
    }

    private void setSeeStatus(final String status) {
        if (friend != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("rid", friend.rid);
            params.put("status", status);
            NetworkRequest.postWithParams(this, "http://api.app.example/json/setRelationSeeStatus.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                    ToastUtils.showShortToast(App.getAppContext(), info.msg);
                    // Only status "1" counts as accepted; it posts the contacts refresh event and
                    // moves the switch to the requested state. Any other status leaves the switch
                    // as it was, after the toast shows the server message.
                    if (info.status.equals("1")) {
                        EventBus.getDefault().post(new EventNewMsg("刷新联系人"));
                        if (status.equals("1")) {
                            seeSwitch.openSwitch();
                        } else {
                            seeSwitch.closeSwitch();
                        }
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {

                }
            });
        }
    }
}
