/*
 * Shows one post as the list header with its paged comments underneath, and lets a permitted user
 * like the post or add a comment. onCreate shows the loading dialog and builds the list; the
 * adapter's header provider inflates the header and calls bindHeaderViews, which starts the first
 * onRefresh. onRefresh loads the post details and page 1 of comments; onLoadMore fetches later
 * pages. fillPostDetails sets relayUid, which the bottom bar needs before it opens the comment
 * dialog. A successful comment submit clears the saved draft and refreshes the whole screen.
 */
package com.lanranor.dkzj.ui.group;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import holder.CommentViewHolder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.group.CommentDetailsInfo;
import com.lanranor.dkzj.info.group.PostDetailsInfo;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.CommentInputDialog;

import me.iwf.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/*
* 评论详情界面
* */
public class CommentDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener {
    /**
     * Shown in onCreate and again by each submit. It is dismissed by the comment-list callbacks,
     * the submit callbacks, or an offline refresh, but never by the post-details request.
     */
    LoadingDialog loadingHelper;
    //帖子详情json对象
    PostDetailsInfo postDetails;

    /**
     * Created with the activity on the main thread. It delays refresh and load-more work by 500
     * ms.
     */
    private Handler handler = new Handler();
    private boolean firstLoad = true;//标记是否为第一次加载
    // 标题
    TextView titleView;
    // 返回按钮
    ImageView backButton;

