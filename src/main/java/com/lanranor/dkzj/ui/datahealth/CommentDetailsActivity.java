/*
 * Shows one post and a paged list of its comments. The post body sits in the list's header;
 * creating that header starts the first refresh, which fetches the post detail and page 1 of
 * comments. currentPage and totalPage are shared by refresh, load-more and the comment list
 * callback; posting a comment resets them to page 1. Commenting needs the publisher id, which only
 * the detail response supplies, and the like area toggles state through the server. On leaving,
 * the like state, the number of comments added here and the read count go back to the caller as
 * the activity result.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.lanranor.dkzj.info.FamilyDetailInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.group.CommentDetailsInfo;
import com.lanranor.dkzj.info.group.PostDetailsInfo;
import com.lanranor.dkzj.info_new.DianZanInfo;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.DensityUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.CommentInputDialog;

import me.iwf.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情
 */
public class CommentDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreAdapter.OnLoadMoreListener {

    LinearLayout bottomLayout;
    EasyRecyclerView recyclerView;
    LoadMoreAdapter adapter;
    ImageView backImage;
    TextView toolbarTitle;
    String objectId;

    /**
     * Filled from the post detail's sender. It stays empty until a detail response carries a
     * sender, and onClick refuses to open the comment dialog while it is empty. It is also sent as
     * relayUid when a comment is saved.
     */
    String sendUid;//发布者id

    PostDetailsInfo postInfo;//帖子详情

    /**
     * Set only from a successful like response and handed back in finishWithResult; both stay 0 if
     * the user never likes.
     */
    int zanStatusNow;
    int zanCountNow;
    /**
     * Copied from the post body in fillDetail and returned to the caller as readNowCount.
     */
    int readCount;//浏览次数

    private boolean refreshEnabled = true;

    /**
     * One-based paging state. totalPage starts at 1 and is overwritten by every parsed list
     * response. currentPage is moved forward by onLoadMore and moved back when a page is past the
     * end or a request fails.
     */
    int totalPage = 1;
    int currentPage = 1;
    /**
     * Runs the delayed refresh and load-more Runnables on the main thread.
     */
    private Handler handler = new Handler();
    private NetworkChecker networkUtil;
    /**
     * Sent as "type" in the comment save, comment list and like requests, so all three address the
     * same kind of object.
     */
    private int commentType = 5;//评论类型
    private String postId;

    /**
     * Becomes true after any parsed like response and is returned as "zanStatus".
     */
    boolean zanChanged = false;
    /**
     * Counts only the comments posted successfully on this screen, not the post's total.
     */
    int commentCount = 0;//显示评论数

