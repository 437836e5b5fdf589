/*
 * Shows one article: it fetches the article JSON, renders its HTML body in a WebView built in
 * code, and can also set up a video player, a horizontal goods strip with a buy popup, and a paged
 * comment list. onCreate runs findViews (which also reads articleId and className from the
 * intent), then readIntentExtras, then setListeners, then starts the article and first-page
 * comment requests. The content stays hidden until the WebView's onPageFinished shows the scroll
 * view and bottom bar and binds the goods 100 ms later. The scroll listener and loadComments share
 * currentPage, totalPages and canLoadMore to page through comments. hasVideo and scrollY tie
 * scrolling, rotation and the video container together.
 */
package com.lanranor.dkzj.ui.trylist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.util.DensityUtil;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.business.ShareHelper;
import com.lanranor.dkzj.business.VideoBusiness;
import com.lanranor.dkzj.info.ArcleExamInfo;
import com.lanranor.dkzj.info.CommentInfo2;
import com.lanranor.dkzj.info.CommentItemBean;
import com.lanranor.dkzj.info.CourseCommentInfo;
import com.lanranor.dkzj.info.OrderConfirmationInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.SubjectDetailInfo4;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.adapter.CourseCommentAdapter;
import com.lanranor.dkzj.ui.adapter.GoodsAdapter;
import com.lanranor.dkzj.ui.datahealth.present.MatchDialog;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.CommentInputDialog;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.PriceFormatUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.view.ListViewForScrollView;
import com.lanranor.dkzj.view.MyScrollView;
import com.umeng.socialize.UMShareAPI;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯详情界面，支持视频播放、富文本展示、商品购买、评论互动等功能。
 */
public class InformationDetailActivity extends BaseActivity {

    /**
     * Parsed article response; null until loadArticleDetail succeeds. Every reader takes
     * body.get(0), so the response must carry at least one body element.
     */
    CommentInfo2 articleInfo;
    /**
     * Comes from the intent extra "className". Only the value "EvaluatActivity" shows line2 and
     * the expert block.
     */
    String className;
    /**
     * Comes from the intent extra "artcleId". It is sent as the article query parameter, as the
     * comment-list key and as "oid" when a comment is saved.
     */
    String articleId;

    TextView titleText;
    ImageView backButton;
    ListViewForScrollView commentList;

    private RelativeLayout titleBar;
    /**
     * Set only by bindComments from a non-empty first page. It stays 0 when the first page is
     * empty or fails, so the scroll listener never asks for more pages.
     */
    private int totalPages;
    /**
     * One-based page index. A value of 1 or less selects the first-page branch of loadComments,
     * which rebinds the adapter instead of appending.
     */
    private int currentPage = 1;
    private View headView;
    /**
     * Cleared while a later comment page is being fetched, so repeated scroll events at the bottom
     * don't start duplicate requests. It is set back to true only when that page arrives with
     * items.
     */
    private boolean canLoadMore = true;
    /**
     * Match-bar width in px. The bar animation also uses it as its travel distance.
     */
    private int scoreBarWidth;
    /**
     * Bar animation length in ms, 2000 times the match fraction. A value of 0 skips the animation.
     */
    private int animDuration;
    private AnimationDrawable progressAnimation;
    /**
     * Set when the dialog is closed through its solution button, so the dismiss listener can tell
     * that close apart from others.
     */
    private boolean closedByUser;
    private MatchDialog examPresenter;
    ImageView expertAvatar;
    TextView expertName;
    TextView expertLabel;
    TextView expertRemark;
    LinearLayout expertLayout;
    LinearLayout webContainer;
    private WebView webView;
    RelativeLayout videoContainer;
    RelativeLayout couponContainer;
    MyScrollView scrollView;
    ImageView couponImage;
    /**
     * True only when the article has a video URL. The scroll, rotation and destroy handlers act on
     * the player only when it is set.
     */
    private boolean hasVideo = false;
    /**
     * The page scroll offset saved while a video is shown. It is reapplied to the video container
     * when returning to portrait so the container lines up with the page again.
     */
    private int scrollY;// 记录滚动距离

    View line1;
    View line2;

    private List<SubjectDetailInfo4.Goods> goodsList;
    GoodsAdapter goodsAdapter;
    private GridView goodsGrid;

    Button goodsGoButton;
    LinearLayout goodsGoLayout;
    ImageView imgGoods;
    TextView nameText;
    TextView priceText;
    LinearLayout llGoods1;
    LinearLayout llGoods2;


    private ImageView toggleIcon;  // 展开收起按钮

    /**
     * The same list object is held by commentAdapter: bindComments replaces it with the server
     * list, and later pages are appended to it before notifyDataSetChanged.
     */
    List<CourseCommentInfo.BodyBean.ObjsBean> comments = new ArrayList<>();
    private ImageView endHint;
    private ImageView loadMoreHint;
    private View footerView;

    CourseCommentAdapter commentAdapter;
    LinearLayout bottomLayout;
    LoadingDialog loadingDialog;

    public boolean isFullScreen = false;
    /**
     * Set while the buy popup is open, so a second tap on the buy button can't stack another
     * popup. The popup's dismiss listener clears it.
     */
    boolean addingToCart = false;
    Handler handler = new Handler();
    /**
     * Starts true. The first tap on toggleIcon therefore hides the web content.
     */
    boolean descriptionCollapsed = true;