    //帖子作者
    private TextView nameView;
    //头像
    private ImageView avatarView;
    //活动描述
    private TextView activityView;
    //帖子标题
    private TextView postTitleView;
    //帖子评论图片
    private LinearLayout imageContainer;
    //图1
    private ImageView image1View;
    //图2
    private ImageView image2View;
    //图3
    private ImageView image3View;
    //时间
    private TextView timeView;
    //点赞数
    private TextView zanCountView;
    //评论数
    private TextView commentCountView;
    //阅读数
    private TextView readCountView;
    //点赞按钮父布局
    private LinearLayout zanLayout;
    //点赞ICON
    private ImageView zanIcon;
    //回复对方的id
    String relayUid;
    //帖子id
    String objectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_boar);
        loadingHelper = LoadingDialog.create(this);
        // Shown before any view exists. The first dismissal comes when the first comment-list
        // request finishes.
        loadingHelper.show();

        // Must follow setContentView because initViews looks up views in that layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and replaces both click listeners with new instances. The views
        // they attach to were found in initViews during onCreate, which runs before onResume.
        bindClickListeners();
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first entry of postDetails.body is consulted. Commenting is refused
                // while details are missing or isPermitted is 0.
                if (postDetails == null || postDetails.body == null || postDetails.body.get(0).isPermitted == 0) {
                    ToastUtils.showShortToast(App.getContext(), "没报名不能评论");
                    return;
                }
                // A permitted user whose details gave no author id gets no dialog and no message.
                if (!TextUtils.isEmpty(relayUid)) {
                    showCommentDialog();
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

    /**
     * 弹出评论对话框，先看网络情况，然后判断是否登陆了
     */
    private void showCommentDialog() {
        // The network check comes before the login check. A logged-out user is sent to the login
        // flow and the dialog is not opened.
        if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {// 未联网
            ToastUtils.showShortToast(this, "网络不给力");
            return;
        }

        // 判断用户是否已经登陆了
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin(this, "MainActivity");
            return;
        }

        // The input is pre-filled with any draft saved under the key CommentDetailsActivity_text,
        // and is empty otherwise.
        CommentInputDialog.showCommentDialog(this, "此刻的想法", SpUtils.getString("CommentDetailsActivity_text", "", App.getContext()), new CommentInputDialog.CommentInputCallback() {
                    /**
                     * 发布评论
                     */
                    @Override
                    public void onReleaseClick(final Dialog dialog, final EditText commentEditText, final TextView releaseView) {
                        String msg = commentEditText.getText().toString();
                        // The empty check uses the trimmed text, but the length check uses the raw
                        // text. For example, "ab" followed by three spaces has length 5 and
                        // passes, while "abcd" with length 4 is rejected.
                        if (msg.trim().equals("")) {
                            Toast.makeText(App.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (msg.length() < 5) {
                                Toast.makeText(App.getContext(), "最短长度为5", Toast.LENGTH_SHORT).show();
                            } else {
                                // The dialog closes before the server answers. The draft stays
                                // stored until a successful response removes it.
                                submitComment(msg);
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onLocationReady(int[] pos) {

                    }

                    @Override
                    public void onCloseKeyboard(EditText editText) {
                        String msg = editText.getText().toString();
                        // Only non-empty text is saved, so closing the keyboard on an empty box
                        // leaves any earlier draft in place.
                        if (!TextUtils.isEmpty(msg)) {
                            LogUtils.logError("msg", editText.getText().toString());
                            // 保存草稿
                            SpUtils.saveString("CommentDetailsActivity_text", msg, App.getContext());
                        }
                    }
                }

        );
    }

    /**
     * 对帖子发布评论
     */
    private void submitComment(final String content) {
        loadingHelper.show();

        // save the comment data on server
        Map<String, Object> parameters = new HashMap<>();
        // The uid defaults to 0 when none is stored. The type value "4" matches the one used by
        // the list and like requests.
        parameters.put("uid", SpUtils.getLong("uid", 0, App.getContext()));
        parameters.put("relayUid", relayUid);
        parameters.put("commentId", "");
        parameters.put("context", content);
        parameters.put("oid", objectId);
        parameters.put("type", "4");
        NetworkRequest.postWithParams(this, "http://api.community.example/json/commentSaveV2.htm", parameters, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.logError("评论结果==", json);
                SimpleInfo mSimple = JsonUtils.fromJson(json, SimpleInfo.class);
                if (mSimple == null) {
                    LogUtils.logError("msg", "评论结果");
                } else {
                    // A status of "1" means success: the draft is removed and the whole screen
                    // reloads.
                    if (mSimple.status.equals("1")) {
                        SpUtils.remove("CommentDetailsActivity_text", App.getContext());
                        onRefresh();
                    } else {
                        ToastUtils.showShortToastBottom(App.getContext(), mSimple.msg);
                    }
                }
                // Runs right after onRefresh is scheduled. The reload itself starts 500 ms later,
                // so the dialog is already gone while it runs.
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                ToastUtils.showShortToast(App.getContext(), errMsg);
                loadingHelper.dismiss();
            }
        });
    }

    /**
     * Assigned in initViews. onRefresh and onLoadMore read this field, while showCommentDialog
     * calls getInstance directly.
     */
    private NetworkChecker networkChecker;

    private void initViews() {
        // 获得网络的状态检测类
        networkChecker = NetworkChecker.getInstance();

        objectId = getIntent().getStringExtra("oid");
        // Appending "" lets a missing extra log as text instead of failing.
        LogUtils.logError("评论详情oId==", objectId + "");
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        bottomLayout = (LinearLayout) findView(R.id.llBottom);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("详情");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // 分割线
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        // Every comment row is rendered by a CommentViewHolder.
        adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CommentViewHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        // Registers this activity as the load-more listener, which is how onLoadMore gets
        // triggered.
        adapter.setMoreView(R.layout.em_view_more, this);
        noMoreView = View.inflate(this.getApplication(), R.layout.em_view_nomore, null);
        // When the no-more footer is shown or tapped, the callback only calls resumeMore on the
        // adapter.
        adapter.setNoMoreView(noMoreView, new LoadMoreAdapter.NoMoreListener() {
            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }
        });
        // The error footer follows the same pattern: showing or tapping it calls resumeMore.
        adapter.setErrorView(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);
        //添加帖子详情作为HeaderView
        adapter.addHeader(new LoadMoreAdapter.HeaderProvider() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View header = View.inflate(CommentDetailsActivity.this, R.layout.activity_message_boar_head, null);
                bindHeaderViews(header);
                return header;
            }

            // Left empty because fillPostDetails writes straight into the view fields captured by
            // bindHeaderViews.
            @Override
            public void onBindView(View header) {
            }
        });

    }

    /**
     * Both stay as the layout defines them until a details response parses, and then they are made
     * visible.
     */
    private LinearLayout headLayout, commentLayout;

    private void bindHeaderViews(View head) {
        postTitleView = (TextView) head.findViewById(R.id.tv_title);
        nameView = (TextView) head.findViewById(R.id.tv_name);
        avatarView = (ImageView) head.findViewById(R.id.im_avatar);
        activityView = (TextView) head.findViewById(R.id.tv_huodong);
        imageContainer = (LinearLayout) head.findViewById(R.id.ll_Img);
        image1View = (ImageView) head.findViewById(R.id.im_im1);
        image2View = (ImageView) head.findViewById(R.id.im_im2);
        image3View = (ImageView) head.findViewById(R.id.im_im3);
        timeView = (TextView) head.findViewById(R.id.tv_time);
        zanCountView = (TextView) head.findViewById(R.id.tv_zan);
        commentCountView = (TextView) head.findViewById(R.id.tv_pinglun);
        readCountView = (TextView) head.findViewById(R.id.tv_yanjing);
        zanLayout = (LinearLayout) head.findViewById(R.id.ll_zan);
        zanIcon = (ImageView) head.findViewById(R.id.im_zan);
        headLayout = (LinearLayout) head.findViewById(R.id.id_ll_head);
        commentLayout = (LinearLayout) head.findViewById(R.id.id_ll_comment);
        // The empty-state view lives inside the header. It is toggled only when page 1 comes back.
        emptyLayout = (RelativeLayout) head.findViewById(R.id.rl_null);
        // Starts the first load. The header fields must already be assigned, because the callbacks
        // write into them.
        onRefresh();
    }

    private void fillPostDetails(PostDetailsInfo head) {
        // Only the first body entry is displayed. The caller passes postDetails only after it
        // parsed to a non-null value.
        final PostDetailsInfo.BodyBean postInfo = head.body.get(0);
        //被回复者uid
        relayUid = postInfo.user.userId;
        //标题
        postTitleView.setText(postInfo.title);
        nameView.setText(postInfo.user.trueName);
        ImageLoader.displayAvatarImage(avatarView, postInfo.user.img);
        activityView.setText(postInfo.context);

        //时间
        timeView.setText(postInfo.addTime);
        //点赞数
        if (postInfo.zanNum == 0) {
            zanCountView.setText(" ");
        } else {
            zanCountView.setText(postInfo.zanNum + "");
        }
        //阅读数
        if (postInfo.readnum == 0) {
            readCountView.setText(" ");
        } else {
            readCountView.setText(postInfo.readnum + "");
        }
        //评论数
        if (postInfo.commentNum == 0) {
            commentCountView.setText(" ");
        } else {
            commentCountView.setText(postInfo.commentNum + "");
        }
        //处理图片
        //多图
        if (postInfo.img == null || postInfo.img.size() == 0) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            //图1
            image1View.setVisibility(View.GONE);
            //图2
            image2View.setVisibility(View.GONE);
            //图3
            image3View.setVisibility(View.GONE);
            for (int i = 0; i < postInfo.img.size(); i++) {
                if (i == 0) {
                    image1View.setVisibility(View.VISIBLE);
                    ImageLoader.displayErrorImage(image1View, postInfo.img.get(i));
                } else if (i == 1) {
                    image2View.setVisibility(View.VISIBLE);
                    ImageLoader.displayErrorImage(image2View, postInfo.img.get(i));
                } else if (i == 2) {
                    image3View.setVisibility(View.VISIBLE);
                    ImageLoader.displayErrorImage(image3View, postInfo.img.get(i));
                }
            }
        }

        // Only a zanStatus of 1 shows the selected icon. Any other value shows the plain icon.
        if ((postInfo.zanStatus) == 1) {
            zanIcon.setImageResource(R.drawable.item_group_dianzan1_select);
        } else {
            zanIcon.setImageResource(R.drawable.item_group_dianzan1);
        }
        final PostDetailsInfo.BodyBean finalPostInfo = postInfo;
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking requires isPermitted to be 1. The zanNum passed is the count captured
                // when this listener was bound.
                if (finalPostInfo.isPermitted == 1) {
                    likePost(objectId, finalPostInfo.zanNum);
                } else {
                    ToastUtils.showShortToast(App.getContext(), "没报名不能赞");
                }
            }
        });
        // Each thumbnail passes a fixed index from 0 to 2 together with the full URL list, so the
        // viewer opens at the tapped image.
        image1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(0, postInfo.img);
            }
        });
        image2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(1, postInfo.img);
            }
        });
        image3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(2, postInfo.img);
            }
        });
    }

    /*
      * 加载帖子详情
      */
    private void loadPostDetails() {
        // The uid defaults to 0 when none is stored.
        final long uid = SpUtils.getLong("uid", 0, App.getContext());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("cid", objectId);
        parameters.put("uid", uid);
        LogUtils.logError("评论头url=", "http://api.community.example/json/classPostDetails.htm");
        NetworkRequest.postWithParams(this, "http://api.community.example/json/classPostDetails.htm", parameters, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.logError("评论头", json);
                // If the response does not parse as PostDetailsInfo, it is parsed again as
                // SimpleInfo so any server message can be shown. Neither path dismisses the
                // loading dialog.
                postDetails = JsonUtils.fromJson(json, PostDetailsInfo.class);
                if (postDetails != null) {
                    fillPostDetails(postDetails);
                    headLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    SimpleInfo mSimple = JsonUtils.fromJson(json, SimpleInfo.class);
                    if (mSimple != null) {
                        if (!TextUtils.isEmpty(mSimple.msg)) {
                            ToastUtils.showShortToastBottom(App.getContext(), mSimple.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                // Logs the exception message, then shows the error text at the bottom of the
                // screen.
                LogUtils.logError("mssg", ex.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(), errMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before doing any work. When offline, it stops load-more, stops the refresh
        // spinner and dismisses the loading dialog. When online, the details request and the
        // comment request run at the same time, and their responses can arrive in either order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isNetworkAvailable(CommentDetailsActivity.this)) {//网络检测
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                    loadingHelper.dismiss();
                } else {
                    //加载帖子详情
                    loadPostDetails();
                    // The page is reset and the rows cleared before loading, so the response takes
                    // the currentPage == 1 branch that sets the empty state.
                    currentPage = 1;
                    adapter.clear();
                    loadComments();
                }


            }
        }, 500);
    }

    /**
     * 采用adapter的OnLoadMore监听
     */
    @Override
    public void onLoadMore() {
        // Uses the same 500 ms delay as onRefresh. Unlike onRefresh, the offline branch does not
        // dismiss the loading dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isNetworkAvailable(CommentDetailsActivity.this)) {//网络检测
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    // Increments first. loadComments moves the page back if it now exceeds
                    // totalPage.
                    currentPage++;
                    loadComments();
                }


            }
        }, 500);
    }

    /*
     * 加载评论列表数据
     */
    int currentPage = 1;
    int totalPage = 1;

    private void loadComments() {
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("page", currentPage + "");
        // Past the last page, the counter steps back and no request is sent. For example, with
        // totalPage 3 and currentPage 4, the page returns to 3. A totalPage of 0 skips this guard,
        // so every load-more sends a request.
        if (currentPage > totalPage && totalPage != 0) {
            currentPage--;
            LogUtils.logError("没有数据了", currentPage + "");
            // This branch gives the adapter a null collection instead of rows, and it does not
            // touch the loading dialog.
            adapter.addAll((Collection) null);
        } else {
            final long uid = SpUtils.getLong("uid", 0, App.getContext());
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("uid", uid);
            parameters.put("oid", objectId);
            parameters.put("type", "4");
            parameters.put("currentPage", currentPage);
            NetworkRequest.postWithParams(CommentDetailsActivity.this, "http://api.community.example/json/commentListV3.htm", parameters, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String json) {
                    LogUtils.logError("评论详情", json);
                    //json对象
                    CommentDetailsInfo commentDetails = JsonUtils.fromJson(json, CommentDetailsInfo.class);
                    LogUtils.logError("page==", currentPage + "");
                    LogUtils.logError("totalPage", totalPage + "");
                    // An unparsed response, an empty body or null objs all hide the no-more footer
                    // and give the adapter a null collection.
                    if (commentDetails == null || commentDetails.body == null || commentDetails.body.isEmpty() || commentDetails.body.get(0).objs == null) {
                        noMoreView.setVisibility(View.GONE);
                        adapter.addAll((Collection) null);
                        LogUtils.logError("Json解析空或失败", "小组Json");
                    } else {
                        //更新totalPage
                        totalPage = commentDetails.body.get(0).totalPage;
                        //成功拿到json数据
                        if (currentPage == 1) {
                            //首页和刷新
                            adapter.addAll(commentDetails.body.get(0).objs);
                            // Page 1 alone decides the empty state. No comments shows emptyLayout
                            // and hides the no-more footer; any comments reverse both.
                            if (commentDetails.body.get(0).objs.size() == 0) {
                                LogUtils.logError("评论详情","没有评论");
                                //没有评论
                                emptyLayout.setVisibility(View.VISIBLE);
                                noMoreView.setVisibility(View.GONE);
                            } else {
                                LogUtils.logError("评论详情","有评论");
                                //有评论
                                emptyLayout.setVisibility(View.GONE);
                                noMoreView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //其他页
                            if (commentDetails.body.get(0).objs.size() == 0) {
                                adapter.addAll((Collection) null);
                            } else {
                                adapter.addAll(commentDetails.body.get(0).objs);
                            }
                        }
                    }
                    // Dismissed in every success branch, including parse failures.
                    loadingHelper.dismiss();
                }

                @Override
                public void onFailure(Exception ex, String errMsg) {
                    // Only dismisses the loading dialog. No message is shown, and currentPage
                    // keeps its value.
                    loadingHelper.dismiss();
                }
            });

        }
    }

    /**
     * Found in initViews. Its click handler is attached in bindClickListeners.
     */
    LinearLayout bottomLayout;

    protected void openImageViewer(int index, ArrayList<String> imgs) {
        // An empty list opens nothing. Otherwise the preview starts at the given index with the
        // delete button hidden.
        if (imgs.size() == 0) return;
        LogUtils.logError("com", "打开图片查看器");

        PhotoPreview.builder()
                .setPhotos(imgs)
                .setCurrentItem(index)
                .setShowDeleteButton(false)
                .start(this);

    }

    //列表
    EasyRecyclerView recyclerView;
    //列表适配器
    LoadMoreAdapter adapter;
    //没有更多View
    private View noMoreView;
    //空布局
    private RelativeLayout emptyLayout;

    /**
     * 点赞
     *
     * @param postId 帖子id
     * @param zanNum 当前点赞数
     */
    private void likePost(final String postId, final int zanNum) {
        // The uid defaults to 0 when none is stored.
        final long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("type", "4");
        parameters.put("uid", uid);
        parameters.put("id", postId);
        NetworkRequest.postWithParams(this, "http://api.community.example/social/zanclick.htm", parameters, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String json) {
                // 更新点赞图标
                LogUtils.logError("点赞", json);
                SimpleInfo mSimple = JsonUtils.fromJson(json, SimpleInfo.class);
                if (mSimple != null) {

                    // On success, the displayed count is the captured zanNum plus one. For
                    // example, 4 becomes "5". Repeated taps before a refresh still show 5, because
                    // the listener keeps the value captured when fillPostDetails bound it.
                    if (mSimple.status.equals("1")) {
                        zanIcon.setImageResource(R.drawable.item_group_dianzan1_select);
                        zanCountView.setText((zanNum + 1) + "");
                    } else {
                        ToastUtils.showShortToast(App.getContext(), mSimple.msg);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                LogUtils.logError("mssg", ex.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(), errMsg);
            }
        });
    }


}
