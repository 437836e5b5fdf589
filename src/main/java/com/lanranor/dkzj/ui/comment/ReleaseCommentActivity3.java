/*
 * Lets the user write a comment on an item identified by the "ArticleId" extra and posts it to the
 * V2 comment endpoint as oid with type "1". One LoadingDialog is built in initData and reused for
 * every request. It is shown before posting and dismissed in both callbacks. The unsent text is
 * kept as a draft under "replycontentCourse", saved in onStop and restored in onResume. On status
 * "1", the draft is cleared, an EventInformation is posted on the default EventBus and the screen
 * closes with the slide-out animation.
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
import com.lanranor.dkzj.info.EventInformation;
import com.lanranor.dkzj.info.PostParagraph;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布评论的界面
 */

public class ReleaseCommentActivity3 extends Activity {

    private EditText commentInput;
    private CommentItemBean commentBean;

    private String content;//评论内容
    private int replyMode = 1;
    long userId;
    /**
     * A single instance shared by all submissions from this screen; the DebouncedClickListener on
     * the send button spaces out the taps that reach it.
     */
    LoadingDialog loadingDialog;
    /**
     * Read once in initData, and logged so the target can be checked in the log.
     */
    String articleId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.comment_in_from_bottom, R.anim.comment_out_to_top);
        setContentView(R.layout.activity_release_comment);
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SpUtils.saveString("replycontentCourse", commentInput.getText().toString(), this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        String comentString = SpUtils.getString("replycontentCourse", "", this);
        commentInput.setText(comentString);
        commentInput.setSelection(comentString.length());
    }

    private void initData(){
        loadingDialog = LoadingDialog.create(this);
        userId= SpUtils.getLong( "uid",0,this);
        // getStringExtra gives null when the caller supplies no "ArticleId".
        articleId = getIntent().getStringExtra("ArticleId");

        LogUtil.logError("评论ArticleId",articleId);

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

        RelativeLayout background = (RelativeLayout) findViewById(R.id.comment_background_wrapper);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseCommentActivity3.this.finish();
                ReleaseCommentActivity3.this.overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
            }
        });
        commentInput = (EditText) findViewById(R.id.comment_add_content);


    }



    /**
     * 提交评论到后台
     */
    private void submitComment() {

        content = commentInput.getText().toString();

        // Requires at least 5 UTF-16 units, spaces included. For example, "abcd" is rejected and
        // "abcde" passes.
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            ToastUtils.showShortToast(this, "请至少输入5个字");
            return;
        }
        // Connectivity is checked before the dialog is shown, so an offline tap only shows a
        // toast.
        if (!NetworkChecker.getInstance().isConnected(this)) {
            ToastUtils.showShortToast(this, "网络不给力");
            return;
        } else {
            // The relayUid sent is the current user's own uid from LoginHelper.
            String toUserId = "" + LoginHelper.getUid();
            List<PostParagraph> photoAttach = new ArrayList<>();
            String type = (replyMode == 1 ? "2" : "1");
            postComment(content, toUserId, photoAttach, "", type);
        }
    }


    /***
     *  进行评论提交的动作
     */
    public void postComment(final String contents, final String relayUids, final List<PostParagraph> photoAttach, final String id, final String msgType) {
        // A logged-out user is sent to login and no request is made; the text remains and onStop
        // saves it.
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin(this, "AddCommentActivity");
        } else {
            loadingDialog.show();
            // Values go into the map as given rather than converted to strings, so a missing
            // ArticleId extra puts null under "oid".
            Map<String, Object> req = new HashMap<>();
            req.put("uid", "" + userId);
            req.put("relayUid", relayUids);
            req.put("commentId", id);
            req.put("context", contents);
            req.put("oid", articleId);
            req.put("type", "1");
            HttpRequest.postWithParams(this, "http://server.example/json/commentSaveV2.htm", req,
                    new HttpRequest.HttpCallback() {

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.logError("评论结果==", result);
                            commentBean = JsonParser
                                    .fromJson(result, CommentItemBean.class);
                            // A null parse result is only logged; the dialog is dismissed below
                            // and the screen stays open.
                            if (commentBean == null) {
                                LogUtil.logError("msg", "评论结果");
                            }else{
                                if (commentBean.status.equals("1")) {
                                    // The draft is removed and the field cleared before finish, so
                                    // the following onStop saves an empty draft.
                                    SpUtils.remove("replycontentCourse", ReleaseCommentActivity3.this);
                                    commentInput.setText("");
                                    notifyResult();

                                    // Subscribers receive the event before this activity closes.
                                    EventBus.getDefault().post(new EventInformation("评论成功"));
                                    ReleaseCommentActivity3.this.finish();
                                    ReleaseCommentActivity3.this.overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
                                }else  {
                                    // A non-"1" status shows the server's msg at the bottom and
                                    // keeps the text for editing.
                                    ToastUtils.showShortToastBottom(ReleaseCommentActivity3.this, commentBean.msg);
                                }
                            }
                            loadingDialog.dismiss();

                        }

                        @Override
                        public void onFailure(Exception error, String msg) {
                            // On a transport failure, the message is shown first and then the
                            // shared dialog is dismissed.
                            ToastUtils.showShortToast( ReleaseCommentActivity3.this, msg);
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    private void notifyResult() {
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
