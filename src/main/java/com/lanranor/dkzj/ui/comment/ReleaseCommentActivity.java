/*
 * Lets the user write a comment on an article and sends it to the server. submitComment reads the
 * "ArticleId" extra, checks length and connectivity, and passes the text to postComment, which
 * checks login and posts. On a response with status "1", notifyResult posts a Messager1 on the
 * default EventBus and closes the screen; the comeFrom extra decides which event is sent. The
 * unsent text is kept as a draft under "replyContent": it is saved in onStop and restored in
 * onResume.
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
import com.lanranor.dkzj.info.Messager1;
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
public class ReleaseCommentActivity extends Activity {

    private EditText commentInput;
    private CommentItemBean commentBean;

    /**
     * Read again from the intent on every submit rather than once at startup.
     */
    private String articleId; //文章Id
    private String content;//评论内容
    /**
     * A value of 1 sends an event with the new comment's details and 2 sends a bare event. Any
     * other value posts nothing and leaves the activity open after a successful send.
     */
    private Integer comeFrom;//代表从哪里跳转过来的
    /**
     * Mapped in submitComment to a type of "2" when 1 and "1" otherwise. Nothing here reassigns
     * it, so the type sent is always "2".
     */
    private int replyMode = 1;
    long userId;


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
        // This draft key differs from the other comment screens, so their drafts do not overwrite
        // each other.
        SpUtils.saveString("replyContent", commentInput.getText().toString(), this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        String comentString = SpUtils.getString("replyContent", "", this);
        commentInput.setText(comentString);
        commentInput.setSelection(comentString.length());
    }

    private void initData(){
        userId= SpUtils.getLong( "uid",0,this);

        // Defaults to 1 when the caller passes no "comefrom" extra.
        comeFrom = getIntent().getIntExtra("comefrom", 1);

        initViews();
    }
    private void initViews() {
        TextView submitBtn = (TextView) findViewById(R.id.release_comment_btn);
        submitBtn.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                submitComment();
            }
        });

        RelativeLayout background = (RelativeLayout) findViewById(R.id.comment_background_wrapper);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseCommentActivity.this.finish();
                ReleaseCommentActivity.this.overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
            }
        });
        commentInput = (EditText) findViewById(R.id.comment_add_content);


    }



    /**
     * 提交评论到后台
     */
    private void submitComment() {


        // If the extra is missing this is null, and the "" + concatenation in postComment then
        // sends the text "null" as the article id.
        articleId = getIntent().getStringExtra("ArticleId");

        content = commentInput.getText().toString();

        if (TextUtils.isEmpty(content) || content.length() < 5) {
            ToastUtils.showShortToast(this, "请至少输入5个字");
            return;
        }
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
        // A logged-out user is sent to login and nothing is posted; the typed text stays and
        // onStop saves it.
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin(this, "AddCommentActivity");
            return;
        } else {
            final LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            Map<String, Object> req = new HashMap<>();
            // Every value is prefixed with "" so the map holds strings only. For example, a uid of
            // 0 becomes "0" and a null value becomes "null".
            req.put("uid", "" + userId);
            req.put("relayUid", "" + relayUids);
            req.put("commentId", "" + id);
            req.put("context", "" + contents);
            // The key is sent spelled exactly "artcleId".
            req.put("artcleId", "" + articleId);
            req.put("type", "" + msgType);

            HttpRequest.postWithParams(this, "http://server.example/json/commentSave.htm", req,
                    new HttpRequest.HttpCallback() {

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.logError("提交回复的结果%s", result);
                            commentBean = JsonParser
                                    .fromJson(result, CommentItemBean.class);
                            if (commentBean == null) {
                                LogUtil.logRuntimeError("提交回复json解析失败");
                            }else{
                                // The draft is removed and the field cleared before notifyResult,
                                // which may finish the activity, so onStop stores an empty draft.
                                if (commentBean.status.equals("1")) {
                                    SpUtils.remove("replyContent", ReleaseCommentActivity.this);
                                    commentInput.setText("");
                                    // For comeFrom 1, notifyResult reads body.get(0), so a
                                    // successful response must carry at least one body element.
                                    notifyResult();
                                    if(commentBean.body.get(0).credit > 0){
                                    }
                                }else  {
                                    // A non-"1" status shows the server's msg at the bottom, and
                                    // the activity stays open for another try.
                                    ToastUtils.showShortToastBottom(ReleaseCommentActivity.this, commentBean.msg);
                                }
                            }
                            // Dismissed after every parse outcome, including a null result, which
                            // is only logged.
                            loadingDialog.dismiss();

                        }

                        @Override
                        public void onFailure(Exception error, String msg) {
                            loadingDialog.dismiss();
                            ToastUtils.showShortToast(ReleaseCommentActivity.this, msg);
                        }
                    });
        }
    }

    /**
     * Builds the event from the content field and the first element of the last response, then
     * finishes with the slide-out animation.
     */
    private void notifyResult() {
        switch (comeFrom) {
            case 1:
                Messager1 event1 = new Messager1();
                event1.responseCode = 1;
                //填充评论内容
                event1.content = content;
                //填充cid
                event1.cid = commentBean.body.get(0).cid;

                // The author name and avatar come from the server's record of the new comment, and
                // the like count and like state start at 0 for it.
                event1.trueName = commentBean.body.get(0).trueName;
                event1.user_img = commentBean.body.get(0).user_img;
                event1.zanNum = 0;
                event1.zanStatus = 0;

                EventBus.getDefault().post(event1);
                finish();
                overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
                break;
            case 2:
                // The event carries only responseCode 2, with no comment data.
                Messager1 event2 = new Messager1();
                event2.responseCode = 2;
                EventBus.getDefault().post(event2);
                finish();
                overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.comment_out_to_top, R.anim.comment_out_to_bottom);
    }

}