    /**
     * Quantity in the buy popup, reset to 1 each time the popup is bound. It ranges from 1 to
     * stockCount when changed through the buttons.
     */
    long goodsNum = 1L;
    /**
     * Upper limit for the plus button, copied from the goods' kc field.
     */
    long stockCount;
    EditText numberEdit;
    Button addButton;
    Button minusButton;
    private PopupWindow cartPopup;
    TextView confirmOrderText;
    TextView shoppingPriceText;
    RelativeLayout deleteLayout;
    TextView specNameText;
    LinearLayout headLayout;
    private ShareHelper shareHelper;
    ImageView shareIcon;
    public VideoBusiness videoBusiness;
    LinearLayout commentsLayout;
    /**
     * The goods shown in the preview row and bought by the buy button. It is null until
     * bindGoodsList preselects the first item.
     */
    SubjectDetailInfo4.Goods selectedGoods;
    /**
     * Read from preferences when the bottom comment bar is tapped. submitComment sends it as
     * "uid", so a comment can only be sent after that tap.
     */
    long userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);

        // This dialog is shared: the first comment response and onPageFinished dismiss it, and
        // submitOneKeyBuy shows it again.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        examPresenter = new MatchDialog(this);


        // Must run first: it finds the views and reads articleId, which both requests below need.
        findViews();
        readIntentExtras();
        setListeners();
        loadArticleDetail();
        loadComments();
    }

    /**
     * Opens the match dialog only when the intent has extra "from" equal to "exam" together with
     * an examInfo parcelable. Any other combination leaves the page without it.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            ArcleExamInfo.BodyBean bodyBean = intent.getParcelableExtra("examInfo");
            LogUtils.logError("答题信息", bodyBean + "");
            if (bodyBean != null && "exam".equals(from)) {
                showExamScore(bodyBean);
            }
        }

    }

    /**
     * Treats bean.match as a fraction from 0 to 1. For example, "0.5" gives a bar 130.5 dp wide
     * (truncated to px), the text "50%" and a 1000 ms animation. A non-numeric match makes
     * Float.valueOf throw NumberFormatException.
     */
    private void showExamScore(ArcleExamInfo.BodyBean bean) {
        if (bean != null) {
            // 显示匹配度dialog
            float number = Float.valueOf(bean.match);
            LogUtils.logError("百分比", number + "");
            examPresenter.show();

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) examPresenter.progressView.getLayoutParams();
            // The chained assignment stores the px width in scoreBarWidth as well as in the layout
            // params, because animateScoreBar needs it later.
            scoreBarWidth = layoutParams.width = (int) (DensityUtils.dip2px(this, 261) * number);
            layoutParams.height = DensityUtils.dip2px(this, 13);
            examPresenter.progressView.setLayoutParams(layoutParams);
            // The pattern "#.##" keeps at most two decimals and drops trailing zeros: 0.8765
            // becomes "87.65%" and 0.5 becomes "50%".
            DecimalFormat df = new DecimalFormat("#.##");
            String format = df.format(100 * number);
            examPresenter.progressText.setText(format + "%");
            animDuration = (int) (2000 * number);
            examPresenter.resultText.setText(bean.msg);
            examPresenter.solutionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closedByUser = true;
                    examPresenter.dismiss();
                }
            });
            examPresenter.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!closedByUser) {
                        examPresenter.dismiss();
                    }
                }
            });

            // Sizes the running figure to 27 x 40 dp and gives it the frame animation as its
            // background. getBackground then returns that AnimationDrawable for start and stop.
            ViewGroup.LayoutParams layoutParams1 = examPresenter.personImage.getLayoutParams();
            layoutParams1.height = DensityUtils.dip2px(this, 40);
            layoutParams1.width = DensityUtils.dip2px(this, 27);
            examPresenter.personImage.setLayoutParams(layoutParams1);
            examPresenter.personImage.setBackgroundResource(R.drawable.animation_run);
            progressAnimation = (AnimationDrawable) examPresenter.personImage.getBackground();
            // A match of 0 gives a duration of 0. In that case the figure stays still and the bar
            // keeps its laid-out state.
            if (animDuration > 0) {
                animateScoreBar();

            }
        }
    }

    /**
     * Runs the frame animation while three translations play together over animDuration with a
     * linear interpolator: the figure and the percent text move right, and the bar slides in from
     * its left. The frame animation stops when the set ends.
     */
    private void animateScoreBar() {
        if (progressAnimation != null) {
            if (!progressAnimation.isRunning()) {
                progressAnimation.start();
            }
        }
        // Keeps the figure 11 dp short of the bar end, clamped at 0 so a very short bar never
        // moves it left. For example, a 200 px bar at 3x density ends at 200 - 33 = 167 px.
        int translateDistance = scoreBarWidth - DensityUtils.dip2px(this, 11) > 0 ? scoreBarWidth - DensityUtils.dip2px(this, 11) : 0;
        // Same as above with a 15 dp inset for the text. That puts the label slightly behind the
        // figure.
        int textTranslateDistance = scoreBarWidth - DensityUtils.dip2px(this, 15) > 0 ? scoreBarWidth - DensityUtils.dip2px(this, 15) : 0;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(examPresenter.personImage, "translationX", 0, translateDistance);
        ObjectAnimator textTranslationX = ObjectAnimator.ofFloat(examPresenter.progressText, "translationX", 0, textTranslateDistance);
        // Starting at minus its own width makes the bar look as if it grows from the left edge to
        // its full width.
        ObjectAnimator progressTranslationX = ObjectAnimator.ofFloat(examPresenter.progressView, "translationX", -scoreBarWidth, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        // These two play().with() calls chain the three animators to one start, so all of them
        // begin together.
        animatorSet.play(translationX).with(textTranslationX);
        animatorSet.play(textTranslationX).with(progressTranslationX);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(animDuration);
        animatorSet.start();
        // Added right after start(). The listener is still registered before the set can end,
        // because the set runs for its whole duration on the main thread.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (progressAnimation != null && progressAnimation.isRunning()) {
                    progressAnimation.stop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Builds the request from currentPage and articleId, and adds uid only when a user id is
     * stored (0 means logged out). The branch depends on the page: page 1 rebinds the list and
     * hides the section when it is empty, while later pages append and re-enable paging.
     */
    private void loadComments() {
        long l = SpUtils.getLong("uid", 0, getApplicationContext());
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");
        map.put("artcleId", articleId);
        if (l != 0) {
            map.put("uid", l + "");
        }
        //第一次请求网络
        if (currentPage <= 1) {
            NetworkRequest.postWithParams(this, "http://api.example/json/commentListV2.htm", map, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {

                    LogUtils.logError("资询评论result=", result);
                    CourseCommentInfo courseCommentInfo = JsonUtils.fromJson(result,
                            CourseCommentInfo.class);
                    if (courseCommentInfo == null) {
                        LogUtils.logError("Json解析失败", "资询评论Json");
                    } else {
                        // Only the first body element is read. An empty body list throws here.
                        CourseCommentInfo.BodyBean bodyBean = courseCommentInfo.getBody().get(0);
                        if (bodyBean.getObjs() == null || bodyBean.getObjs().size() == 0) {
                            LogUtils.logError("资询评论result", "没有评论");
                            // An empty first page hides the whole comment section and its divider.
                            // totalPages keeps its old value, so no paging starts.
                            commentsLayout.setVisibility(View.GONE);
                            line1.setVisibility(View.GONE);
                        } else {
                            bindComments(courseCommentInfo);
                            commentsLayout.setVisibility(View.VISIBLE);
                            line1.setVisibility(View.VISIBLE);
                        }
                    }
                    // Dismissed on both success and failure, so the first comment response can
                    // close the opening loading dialog before the page finishes.
                    loadingDialog.dismiss();

                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingDialog.dismiss();

                }
            });
        } else {//请求更多，均不显示loadingDialog
            NetworkRequest.postWithParams(this, "http://api.example/json/commentListV2.htm", map, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("更多资询评论result=", result);
                    CourseCommentInfo info = JsonUtils.fromJson(result,
                            CourseCommentInfo.class);
                    if (info == null) {
                        LogUtils.logError("Json解析失败", "更多资询评论Json");
                    } else {
                        CourseCommentInfo.BodyBean bodyBean = info.getBody().get(0);
                        if (bodyBean.getObjs() == null || bodyBean.getObjs().size() == 0) {
                            LogUtils.logError("没有更多", comments.size() + "/");
                        } else {
                            CourseCommentInfo.BodyBean bodyBean1 = info.getBody().get(0);
                            // Appends to the same list the adapter holds, so notifyDataSetChanged
                            // shows the new rows under the old ones.
                            comments.addAll(bodyBean1.getObjs());
                            commentAdapter.notifyDataSetChanged();
                            LogUtils.logError("更多", comments.size() + "/");
                            // Paging is re-enabled only after a page that has items. An empty
                            // later page leaves canLoadMore false, which stops further automatic
                            // requests.
                            endHint.setVisibility(View.VISIBLE);
                            loadMoreHint.setVisibility(View.INVISIBLE);
                            canLoadMore = true;
                        }
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Creates a new adapter over the server list on every first-page load. After a new comment the
     * list is therefore replaced, not extended. It also records the page count that the scroll
     * listener uses.
     */
    private void bindComments(final CourseCommentInfo courseCommentInfo) {
        comments = courseCommentInfo.getBody().get(0).getObjs();
        commentAdapter = new CourseCommentAdapter(this, comments);
        commentList.setAdapter(commentAdapter);
        totalPages = courseCommentInfo.getBody().get(0).getTotalPage();
    }

    /**
     * The article id goes into the query string of a POST. On failure nothing is bound, and the
     * WebView gets no HTML.
     */
    private void loadArticleDetail() {
        String url = "http://api.example/json/artcleInfoV2.htm?artcleId=" + articleId;
        LogUtils.logError("资询详情url", url);
        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {

                LogUtils.logError("资询详情result=", result);
                articleInfo = JsonUtils.fromJson(result,
                        CommentInfo2.class);
                if (articleInfo == null) {
                    LogUtils.logError("资询详情Json", "资询详情");
                } else {
                    bindArticle();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });

    }

    private void bindArticle() {
        if (webView != null) {
            // The HTML is base64-encoded from UTF-8 bytes and passed with the "base64" encoding.
            // This way loadData shows non-ASCII text, '#' and '%' as they are instead of reading
            // them as URL syntax.
            webView.loadData(Base64.encodeToString(articleInfo.body.get(0).context.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                    "text/html;charset=UTF-8", "base64");
        }

        titleText.setText(articleInfo.body.get(0).title);

        // A non-empty videoUrl shows the image and video areas at 16:9 of the screen width. For
        // example, 1080 px gives 1080 * 9 / 16 = 607 px after integer division.
        if (!TextUtils.isEmpty(articleInfo.body.get(0).videoUrl)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int screenWidth = ViewUtils.getScreenWidth(this);
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 9 / 16;
            couponImage.setLayoutParams(layoutParams);       //图片大小
            couponContainer.setVisibility(View.VISIBLE);
            couponImage.setVisibility(View.VISIBLE);
            hasVideo = true;
            videoContainer.setVisibility(View.VISIBLE);
            // initVideo reads the video and thumbnail URLs from articleInfo, so it can only run
            // here, after parsing.
            initVideo();
        } else {
            couponContainer.setVisibility(View.GONE);
            couponImage.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            hasVideo = false;
        }

        // 绑定博士信息
        if ("EvaluatActivity".equals(className)) {
            expertLayout.setVisibility(View.VISIBLE);
            if (expertAvatar != null) {
                ImageLoader.displayAvatarImage(expertAvatar, articleInfo.body.get(0).user_img);
            }
            expertRemark.setText(articleInfo.body.get(0).remark);
            expertName.setText(articleInfo.body.get(0).userName);
            if (TextUtils.isEmpty(articleInfo.body.get(0).meteDatas)) {
                expertLabel.setVisibility(View.GONE);
            } else {
                expertLabel.setVisibility(View.VISIBLE);
                expertLabel.setText(articleInfo.body.get(0).meteDatas);
            }
        } else {
            expertLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Besides finding views, it starts the share helper, reads the className and artcleId intent
     * extras, adds the comment footer and puts a WebView built in code into its container.
     */
    private void findViews() {
        shareHelper = new ShareHelper();
        shareHelper.init(this); // 初始化分享
        headLayout = (LinearLayout) findView(R.id.ll_head);
        shareIcon = (ImageView) findView(R.id.im_share);
        shareIcon.setImageResource(R.drawable.share_white); // 设置分享按钮图标（白色）
        shareIcon.setVisibility(View.VISIBLE);
        couponImage = (ImageView) findView(R.id.img_cou);
        expertName = (TextView) findView(R.id.tv_expert_name);
        goodsGoLayout = (LinearLayout) findView(R.id.sub_tv_goods_go);
        goodsGoButton = (Button) findView(R.id.sub_btn_goods_go);
        priceText = (TextView) findView(R.id.sub_tv_goods_price);
        nameText = (TextView) findView(R.id.sub_tv_goods_name);
        imgGoods = (ImageView) findView(R.id.sub_im_goods);
        commentsLayout = (LinearLayout) findView(R.id.ll_say);

        llGoods1 = (LinearLayout) findView(R.id.ll_gooods1);
        llGoods2 = (LinearLayout) findView(R.id.ll_gooods2);

        goodsGrid = (GridView) findView(R.id.gridView);
        headView = findView(R.id.id_head_view);
        videoContainer = (RelativeLayout) findView(R.id.rl_video_container); // 视频container
        line1 = findView(R.id.line);
        line2 = findView(R.id.line2);
        bottomLayout = (LinearLayout) findView(R.id.llBottom);
        scrollView = (MyScrollView) findView(R.id.my_scroll_view);
        // Kept invisible so the user never sees a half-built page. onPageFinished makes it
        // visible.
        scrollView.setVisibility(View.INVISIBLE); // 内容加载完毕后（onPageFinished）才显示
        titleText = (TextView) findView(R.id.tv_Overall_title);
        backButton = (ImageView) findView(R.id.im_fanhui);
        className = getIntent().getStringExtra("className");
        articleId = getIntent().getStringExtra("artcleId");
        if (!TextUtils.isEmpty(className) && className.equals("EvaluatActivity")) {
            line2.setVisibility(View.VISIBLE);
        } else {
            line2.setVisibility(View.GONE);
        }

        // commentList 设置
        commentList = (ListViewForScrollView) findView(R.id.list_comment);
        // The footer holds an end-of-list hint and a loading hint. Both start invisible, and the
        // scroll listener and loadComments switch them.
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);
        endHint = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreHint = (ImageView) footerView.findViewById(R.id.home2_load_more);
        // Glide loads the loading_more drawable resource into the hint, which lets it play as an
        // animated image.
        Glide.with(this).load(Integer.valueOf(R.drawable.loading_more)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadMoreHint);
        endHint.setVisibility(View.INVISIBLE);
        loadMoreHint.setVisibility(View.INVISIBLE);
        commentList.addFooterView(footerView);

        expertLayout = (LinearLayout) findView(R.id.ll_kefu);
        expertAvatar = (ImageView) findView(R.id.im_expert_p);
        expertLabel = (TextView) findView(R.id.tv_expert_lable);
        expertRemark = (TextView) findView(R.id.tv_expert_zj);

        webContainer = (LinearLayout) findView(R.id.ll_webview);
        titleBar = (RelativeLayout) findView(R.id.id_rl_title); // 全屏时不显示的视图

        // Built from the application context and added to ll_webview, not inflated. onDestroy
        // removes and destroys it.
        webView = new WebView(getApplicationContext());
        webContainer.addView(webView);
        couponContainer = (RelativeLayout) findView(R.id.re_img_cou);
        toggleIcon = (ImageView) findView(R.id.im_zhuang);
        // Hidden together with the scroll view. onPageFinished reveals both.
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        // Ignores repeat taps within 1000 ms so the collapse state can't flip twice from one tap.
        toggleIcon.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                toggleDescription();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true); // 启用 JS
        // Every link the page opens is passed through NetworkRequest.toPageUrl and loaded in the
        // same WebView. Returning true tells the WebView the app has handled the navigation.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(NetworkRequest.toPageUrl(url));
                return true;
            }

            // Runs for every page the WebView finishes, including pages reached from links. Each
            // run reveals the content and, after 100 ms, dismisses the loading dialog and rebinds
            // the goods strip.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                scrollView.setVisibility(View.VISIBLE);  //内容加载完毕后展示整个内容页面
                bottomLayout.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logError("msg", "onPageFinished");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();  //关闭进度对话框
                        }
                        // Shows both goods rows and binds the list only when the article has at
                        // least one goods entry. Otherwise both rows are hidden.
                        if (articleInfo != null && articleInfo.body.get(0).goods != null && articleInfo.body.get(0).goods.size() > 0) {
                            llGoods1.setVisibility(View.VISIBLE);
                            llGoods2.setVisibility(View.VISIBLE);
                            goodsList = articleInfo.body.get(0).goods;
                            bindGoodsList(goodsList);
                        } else {
                            llGoods1.setVisibility(View.GONE);
                            llGoods2.setVisibility(View.GONE);
                        }
                    }
                }, 100);
            }
        });

        // 底部评论栏的按钮（点击事件）
        bottomLayout.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                userId = SpUtils.getLong("uid", 0, App.getContext());
                if (userId == 0) { // 没登陆，去登陆
                    Intent intent = new Intent(InformationDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                showCommentInput();
            }

        });

        // MyScrollView 的滑动事件，用来控制视频栏的位置
        scrollView.setOnScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (hasVideo) {
                    videoContainer.scrollTo(0, scrollY);
                    InformationDetailActivity.this.scrollY = scrollY;
                    if (scrollY > 600) {
                        if (videoBusiness != null) {
                            videoBusiness.pause();
                        }
                    }
                }

                // 判断是否滑到底部
                if (scrollView.atBottom && canLoadMore && totalPages > 1 && currentPage < totalPages) {
                    canLoadMore = false;
                    footerView.setVisibility(View.VISIBLE);
                    endHint.setVisibility(View.GONE);
                    loadMoreHint.setVisibility(View.VISIBLE);
                    currentPage++;
                    loadComments();

                } else if (canLoadMore && totalPages != 1 && currentPage == totalPages) {
                    footerView.setVisibility(View.VISIBLE);
                    endHint.setVisibility(View.VISIBLE);
                    loadMoreHint.setVisibility(View.GONE);
                }
            }
        });

        //选择商品
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodsAdapter.setSelectedPosition(position);

                goodsAdapter.notifyDataSetChanged();
                selectedGoods = goodsList.get(position);
                showSelectedGoods();
            }
        });

        goodsGoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("买买买ID", selectedGoods.goodsId + "");
            }
        });

        goodsGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Buys whichever goods is currently selected, which is the first one until another
                // is tapped.
                onBuyClicked(selectedGoods);
            }
        });

        // 分享按钮（点击事件）
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoBusiness != null && videoBusiness.isPlaying()) {
                    videoBusiness.pause();
                }

                if (shareHelper != null && articleInfo != null) {
                    Acp.getInstance(InformationDetailActivity.this)
                            .request(new AcpOptions.Builder()
                                            .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .build(),
                                    new AcpListener() {
                                        @Override
                                        public void onGranted() {

                                            shareArticle();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions) {
                                            LogUtils.logError("msg", "设备权限没拿到");
                                        }
                                    });
                }
            }
        });

    }

    /**
     * Checks the network first, then the LoginHelper login state. The input dialog is prefilled
     * with the draft saved under "InformationDetailActivity_text".
     */
    private void showCommentInput() {


        if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "网络不给力");
        } else {
            if (!LoginHelper.isLoggedIn()) {
                LoginHelper.launchLogin(this, "MainActivity");
                return;
            }
            CommentInputDialog.showCommentDialog(this, "此刻的想法", SpUtils.getString("InformationDetailActivity_text", "", App.getContext()), new CommentInputDialog.CommentInputCallback() {
                @Override
                public void onReleaseClick(Dialog dialog, EditText editText, TextView textView) {
                    String commentText = editText.getText().toString();
                    // A blank or whitespace-only text is rejected. The length check counts the
                    // untrimmed text, so "abcd " (5 chars) passes while "abcd" is refused.
                    if (commentText.trim().equals("")) {
                        Toast.makeText(App.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    } else if (commentText.length() < 5) {
                        Toast.makeText(App.getContext(), "最短长度为5", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog closes only after a valid text is handed to submitComment.
                        // Rejected input keeps it open with the text intact.
                        submitComment(commentText);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onLocationReady(int[] location) {
                }

                // Saves the typed text as a draft when the keyboard closes. Empty text leaves any
                // earlier draft in place.
                @Override
                public void onCloseKeyboard(EditText editText) {
                    String comment = editText.getText().toString();
                    if (!TextUtils.isEmpty(comment)) {
                        LogUtils.logError("msg", editText.getText().toString());
                        SpUtils.saveString("InformationDetailActivity_text", comment, App.getContext());
                    }
                }
            });
        }
    }

    /**
     * Posts a top-level comment: commentId is empty, type is "1" and relayUid is the article
     * author. userId must already be set by the bottom-bar tap. On status "1" the draft is cleared
     * and the list reloads from page 1.
     */
    private void submitComment(String text) {
        Map<String, String> param = new HashMap<>();
        param.put("uid", userId + "");
        param.put("relayUid", articleInfo.body.get(0).userId + "");
        param.put("commentId", "");
        param.put("context", text);
        param.put("oid", articleId);
        param.put("type", "1");

        final LoadingDialog dialog = LoadingDialog.create(this);
        dialog.show();
        NetworkRequest.postWithParams(this, "http://api.example/json/commentSaveV2.htm", param, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("评论结果==", result);
                CommentItemBean commentItemBean = JsonUtils.fromJson(result, CommentItemBean.class);
                if (commentItemBean != null) {
                    if (commentItemBean.status.equals("1")) {
                        SpUtils.remove("InformationDetailActivity_text", InformationDetailActivity.this); // 评论成功，清除草稿
                        // Resetting to page 1 makes loadComments take the rebind branch, which
                        // shows the list including the new comment.
                        currentPage = 1;
                        loadComments();
                        // Waits 500 ms so the reloaded list can lay out. It then scrolls past
                        // headLayout's measured height to bring the comments into view.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.logError("要滑动的高度", headLayout.getMeasuredHeight() + "");
                                scrollView.scrollTo(0, headLayout.getMeasuredHeight());
                            }
                        }, 500);
                    } else {
                        // Any status other than "1" shows the server message and keeps the draft.
                        ToastUtils.showShortToastBottom(InformationDetailActivity.this, commentItemBean.msg);
                    }
                } else {
                    LogUtils.logError("msg", "评论结果");
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtils.showShortToast(InformationDetailActivity.this, msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化视频播放器
     */
    private void initVideo() {
        // Creates a new player each call. The container gets 16:9 of the screen width with a 50 dp
        // top margin, and portrait is requested. The player is marked user-confirmed before init
        // gets the video and thumbnail URLs.
        videoBusiness = new VideoBusiness();
        videoContainer.setVisibility(View.VISIBLE);
        if (hasVideo) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            int screenWidth = ViewUtils.getScreenWidth(this);
            int height = screenWidth * 9 / 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
            layoutParams.setMargins(0, DensityUtil.dip2px(this, 50), 0, 0);
            videoContainer.setLayoutParams(layoutParams);
            videoBusiness.setUserConfirmed(true);
            videoBusiness.init(this, articleInfo.body.get(0).videoUrl, articleInfo.body.get(0).thumUrl);
            // Only warns when the connection is not Wi-Fi. Playback setup is not blocked.
            if (!NetworkChecker.getInstance().isWifi(getApplicationContext())) {
                ToastUtils.showShortToast(getApplicationContext(),
                        "非WIFI情况将使用手机流量");
            }
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        }
    }

    /**
     * Acts only when a video exists. Landscape hides the title, head and content views and
     * stretches the video container to the full window. Portrait restores the views and the 16:9
     * size with its 50 dp margin, and reapplies the saved scroll offset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (hasVideo) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏（全屏）
                titleBar.setVisibility(View.GONE);
                headView.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);

                scrollView.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.GONE);
                // Resetting the content offset to 0 keeps the full-screen video from being shifted
                // by the earlier page scroll.
                videoContainer.scrollTo(0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                videoContainer.setLayoutParams(layoutParams);
                videoBusiness.enterFullScreen();
                isFullScreen = true;
                setFullScreen(true);
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                titleBar.setVisibility(View.VISIBLE);
                headView.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // Reapplies the last page scroll so the portrait container lines up with the page
                // again.
                videoContainer.scrollTo(0, scrollY);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                int screenWidth = ViewUtils.getScreenWidth(this);
                int height = screenWidth * 9 / 16;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
                layoutParams.setMargins(0, DensityUtil.dip2px(this, 50), 0, 0);
                videoContainer.setLayoutParams(layoutParams);
                isFullScreen = false;
                setFullScreen(false);
            }
        }
    }

    /**
     * Adds or clears FLAG_FULLSCREEN through the window attributes, and FLAG_LAYOUT_NO_LIMITS,
     * which lets the video lay out over the system bar area.
     */
    @Override
    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onDestroy() {
        if (shareHelper != null) {
            shareHelper.releaseShare(this);
            shareHelper = null;
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // The player exists only when a video was set up, so it is released only in that case.
        if (hasVideo && videoBusiness != null) {
            videoBusiness.releasePlayer();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Back while in full screen requests portrait and resets the video's full-screen button icon,
     * and consumes the key. The resulting configuration change restores the portrait layout.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ImageView img = (ImageView) videoContainer
                        .findViewById(R.id.video_btn2);
                img.setImageResource(R.drawable.zuidahua_2x);
                return true;
            }
            bottomLayout.setVisibility(View.VISIBLE);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Lays the goods out as one row: the grid gets one quarter of the screen width per item and as
     * many columns as items, so the row can scroll sideways. With a 1080 px screen, 3 goods and 5
     * dp = 15 px, the grid is 810 px and each column is 255 px.
     */
    private void bindGoodsList(List<SubjectDetailInfo4.Goods> goodsList) {
        goodsAdapter = new GoodsAdapter(this,goodsList);
        // Preselects the first goods, so the preview row and buy button always have a target once
        // the strip is shown.
        selectedGoods = goodsList.get(0);
        showSelectedGoods();

        int size = goodsList.size();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int widths = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dip2px = DensityUtil.dip2px(this, 5);

        int gridviewWidth = size * (widths / 4);
        int itemWidth = (widths / 4 - dip2px);
        // The width given here is replaced just below with the computed grid width. The -1 height
        // is MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1000, -1);
        params.width = gridviewWidth;
        goodsGrid.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        goodsGrid.setColumnWidth(itemWidth); // 设置列表项宽
        goodsGrid.setHorizontalSpacing(5); // 设置列表项水平间距
        goodsGrid.setStretchMode(GridView.NO_STRETCH);
        goodsGrid.setNumColumns(goodsList.size()); // 设置列数量=列表集合数

        LogUtils.logError("goods size===",goodsList.size()+"");
        goodsGrid.setAdapter(goodsAdapter);
    }

    /**
     * Needs selectedGoods to be set. The price string is formatted to two decimals and prefixed
     * with the yuan sign.
     */
    public void showSelectedGoods() {
        ImageLoader.displayImage(imgGoods,selectedGoods.goodsMainPhoto);
        nameText.setText(selectedGoods.goodsName);
        priceText.setText("￥"+ PriceFormatUtils.formatTwoDecimalsFromString(selectedGoods.goodsCurrentPrice));

    }

    /**
     * A logged-out user is sent to login. Otherwise the popup opens only when none is already
     * open.
     */
    private void onBuyClicked(SubjectDetailInfo4.Goods goods) {
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin(this, "com.lanranor.dkzj.activity.GoodsDetailActivity2");
        } else {

            if (!addingToCart) {
                addingToCart = true;
                showCartPopup(goods);
            }

        }

    }

    /**
     * Builds a new popup on every call. The delete area and the view inside the popup both close
     * it. The empty BitmapDrawable background, focus and outside touch together let taps outside
     * dismiss it. Its dismiss listener clears addingToCart, so the buy button works again.
     */
    private void showCartPopup(final SubjectDetailInfo4.Goods goods) {
        cartPopup = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.popup_addcart, null);
        View view2 = view.findViewById(R.id.id_view);
        RelativeLayout ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        specNameText = (TextView) view.findViewById(R.id.tv_spec_name);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.ll_goods_delete);

        shoppingPriceText = (TextView) view.findViewById(R.id.tv_shopping_price);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCartPopup();
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCartPopup();
            }
        });
        confirmOrderText = (TextView) view.findViewById(R.id.tv_confirm_order);

        // Ignores repeat taps within 1000 ms so one tap can't send two orders. It orders only when
        // a uid is stored.
        confirmOrderText.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("price", goods.goodsCurrentPrice + "");
                LogUtils.logError("goodsName", goods.goodsName + "");
                LogUtils.logError("goodsId", goods.goodsId + "");
                if (SpUtils.getLong("uid", 0, InformationDetailActivity.this) == 0) {


                    ToastUtils.showShortToast(InformationDetailActivity.this, "未登录");
                } else {

                    submitOneKeyBuy(goods);
                }
            }
        });


        shoppingPriceText.setText(goods.goodsCurrentPrice + "");
        specNameText.setText(goods.goodsName);


        cartPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        cartPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        cartPopup.setBackgroundDrawable(new BitmapDrawable());
        cartPopup.setFocusable(true);
        cartPopup.setOutsideTouchable(true);

        cartPopup.setContentView(view);
        // 加上动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        ll_popup.startAnimation(animation);
        // goodsGoButton only supplies a window token here. Gravity.BOTTOM places the popup at the
        // bottom of the activity window.
        cartPopup.showAtLocation(goodsGoButton, Gravity.BOTTOM, 0, 0);

        bindCartControls(view, goods);

        cartPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                addingToCart = false;
            }
        });

    }

    /**
     * Closes the popup and undims the activity window through ActivityAnimUtils.
     */
    private void dismissCartPopup() {
        cartPopup.dismiss();
        ActivityAnimUtils.undimWindow(this);
    }

    /**
     * Resets the quantity to 1 against this goods' stock and wires the plus and minus buttons.
     * submitOneKeyBuy later reads the final quantity from numberEdit.
     */
    private void bindCartControls(View cartView, SubjectDetailInfo4.Goods goods) {
        stockCount = goods.kc;

        goodsNum = 1;
        LogUtils.logError("商品库存 size ===", stockCount + "");
        LogUtils.logError("商品库存 goodsNum ===", goodsNum + "");

        addButton = (Button) cartView.findViewById(R.id.btn_goodsdetail_addcart_add);
        numberEdit = (EditText) cartView.findViewById(R.id.et_goodsdetail_num);
        minusButton = (Button) cartView.findViewById(R.id.btn_goodsdetail_addcart_minus);
        shoppingPriceText.setText(goods.goodsCurrentPrice + "");
        numberEdit.setText(String.valueOf(goodsNum));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increases the stored count, not the typed text, and only below stock. With stock
                // 2: the first tap gives 2, and the next shows the out-of-stock toast.
                if (goodsNum < stockCount) {
                    goodsNum++;
                    numberEdit.setText(String.valueOf(goodsNum));
                    if (goodsNum > 1) {
                        minusButton
                                .setBackgroundResource(R.drawable.left_reduce_select);
                    }
                } else {
                    ToastUtils.showShortToast(InformationDetailActivity.this, "商品库存不足");
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the typed value first so a hand-edited number is honored. For example, "3"
                // becomes 2, while "1" stays 1 and greys the minus button.
                if (!TextUtils.isEmpty(numberEdit.getText().toString())) {
                    goodsNum = Integer.valueOf(numberEdit.getText().toString());
                }
                if (goodsNum > 1) {
                    goodsNum--;
                }
                if (goodsNum <= 1) {
                    minusButton
                            .setBackgroundResource(R.drawable.left_reduce_notselect);
                }
                numberEdit.setText(String.valueOf(goodsNum));
            }
        });
    }




    /**
     * Shows the shared loading dialog and checks the stored uid again. The quantity is taken from
     * numberEdit when it has text. gsp is sent empty. A reply that doesn't parse as
     * OrderConfirmationInfo is parsed again as SimpleInfo so its message can be shown.
     */
    private void submitOneKeyBuy(SubjectDetailInfo4.Goods goods) {
        loadingDialog.show();
        long uid = SpUtils.getLong("uid", 0, this);


        if (uid == 0) { // 点了购买，没有登录过去登录界面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (numberEdit != null && !TextUtils.isEmpty(numberEdit.getText().toString())) {
                goodsNum = Long.valueOf(numberEdit.getText().toString());
            }
            LogUtils.logError("一键购买url", "http://api.example/json/oneKeyForSale.htm");
            LogUtils.logError("uid", uid + "");
            LogUtils.logError("goodsId", goods.goodsId + "");
            LogUtils.logError("count", goodsNum + "");
            LogUtils.logError("price", goods.goodsCurrentPrice + "");
            LogUtils.logError("gsp", "");
            LogUtils.logError("buyType", goods.buyType);

            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", uid + "");
            map.put("goodsId", goods.goodsId + "");
            map.put("count", goodsNum + "");
            map.put("price", goods.goodsCurrentPrice + "");
            map.put("gsp", "");
            map.put("buyType", goods.buyType);

            NetworkRequest.postWithParams(this, "http://api.example/json/oneKeyForSale.htm", map, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("一键购买", result);
                    OrderConfirmationInfo info = JsonUtils
                            .fromJson(result, OrderConfirmationInfo.class);
                    if (info == null) {
                        SimpleInfo simpleInfo = JsonUtils
                                .fromJson(result, SimpleInfo.class);
                        if (simpleInfo != null) {
                            ToastUtils.showShortToast(InformationDetailActivity.this,
                                    simpleInfo.msg);
                        }
                        loadingDialog.dismiss();
                    } else {
                        // Only status "1" closes the popup. Other statuses show the server message
                        // and leave the popup open for another try.
                        if (info.status.equals("1")) { // 操作成功后的处理
                            dismissCartPopup();
                        } else {
                            ToastUtils.showShortToast(InformationDetailActivity.this, info.msg);
                        }
                        loadingDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingDialog.dismiss();
                }
            });
        }

    }

    /**
     * Checks the network first. The summary falls back to the title when empty, and to "." when
     * the title is empty too. Without an image URL the bundled dkzj drawable is used as the
     * thumbnail. The share board opens after the content is set.
     */
    private void shareArticle() {
        if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "网络不给力");
            LogUtils.logError("msg", "分享没网");
        } else {
            shareHelper.setCallback(new ShareHelper.ShareCallback() {
                @Override
                public void onComplete() {
                }
            });

            String zy = articleInfo.body.get(0).zy;
            String title = articleInfo.body.get(0).title;
            String img = articleInfo.body.get(0).img;
            String shareUrl = articleInfo.body.get(0).shareUrl;
            if (TextUtils.isEmpty(zy)) {
                if (TextUtils.isEmpty(title)) {
                    zy = ".";
                } else
                    zy = title;
            }

            LogUtils.logError("img", img + "-_-");
            LogUtils.logError("title", title + "-_-");
            LogUtils.logError("zy", zy + "-_-");
            if (TextUtils.isEmpty(img)) {
                shareHelper.shareWebWithResId(title, zy, shareUrl,
                        R.drawable.dkzj);
                LogUtils.logError("img1", "没图");
            } else {
                shareHelper.shareWebPage(title, zy, shareUrl,
                        img);
            }
            shareHelper.openShareBoard();// 统一打开
        }
    }

    /**
     * Passes activity results to UMShareAPI so the share flow started from the share board gets
     * its outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets the player react to the activity pausing; a player exists only after initVideo.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (videoBusiness != null) {
            videoBusiness.onActivityPause();
        }
    }

    /**
     * When the flag is true it hides the web content, shows the program_shouqi icon and clears the
     * video container offset. Otherwise it shows the content with the program_zhankai icon. Each
     * call flips the flag.
     */
    private void toggleDescription() {
        if (descriptionCollapsed) {
            webContainer.setVisibility(View.GONE);
            toggleIcon.setImageResource(R.drawable.program_shouqi);
            videoContainer.scrollTo(0, 0);
        } else {
            webContainer.setVisibility(View.VISIBLE);
            toggleIcon.setImageResource(R.drawable.program_zhankai);
        }
        descriptionCollapsed = !descriptionCollapsed;
    }

}