    /**
     * Limits the page-1 loading dialog to the first list load. Later pull-to-refresh calls rely on
     * the list's own spinner instead.
     */
    private boolean firstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_boar);
        initViews();
        // Read after initViews, yet in time: the requests that use postId start from a Runnable
        // posted with a 500 ms delay, which runs only after onCreate has returned.
        postId = getIntent().getStringExtra("pId");
        LogUtils.logError("pid==", postId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume repeats no work, since setOnClickListener replaces the previous
        // listener.
        bindClickListeners();
    }

    private void bindClickListeners() {
        bottomLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * The checks run in order: network, then login, then the input dialog. The dialog is prefilled
     * with the draft saved under the CommentDetailsActivity_text key.
     */
    private void showCommentDialog() {
        if (!NetworkChecker.getInstance().isConnected(CommentDetailsActivity.this)) {
            ToastUtils.showShortToast(CommentDetailsActivity.this, "网络不给力");
        } else if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin((Context) CommentDetailsActivity.this, "MainActivity");
        } else {
            CommentInputDialog.showCommentDialog(CommentDetailsActivity.this, "此刻的想法", SpUtils.getString("CommentDetailsActivity_text", "", App.getContext()), new CommentInputDialog.CommentInputCallback() {
                @Override
                public void onLocationReady(int[] viewLocation) {

                }

                @Override
                public void onCloseKeyboard(EditText et) {

                    // Saves the draft whenever the keyboard closes. An empty field leaves any
                    // earlier draft in place.
                    String msg = et.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        LogUtils.logError("msg", et.getText().toString());
                        SpUtils.saveString("CommentDetailsActivity_text", msg, App.getContext());
                    }
                }

                @Override
                public void onReleaseClick(Dialog mDialog, EditText et, TextView tv) {
                    String messageContent = et.getText().toString();
                    // Whitespace-only text is rejected. The minimum of 5 counts the raw text,
                    // spaces included. The dialog is dismissed only when a submission actually
                    // starts.
                    if (messageContent.trim().equals("")) {
                        Toast.makeText(App.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    } else if (messageContent.length() < 5) {
                        Toast.makeText(App.getContext(), "最短长度为5", Toast.LENGTH_SHORT).show();
                    } else {
                        submitComment(messageContent);
                        mDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Saves a new comment on the post. On status "1" it bumps commentCount, drops the saved draft
     * and reloads page 1 so the new comment shows at the top of a fresh list. Any other status
     * shows the server message.
     */
    private void submitComment(String content) {
        loadingDialog.show();

        // Falls back to 0 when no uid is stored.
        long uid = SpUtils.getLong("uid", 0, App.getContext());

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("relayUid", sendUid);//回复uid
        params.put("commentId", "");//评论id
        params.put("context", content);//评论内容
        params.put("oid", postId);//评论对象的id
        params.put("type", commentType);

        NetworkRequest.postWithParams(this, "http://api.example/json/commentSaveV2.htm", params, new NetworkRequest.Callback() {

            @Override
            public void onSuccess(String response) {
                LogUtils.logError("评论结果==", response);
                SimpleInfo simpleInfo = JsonUtils.fromJson(response, SimpleInfo.class);
                if (simpleInfo == null) {
                    LogUtils.logError("msg", "评论结果");
                } else {
                    if ((simpleInfo.status).equals("1")) {
                        commentCount += 1;
                        SpUtils.remove("CommentDetailsActivity_text", App.getContext());
                        currentPage = 1;
                        loadComments();
                    } else {
                        ToastUtils.showShortToastBottom(App.getContext(), simpleInfo.msg);
                    }
                }
                // Dismissed on every success path, including an unparsable response.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String responseString) {
                ToastUtils.showShortToast(App.getContext(), responseString);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds the list, header and paging footers. The list and bottom bar start hidden and the
     * loading dialog is shown; loadPostDetail reveals them when its response arrives.
     */
    private void initViews() {
        loadingDialog.show();
        networkUtil = NetworkChecker.getInstance();

        Intent intent = getIntent();
        objectId = intent.getStringExtra("oid");

        LogUtils.logError("评论详情oId==",objectId+"");

        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        recyclerView.setVisibility(View.INVISIBLE);
        bottomLayout = (LinearLayout) findView(R.id.llBottom);
        bottomLayout.setVisibility(View.INVISIBLE);

        backImage = (ImageView) findView(R.id.im_fanhui);
        toolbarTitle = (TextView) findView(R.id.tv_Overall_title);
        toolbarTitle.setText("详情");

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置刷新颜色
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));

        //设置分隔线
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.char_color12), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        // Every comment row uses CommentViewHolder; the post itself lives only in the header.
        adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CommentViewHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);

        //查看更多
        adapter.setMore(R.layout.em_view_more, this);
        //没有数据展示
        noMoreView = View.inflate(getApplication(), R.layout.em_view_nomore, null);
        noMoreView.setVisibility(View.GONE);
        // Both the no-more and error footers call resumeMore(), whether they are shown or tapped.
        adapter.setNoMore(noMoreView, new LoadMoreAdapter.NoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();

            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();

            }
        });
        //加载错误点击事件
        adapter.setError(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);

        // The header view is created by the adapter. bindHeadViews runs there and ends with
        // onRefresh, which is what starts the first load. onBindView is empty, so the header
        // content changes only through the view fields stored by bindHeadViews.
        adapter.addHeader(new LoadMoreAdapter.HeaderProvider() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View v = View.inflate(CommentDetailsActivity.this, R.layout.activity_message_boar_head, null);
                bindHeadViews(v);
                return v;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });

    }

    private TextView titleText;
    private TextView nameText;
    private ImageView avatarImage;
    private TextView infoText;
    private LinearLayout imageLayout;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView timeText;
    private TextView zanText;
    private TextView commentText;
    private LinearLayout zanLayout;
    private ImageView zanImage;
    private TextView viewCountText;
    private LinearLayout headLayout;
    private LinearLayout commentLayout;
    private RelativeLayout emptyLayout;
    private View noMoreView;

    //绑定头部布局
    private void bindHeadViews(View view) {

        titleText = (TextView) view.findViewById(R.id.tv_title);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        avatarImage = (ImageView) view.findViewById(R.id.im_avatar);
        infoText = (TextView) view.findViewById(R.id.tv_info);
        imageLayout = (LinearLayout) view.findViewById(R.id.ll_Img);
        image1 = (ImageView) view.findViewById(R.id.im_im1);
        image2 = (ImageView) view.findViewById(R.id.im_im2);
        image3 = (ImageView) view.findViewById(R.id.im_im3);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        zanText = (TextView) view.findViewById(R.id.tv_zan);
        commentText = (TextView) view.findViewById(R.id.tv_pinglun);
        zanLayout = (LinearLayout) view.findViewById(R.id.ll_dianzan);
        zanImage = (ImageView) view.findViewById(R.id.im_zan);
        headLayout = (LinearLayout) view.findViewById(R.id.id_ll_head);
        // Kept invisible until a detail response arrives.
        headLayout.setVisibility(View.INVISIBLE);
        commentLayout = (LinearLayout) view.findViewById(R.id.id_ll_comment);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_null);
        viewCountText = (TextView) view.findViewById(R.id.tv_liulan);
        onRefresh();
    }


    /**
     * The post body last shown. It stays null until a detail response has a body element. The
     * image and like clicks read it, and their listeners are attached only after it is set.
     */
    private FamilyDetailInfo.BodyBean body;

    /**
     * 刷新帖子详情
     */
    private void loadPostDetail() {
        long uid = SpUtils.getLong("uid", 0, CommentDetailsActivity.this);

        Map<String, Object> postDetailParam = new HashMap<>();
        postDetailParam.put("pId", postId);
        postDetailParam.put("uid", uid);
        loadingDialog.show();
        LogUtils.logError("家庭圈详情url==", "http://api.example/mavin/postingInfo.htm");
        // On success the header and list become visible even when parsing fails. The comment
        // section appears only when status is "1" and a body is present, and the bottom comment
        // bar appears on any successful response. On failure only the list is shown, so the
        // comment bar stays hidden.
        NetworkRequest.postWithParams(this, "http://api.example/mavin/postingInfo.htm", postDetailParam, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                headLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                LogUtils.logError("家庭圈详情info==", response);
                FamilyDetailInfo familyDetailInfo = JsonUtils.fromJson(response, FamilyDetailInfo.class);
                if (familyDetailInfo == null) {
                    LogUtils.logError("家庭圈详情info==", "JSON解析失败");
                } else {
                    if (("1").equals(familyDetailInfo.status) && familyDetailInfo.body != null) {
                        //加载帖子详情
                        fillDetail(familyDetailInfo);

                        commentLayout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showShortToast(CommentDetailsActivity.this, familyDetailInfo.msg);
                    }
                }
                bottomLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception err, String msg) {
                recyclerView.setVisibility(View.VISIBLE);
                LogUtils.logError("家庭圈详情error==", err + "");
                ToastUtils.showShortToast(CommentDetailsActivity.this, msg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 加载帖子基本信息
     *
     * @param familyDetailInfo
     */
    private void fillDetail(FamilyDetailInfo familyDetailInfo) {

        // Only the first body element is used. A null first element leaves the header empty and no
        // click listeners attached.
        if (familyDetailInfo.body.size() > 0) {
            if (familyDetailInfo.body.get(0) != null) {
                body = familyDetailInfo.body.get(0);
                // A missing sender leaves sendUid empty, which blocks commenting in onClick.
                if (body.sendUser != null) {
                    sendUid = body.sendUser.uid;
                    ImageLoader.displayAvatarImage(avatarImage, body.sendUser.userImg);
                    nameText.setText(body.sendUser.trueName);
                }

                // An empty title hides its view instead of leaving a blank line.
                if (!TextUtils.isEmpty(body.title)) {
                    titleText.setText(body.title);
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setText("");
                    titleText.setVisibility(View.GONE);
                }
                infoText.setText(body.context);
                timeText.setText(body.addTime);

                viewCountText.setText("浏览" + body.readNum + "次");
                zanText.setText(body.zanNum + "");


                if (body.accessorys != null && body.accessorys.size() != 0) {
                    //加载照片
                    int width = DensityUtils.getScreenWidth(CommentDetailsActivity.this);
                    int padding = DensityUtils.dip2px(CommentDetailsActivity.this, 20 + 20 + 1 + 1);
                    int imWidth = (width - padding) / 3;

                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(imWidth, imWidth);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(imWidth, imWidth);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(imWidth, imWidth);
                    // Only the first two get a 6 dp right margin, so the third sits against the
                    // row's edge.
                    lp1.rightMargin = DensityUtils.dip2px(CommentDetailsActivity.this, 6);
                    lp2.rightMargin = DensityUtils.dip2px(CommentDetailsActivity.this, 6);
                    image1.setLayoutParams(lp1);
                    image2.setLayoutParams(lp2);
                    image3.setLayoutParams(lp3);
                    imageLayout.setVisibility(View.VISIBLE);
                    image1.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);

                    if (body.accessorys != null && body.accessorys.size() != 0) {
                        imageLayout.setVisibility(View.VISIBLE);
                        image1.setVisibility(View.GONE);
                        image2.setVisibility(View.GONE);
                        image3.setVisibility(View.GONE);

                        // Only indexes 0 to 2 have a view; any further URLs are not shown here.
                        for (int i = 0; i < body.accessorys.size(); i++) {
                            if (i == 0) {
                                image1.setVisibility(View.VISIBLE);
                                ImageLoader.displayErrorImage(image1, body.accessorys.get(i));
                            } else if (i == 1) {
                                image2.setVisibility(View.VISIBLE);
                                ImageLoader.displayErrorImage(image2, body.accessorys.get(i));
                            } else if (i == 2) {
                                image3.setVisibility(View.VISIBLE);
                                ImageLoader.displayErrorImage(image3, body.accessorys.get(i));
                            }
                        }
                    } else {
                        imageLayout.setVisibility(View.GONE);
                    }

                } else {
                    imageLayout.setVisibility(View.GONE);
                }


                commentText.setText(body.cNum + "");
                List<String> postImages = body.accessorys;
                // loadImages repeats the display for counts 1 to 3. A count of 0 or above 3
                // matches no case and leaves the loop's result as it is.
                switch (postImages == null ? 0 : postImages.size()) {
                    case 1:
                        loadImages(postImages, image1);
                        break;
                    case 2:
                        loadImages(postImages, image1, image2);
                        break;
                    case 3:
                        loadImages(postImages, image1, image2, image3);
                        break;
                }

                // Status 1 selects the liked icon; any other value selects the unliked one.
                if (body.zanStatus == 1) {
                    zanImage.setImageResource(R.drawable.xiaozu_zan2_2x);
                } else {
                    zanImage.setImageResource(R.drawable.xiaozu_zan2x);
                }

                // Attached only once a body exists, so the images and like area do nothing before
                // the detail loads.
                zanLayout.setOnClickListener(this);
                image1.setOnClickListener(this);
                image2.setOnClickListener(this);
                image3.setOnClickListener(this);

                readCount = body.readNum;
            }
        }
    }

    /**
     * Pairs urls[i] with imageViews[i]. urls must hold at least as many entries as there are
     * views, which the caller's switch on the list size ensures.
     */
    private void loadImages(List<String> urls, ImageView... imageViews) {
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.VISIBLE);
            ImageLoader.displayErrorImage(imageViews[i], urls.get(i));
        }
    }

    /**
     * Called by bindHeadViews and by swipe-to-refresh. After 500 ms it either stops the spinner,
     * pauses the footer and dismisses the dialog when offline, or reloads the detail and restarts
     * comments from page 1.
     */
    @Override
    public void onRefresh() {
        /*
        * 检查网络，若没有网络，给出提示
        * */
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!networkUtil.isConnected(CommentDetailsActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                    loadingDialog.dismiss();
                } else {
                    loadPostDetail();
                    currentPage = 1;
                    loadComments();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before loadComments runs. If the device is offline the page stays
        // as it was and the footer is paused.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!networkUtil.isConnected(CommentDetailsActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    currentPage = currentPage + 1;
                    loadComments();
                }
            }
        }, 500);
    }

    private void loadComments() {
        LogUtils.logError("totalPage", "" + totalPage);
        LogUtils.logError("page", "" + currentPage);
        // Guards against paging past the end. For example, with totalPage 3, a load-more that
        // raises currentPage to 4 sets it back to 3 and passes null to addAll, with no request. A
        // totalPage of 0 skips the guard, so requests continue.
        if ((currentPage > totalPage) && totalPage != 0) {
            currentPage = currentPage - 1;
            LogUtils.logError("没有数据了", "" + currentPage);
            adapter.addAll((Collection) null);
        } else {
            if (currentPage == 1 && firstLoad) {
                loadingDialog.show();
            }

            long uid = SpUtils.getLong("uid", 0, App.getContext());
            Map<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("oid", postId);//评论对象的id
            params.put("type", commentType);
            params.put("currentPage", currentPage);

            NetworkRequest.postWithParams(this, "http://api.example/json/commentListV3.htm", params, new NetworkRequest.Callback() {

                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    LogUtils.logError("评论详情", response);
                    CommentDetailsInfo commentDetailsInfo = JsonUtils.fromJson(response, CommentDetailsInfo.class);
                    LogUtils.logError("page==", currentPage + "");
                    LogUtils.logError("totalPage", totalPage + "");
                    // Anything short of a parsed body with an objs list falls to the else branch
                    // below.
                    if (commentDetailsInfo != null && commentDetailsInfo.body != null && commentDetailsInfo.body.size() > 0
                            && commentDetailsInfo.body.get(0) != null && commentDetailsInfo.body.get(0).objs != null) {

                        // Each parsed response updates totalPage, so the end-of-list guard uses
                        // the server's latest count.
                        totalPage = commentDetailsInfo.body.get(0).totalPage;
                        // Page 1 replaces the list, shows or hides the empty placeholder, and
                        // scrolls to the top, so a refresh or new comment starts from the first
                        // comment.
                        if (currentPage == 1) {
                            adapter.clear();
                            adapter.addAll(commentDetailsInfo.body.get(0).objs);
                            if (commentDetailsInfo.body.get(0).objs.size() == 0) {
                                LogUtils.logError("评论详情", "没有评论");
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                LogUtils.logError("评论详情", "有评论");
                                emptyLayout.setVisibility(View.GONE);
                            }
                            recyclerView.getRecyclerView().getLayoutManager().scrollToPosition(0);
                        } else {
                            // On later pages an empty result passes null to addAll, the same call
                            // used when parsing fails.
                            if ((commentDetailsInfo.body.get(0).objs).size() == 0) {
                                adapter.addAll((Collection) null);
                            } else {
                                adapter.addAll(commentDetailsInfo.body.get(0).objs);

                            }
                        }

                    } else {
                        adapter.addAll((Collection) null);
                        LogUtils.logError("Json解析空或失败", "小组Json");
                    }
                    // Cleared only on a parsed response; failures keep the page-1 loading dialog
                    // for the next try.
                    firstLoad = false;
                }

                @Override
                public void onFailure(Exception e, String responseString) {
                    loadingDialog.dismiss();
                    // Rolls back the page that failed so the next load-more asks for it again. For
                    // example, if page 3 fails, currentPage returns to 2 and the next load-more
                    // requests 3. Page 1 is never lowered.
                    if (currentPage > 1) {
                        currentPage = currentPage - 1;
                    }
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(), responseString);
                }
            });
        }
    }

    //查看大图
    protected void openImageViewer(int pos, ArrayList<String> imageUrls) {
        // Does nothing on an empty list. pos is 0 to 2, matching the thumbnail that was tapped.
        if (imageUrls.size() != 0) {
            LogUtils.logError("com", "打开图片查看器");
            PhotoPreview.builder()
                    .setPhotos(imageUrls)
                    .setCurrentItem(pos)
                    .setShowDeleteButton(false)
                    .start(this);
        }
    }


    /**
     * 点赞
     *
     * @param num 当前点赞数
     */
    private void clickZan(int num) {
        long uid = SpUtils.getLong("uid", 0, CommentDetailsActivity.this);
        Map<String, Object> dianzanParams = new HashMap<>();
        dianzanParams.put("type", commentType);
        dianzanParams.put("uid", uid);
        dianzanParams.put("id", postId);
        loadingDialog.show();
        // The response carries the new like status and count. These update the header and the
        // result fields, and zanChanged is set. A failure leaves all of them as they were.
        NetworkRequest.postWithParams(this, "http://api.example/mavin/zanclick.htm", dianzanParams, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                LogUtils.logError("点赞", response);
                DianZanInfo dianZanInfo = JsonUtils.fromJson(response, DianZanInfo.class);
                if (dianZanInfo != null && dianZanInfo.body != null && dianZanInfo.body.size() != 0) {

                    zanChanged = true;
                    zanStatusNow = dianZanInfo.body.get(0).zanNowStatus;
                    zanCountNow = dianZanInfo.body.get(0).zanNowCount;

                    zanText.setText(dianZanInfo.body.get(0).zanNowCount + "");

                    if (dianZanInfo.body.get(0).zanNowStatus == 1) {
                        zanImage.setImageResource(R.drawable.xiaozu_zan2_2x);
                    } else {
                        zanImage.setImageResource(R.drawable.xiaozu_zan2x);
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String responseString) {
                LogUtils.logError("mssg", e.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(), responseString);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                finishWithResult();
                break;
            case R.id.llBottom:

                // Commenting waits for the publisher id from the detail response; until then only
                // a toast is shown.
                if (!TextUtils.isEmpty(sendUid)) {
                    showCommentDialog();
                } else {
                    ToastUtils.showShortToast(CommentDetailsActivity.this, "发布者id为空，不能评论");
                }
                break;
            // These three cases can only fire after fillDetail has attached their listeners, so
            // body is set by then.
            case R.id.im_im1:
                openImageViewer(0, body.accessorys);
                break;
            case R.id.im_im2:
                openImageViewer(1, body.accessorys);
                break;
            case R.id.im_im3:
                openImageViewer(2, body.accessorys);
                break;
            case R.id.ll_dianzan:
                if (body != null) {
                    clickZan(body.zanNum);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finishWithResult sets the result before super runs, so the caller receives it with the
        // back press.
        finishWithResult();
        super.onBackPressed();

    }

    /**
     * Returns the like flag, the comments added here, the latest like status and count, and the
     * read count to the caller with RESULT_OK, then closes.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("zanStatus", zanChanged);
        returnIntent.putExtra("commentNum", commentCount);
        returnIntent.putExtra("zanNowStatus", zanStatusNow);
        returnIntent.putExtra("zanNowCount", zanCountNow);
        returnIntent.putExtra("readNowCount", readCount);

        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
