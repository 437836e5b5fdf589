/*
 * Shows a bottom-sliding input screen where the user writes a message-board entry, or a reply to
 * one, and sends it to the server. The intent extras read in initData choose the target: when type
 * is "4", submitComment routes to postReply; otherwise it routes to postMessage. The unsent text
 * is kept in shared preferences under "messageboard": onStop saves it and onResume restores it, so
 * an unfinished entry survives leaving the screen. When the server returns status "1", the draft
 * is cleared, an EventMessageBoar is posted on the default EventBus for its subscribers, and the
 * activity closes with the slide-out animation.
 */
package com.lanranor.dkzj.ui.comment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.CommentItemBean;
import com.lanranor.dkzj.info.group.EventMessageBoar;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布评论的界面
 */

public class MessageBoardCommentActivity extends Activity {

    /**
     * Assigned in initViews, which onCreate reaches before onResume and onStop run, so both
     * lifecycle callbacks can read it.
     */
    private EditText commentInput;
    /**
     * Holds the most recently parsed server response; each successful callback replaces it.
     */
    private CommentItemBean commentBean;


    private String content;//评论内容

    /**
     * Read from the "uid" preference with a default of 0, both in initData and again in every
     * onResume, so a login completed on another screen is seen when the user returns here.
     */
    long userId;
    String groupId;
    /**
     * These defaults are overwritten in initData by getStringExtra, which gives null for any extra
     * the caller did not supply.
     */
    String type = "";
    String oid = "";
    String relayUid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the slide-in-from-bottom animation to the transition that opens this screen.
        this.overridePendingTransition(R.anim.comment_in_from_bottom, R.anim.comment_out_to_top);
        setContentView(R.layout.activity_release_comment);
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a successful send the field has already been emptied, so this stores an empty
        // draft rather than the sent text.
        SpUtils.saveString("messageboard", commentInput.getText().toString(), this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        userId = SpUtils.getLong("uid", 0, this);
        String comentString = SpUtils.getString("messageboard", "", this);
        // The restored draft replaces whatever the field holds, and the cursor moves to its end: a
        // 12-character draft puts the cursor at index 12.
        commentInput.setText(comentString);
        commentInput.setSelection(comentString.length());
    }

