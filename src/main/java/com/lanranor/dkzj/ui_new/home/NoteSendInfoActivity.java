/*
 * Lets the user type a remark and post it for the note identified by the "mnid" extra. A live
 * counter shows the text length as it changes. Sending trims the text, rejects empty input with a
 * toast, and otherwise posts signUid, content and mnid to manageNoteSign.htm. On status "1" the
 * activity returns RESULT_OK with "isSend" true, posts an EventRefreshNotes event, and finishes.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.EventRefreshNotes;
import com.lanranor.dkzj.info_new.NoteSendInfo;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LogUtil;
import com.lanranor.dkzj.view.CommonEditText;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NoteSendInfoActivity extends BaseActivity {

    private TextView cancelButton;
    private TextView titleText;
    private TextView sendButton;
    private TextView countText;
    private TextView maxCountText;
    private CommonEditText contentEdit;

    /**
     * Read once in initViews; a missing extra leaves it null, and the null is still put into the
     * request.
     */
    private String mnid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_send);
        initViews();
        setListeners();
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        contentEdit.setOnTextChaged(new CommonEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Counts the untrimmed text, so spaces count: " ab " shows 4, while the content
                // sent would be "ab".
                countText.setText(s.length() + "");
            }
        });
    }

    private void initViews() {
        cancelButton = (TextView) findView(R.id.id_tv_cancel);
        titleText = (TextView) findView(R.id.id_tv_title);
        sendButton = (TextView) findView(R.id.id_tv_send);
        countText = (TextView) findView(R.id.id_tv_num);
        maxCountText = (TextView) findView(R.id.id_tv_max_num);
        contentEdit = (CommonEditText) findView(R.id.id_common_et);

        titleText.setText("备注");
        mnid = getIntent().getStringExtra("mnid");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_tv_cancel:
                finish();
                break;
            case R.id.id_tv_send:
                sendNote();
                break;
        }
    }


    private void sendNote() {
        // Trimming first means text made only of spaces counts as empty and is never sent.
        String str = contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(str)) {
            ToastUtils.showShortToast(App.getAppContext(), "内容不能为空！");
        } else {
            // Falls back to 0 when no uid is stored in preferences.
            long uid = SpUtils.getLong("uid", 0, this);
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("signUid", uid);
            params.put("content", str);
            params.put("mnid", mnid);
            LogUtil.logError(tag + " 管理笔记处理接口url", "http://api.example/mavin/manageNoteSign.htm");
            HttpRequest.postWithParams(this, "http://api.example/mavin/manageNoteSign.htm", params, new HttpRequest.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.logError(tag + " 管理笔记处理result", result);
                    NoteSendInfo info = JsonParser.fromJson(result, NoteSendInfo.class);
                    if (info == null) {
                        LogUtil.logError(tag + " 管理笔记处理result", "JSON解析失败");
                    } else if ("1".equals(info.status)) {
                        Intent intent = new Intent();
                        intent.putExtra("isSend", true);
                        setResult(RESULT_OK, intent);
                        //EventBus发送消息给订阅者
                        EventBus.getDefault().post(new EventRefreshNotes("刷新笔记详情"));
                        finish();
                    }
                    // The server message is toasted for any parsed response, whether or not its
                    // status is "1".
                    if (info != null) {
                        ToastUtils.showShortToast(App.getAppContext(), info.msg);
                    }
                    // Dismissed on every success path, including a parse failure, which only logs.
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception ex, String msg) {
                    // A request failure keeps the screen open with the text intact, so the user
                    // can send again.
                    LogUtil.logError(tag + " 管理笔记处理error", ex.getMessage());
                    ToastUtils.showShortToast(App.getAppContext(), msg);
                    loadingDialog.dismiss();
                }
            });
        }
    }

}