    /**
     * Reads the session uid and the four extras that decide where a submission goes, logs them,
     * then wires the views.
     */
    private void initData(){
        userId= SpUtils.getLong( "uid",0,this);
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getStringExtra("type");
        oid = getIntent().getStringExtra("oid");
        relayUid = getIntent().getStringExtra("relayUid");

        LogUtil.logError("groupId",groupId);
        LogUtil.logError("oid",oid);
        LogUtil.logError("relayUid",relayUid);
        LogUtil.logError("type",type);
        initViews();
    }
    private void initViews() {
        TextView submitBtn = (TextView) findViewById(R.id.release_comment_btn);
        submitBtn.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                submitComment();
            }
        });

        // Tapping the dimmed surround closes the screen without sending; onStop still keeps the
        // typed text as a draft.
        RelativeLayout background = (RelativeLayout) findViewById(R.id.comment_background_wrapper);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoardCommentActivity.this.finish();
                MessageBoardCommentActivity.this.overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
            }
        });
        commentInput = (EditText) findViewById(R.id.comment_add_content);


    }



    /**
     * 提交评论到后台
     */
    private void submitComment() {

        content = commentInput.getText().toString();

        // Length counts UTF-16 units, including spaces. For example, "你好世界" (4) is rejected, while
        // "你好世界啊" (5) passes.
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            ToastUtils.showShortToast(this, "请至少输入5个字");
            return;
        }
        // Connectivity is checked before any dialog or request is created, so an offline tap only
        // shows a toast.
        if (!NetworkChecker.getInstance().isConnected(this)) {
            ToastUtils.showShortToast(this, "网络不给力");
            return;
        } else {
            // Putting the constant first means a missing type extra (null) falls through to
            // postMessage instead of throwing.
            if("4".equals(type)){
               postReply(content,relayUid);
            }else{
                postMessage(content);
            }
        }
    }
    /**
     *  发表留言的回复
     */

    public void postReply(final String contents, final String relayUids) {
        // A new dialog is created for each request and dismissed in both the success and the
        // failure callback.
        final LoadingDialog loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        // The reply request carries the sender uid, the replied-to user, the text, the target oid
        // and the type taken from the intent, with an empty commentId.
        Map<String, Object> req = new HashMap<>();
        req.put("uid", userId);
        req.put("relayUid", relayUids);
        req.put("commentId", "");
        req.put("context", contents);
        req.put("oid", oid);
        req.put("type",type);
        HttpRequest.postWithParams(this, "http://server.example/json/commentSaveV2.htm", req,
                new HttpRequest.HttpCallback() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logError("评论结果==", result);
                        commentBean = JsonParser
                                .fromJson(result, CommentItemBean.class);
                        // An unparsable response is only logged; the dialog is still dismissed
                        // below and the screen stays open with the text intact.
                        if (commentBean == null) {
                            LogUtil.logError("msg", "评论结果");
                        }else{
                            // Any status other than "1" shows the server's msg at the bottom and
                            // leaves the text in place for editing.
                            if (commentBean.status.equals("1")) {
                                // The draft is removed and the field cleared before finish, so the
                                // onStop that follows does not store the sent text again.
                                SpUtils.remove("messageboard", MessageBoardCommentActivity.this);
                                commentInput.setText("");
                                EventBus.getDefault().post(new EventMessageBoar("成功"));
                                MessageBoardCommentActivity.this.finish();
                                MessageBoardCommentActivity.this.overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
                            }else  {
                                ToastUtils.showShortToastBottom(MessageBoardCommentActivity.this, commentBean.msg);
                            }
                        }
                        // Runs on every success path, including after finish has been called.
                        loadingDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Exception error, String msg) {
                        // On a transport failure, the caller's message is shown and the typed text
                        // is kept.
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast( MessageBoardCommentActivity.this, msg);
                    }
                });
    }

    /**
     * 发表留言
     * **/
    public void postMessage(final String contents){
            // A logged-out user is sent to login, tagged "AddCommentActivity", and nothing is
            // posted; the text remains and onStop saves it.
            if (!LoginHelper.isLoggedIn()) {
                LoginHelper.launchLogin(this, "AddCommentActivity");
                return;
            }else{
                final LoadingDialog progress = LoadingDialog.create(this);
                progress.show();
                Map<String, Object> req = new HashMap<>();
                req.put("uid", userId);
                // Title, source and type are fixed here; the type extra from the intent does not
                // reach this request, only groupId does.
                req.put("title", "留言");
                req.put("context", contents);
                req.put("source","3");
                req.put("type", "1");
                req.put("groupId",groupId);
                HttpRequest.postWithParams(this, "http://server.example/json/writeClassPost.htm", req,
                        new HttpRequest.HttpCallback() {

                            @Override
                            public void onSuccess(String result) {
                                LogUtil.logError("留言结果==", result);
                                commentBean = JsonParser
                                        .fromJson(result, CommentItemBean.class);
                                if (commentBean == null) {
                                    LogUtil.logError("msg", "留言结果== null");
                                }else{
                                    if (commentBean.status.equals("1")) {
                                        SpUtils.remove("messageboard", MessageBoardCommentActivity.this);
                                        commentInput.setText("");
                                        EventBus.getDefault().post(new EventMessageBoar("成功"));
                                        MessageBoardCommentActivity.this.finish();
                                        MessageBoardCommentActivity.this.overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
                                    }else  {
                                        ToastUtils.showShortToastBottom(MessageBoardCommentActivity.this, commentBean.msg);
                                    }
                                }
                                progress.dismiss();
                            }

                            @Override
                            public void onFailure(Exception error, String msg) {
                                progress.dismiss();
                                ToastUtils.showShortToast( MessageBoardCommentActivity.this, msg);
                            }
                        });
            }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation uses the same slide-out animation as a background tap or a successful
        // send.
        super.onBackPressed();
        overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
    }

}
