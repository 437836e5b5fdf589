/*
 * Shows one article in detail: a web-rendered body, an optional inline video, a paged comment
 * list, an optional exam-score dialog and an optional horizontal row of goods with a quick-buy
 * popup. onCreate shows a shared loading dialog, then binds views and reads intent extras. It then
 * requests the detail and the first comment page in parallel. The detail response feeds the
 * WebView, the video and the expert block, and the page-finished callback reveals the content and
 * the goods row. Scrolling drives both the video offset and comment paging through currentPage,
 * totalPage and canLoadMore. Comment posting, sharing and buying each check for a logged-in uid
 * before they go to the network.
 */
package com.lanranor.dkzj.ui.trylist;

import android.Manifest;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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

public class ProgramDetailActivity extends BaseActivity {

    LinearLayout headLayout;
    LinearLayout goodsGoLayout;
    Button goodsGoButton;

    TextView goodsPriceText;
    TextView goodsNameText;
    ImageView goodsImage;

    LinearLayout sayLayout;

    LinearLayout goodsContainerOne;
    LinearLayout goodsContainerTwo;

    private GridView goodsGrid;
    private View headView;
    RelativeLayout videoContainer;
    View lineView;//侧边线
    View lineViewTwo;//侧边线
    LinearLayout bottomLayout;
    MyScrollView scrollView;
    ImageView couImage;
    TextView titleText;//顶部标题
    ImageView backButton;

    String className;
    String articleId;

    /**
     * One dialog is shared by the whole screen. onCreate shows it; it is dismissed by either
     * comment callback, by the delayed page-finished task, or by buyNow, which also shows it
     * again.
     */
    LoadingDialog loadingHelper;

    ListViewForScrollView commentList;
    CourseCommentAdapter commentAdapter;

    /**
     * On the first page this reference is replaced with the server's list, which the adapter then
     * holds. Later pages are appended to that same list.
     */
    List<CourseCommentInfo.BodyBean.ObjsBean> comments=new ArrayList<CourseCommentInfo.BodyBean.ObjsBean>();

    private View footerView;//底部图片，加载更多,或者 底部
    private ImageView endImage;//底部
    private ImageView loadMoreImage;//加载更多
    private int currentPage=1;//刚开始进定位在第一页
    private int totalPage;//总页数，页码数量
    private boolean canLoadMore=true;//是否可以加载更多

    LinearLayout kefuLayout;

    ImageView expertPhoto;
    TextView expertNameText;
    TextView expertLabelText;
    TextView expertRemarkText;

    LinearLayout webViewContainer;

    //分享
    private ShareHelper shareHelper;
    ImageView shareButton;

    //播放
    RelativeLayout couImageContainer;
    private ImageView zoomImage;
    private RelativeLayout titleLayout;

    /**
     * Filled only by the bottom comment bar click, just before showCommentDialog. submitComment
     * sends this value, so a comment is only posted after that click has stored the uid.
     */
    long userId;

    CommentInfo2 commentInfo;
    private WebView webView;
    public VideoBusiness videoBusiness;


    //视频
    public boolean isFullscreen = false;
    /**
     * Set by bindDetail from whether the detail has a video URL. When it is false, scrolling,
     * orientation changes and onDestroy leave the video alone.
     */
    private boolean hasVideo=false;
    private int scrollOffset;//每次滑动的偏移量
    //购物车
    private PopupWindow cartPopup;
    /**
     * True while the cart popup is open, so a second buy tap does not stack another popup. The
     * popup's dismiss listener clears it.
     */
    boolean cartAdding = false;

    /**
     * Created on the main thread, so the delayed runnables posted here run on the UI thread and
     * may touch views.
     */
    Handler handler = new Handler();

    /**
     * Exam-result dialog. Its progress bar, percent text, runner image and close button are
     * configured in showExamScore.
     */
    private MatchDialog presenter;

    //题目相关属性

    private int progressWidth;
    /**
     * Length of the progress animation in milliseconds. It scales linearly with the score, so 0
     * means nothing is animated.
     */
    private int animDuration;
    /**
     * Set when the close button dismisses the dialog, so the dismiss listener can tell that close
     * apart from other dismissals.
     */
    private boolean closedByUser;
    /**
     * Frame animation of the running figure. It starts with the progress animation and stops when
     * the progress animation ends.
     */
    private AnimationDrawable loadingAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);
        loadingHelper = LoadingDialog.create(this);
        loadingHelper.show();
        presenter = new MatchDialog(this);
        initViews();
        handleIntent();
        bindListeners();
        loadDetail();
        loadComments();


    }

    /**
     * The score dialog is shown only when a parcelable examInfo is present and the from extra is
     * exactly "exam". Any other origin skips it.
     */
    private void handleIntent() {
        Intent intent=getIntent();
        if (intent!=null){
            String from=intent.getStringExtra("from");
            ArcleExamInfo.BodyBean examInfo= intent.getParcelableExtra("examInfo");
            LogUtils.logError("答题信息",""+examInfo);
            if (examInfo!=null){
                if ("exam".equals(from)){
                    showExamScore(examInfo);
                }
            }
        }
    }
    /**
     * Fills the score dialog from examInfo.match, read as a fraction from 0 to 1. That fraction
     * sets the bar width, the percent label and the animation length.
     */
    private void showExamScore(ArcleExamInfo.BodyBean examInfo) {
        if (examInfo!=null){
            float match=Float.valueOf(examInfo.match);
            LogUtils.logError("百分比",""+match);
            presenter.show();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) presenter.progressView.getLayoutParams();
            // The bar's full width is 261dp scaled by the score. For example, match 0.5 gives a
            // width of 130.5dp in pixels, truncated to an int. The result is also kept in
            // progressWidth for the animation.
            layoutParams.width=progressWidth= (int) (match*DensityUtils.dp2px(this,261));
            layoutParams.height=DensityUtils.dp2px(this,13);
            presenter.progressView.setLayoutParams(layoutParams);
            // The label shows up to two decimals, with trailing zeros dropped. For example, 0.875
            // becomes "87.5%" and 0.5 becomes "50%".
            String percent = new DecimalFormat("#.##").format(match*100);
            presenter.progressText.setText(""+percent+"%");
            // The animation runs for two seconds at a full score. For example, 0.5 gives 1000 ms,
            // and any score under 0.0005 truncates to 0.
            animDuration= (int) (match*2000);
            presenter.resultText.setText(examInfo.msg);

            presenter.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closedByUser=true;
                    presenter.dismiss();
                }
            });
            // For any dismissal other than the close button, such as back or an outside touch,
            // presenter.dismiss is also called.
            presenter.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!closedByUser){
                        presenter.dismiss();
                    }
                }
            });

            // The runner image is fixed at 27x40dp. Its background becomes the animation_run frame
            // list, and that list is then read back as an AnimationDrawable.
            ViewGroup.LayoutParams layoutParams1=presenter.personImage.getLayoutParams();
            layoutParams1.height=DensityUtils.dp2px(this,40);
            layoutParams1.width=DensityUtils.dp2px(this,27);
            presenter.personImage.setLayoutParams(layoutParams1);
            presenter.personImage.setBackgroundResource(R.drawable.animation_run);
            loadingAnimation = (AnimationDrawable) presenter.personImage.getBackground();

            // With a zero duration the bar keeps its final layout width and does not slide in.
            if (animDuration>0){
                startProgressAnimation();
            }

        }
    }

    /**
     * Runs three translations together over animDuration with a linear interpolator. The figure
     * and the percent text move right while the bar slides in from the left.
     */
    private void startProgressAnimation() {
        if (loadingAnimation!=null&&!loadingAnimation.isRunning()){
            loadingAnimation.start();
        }
        // The figure stops 11dp short of the bar's end and the text stops 15dp short, so both end
        // near the fill edge. Each offset is clamped at 0, so a very narrow bar never moves them
        // left.
        int runnerOffset=progressWidth-DensityUtils.dp2px(this,11)>0?progressWidth-DensityUtils.dp2px(this,11):0;
        int percentOffset=progressWidth-DensityUtils.dp2px(this,15)>0?progressWidth-DensityUtils.dp2px(this,15):0;
        ObjectAnimator runnerAnimator = ObjectAnimator.ofFloat(presenter.personImage, "translationX", 0, runnerOffset);
        ObjectAnimator percentAnimator = ObjectAnimator.ofFloat(presenter.progressText, "translationX", 0, percentOffset);
        // The bar starts shifted left by its own width and moves to 0, so it looks like it grows
        // from empty to its full width.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(presenter.progressView, "translationX", -progressWidth, 0);
        AnimatorSet set = new AnimatorSet();
        // Chaining runner with percent, and percent with progress, makes all three animators start
        // at the same time.
        set.play(runnerAnimator).with(percentAnimator);
        set.play(percentAnimator).with(progressAnimator);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(animDuration);
        set.start();
        // Only the end callback acts: it stops the running-figure frames once the bar has finished
        // filling.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (loadingAnimation!=null&&loadingAnimation.isRunning()){
                    loadingAnimation.stop();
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



    //资询评论加载
    private void loadComments() {
        // The uid is sent only when one is stored, meaning a non-zero value. Anonymous readers get
        // the list without it.
        long uid=SpUtils.getLong("uid",0,getApplicationContext());
        Map<String, String> param = new HashMap<String, String>();
        param.put("currentPage",""+currentPage);
        param.put("artcleId",articleId);
        if (uid !=0){
            param.put("uid",uid+"");
        }
        // Page 1 and later pages use the same request but treat the result differently. Page 1
        // replaces the list and shows or hides the section; later pages append to the list and
        // update the footer.
        if (currentPage<=1){
            NetworkRequest.postWithParams(ProgramDetailActivity.this, "http://www.app.example/json/commentListV2.htm", param, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("资询评论result=", result);
                    CourseCommentInfo info=JsonUtils.fromJson(result,CourseCommentInfo.class);
                    if (info == null) {
                        LogUtils.logError("Json解析失败", "资询评论Json");
                    }else{
                        // An empty or missing first page hides the whole comment section and its
                        // divider.
                        if (info.getBody().get(0).getObjs()==null||info.getBody().get(0).getObjs().size()==0){
                            LogUtils.logError("资询评论result", "没有评论");
                            sayLayout.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                        }else{
                            showComments(info);
                            sayLayout.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Dismissing here means the loading dialog can close as soon as comments
                    // arrive, even before the web body has loaded.
                    loadingHelper.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingHelper.dismiss();
                }
            });
        }else{
            NetworkRequest.postWithParams(ProgramDetailActivity.this, "http://www.app.example/json/commentListV2.htm", param, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("更多资询评论result=", result);
                    CourseCommentInfo info=JsonUtils.fromJson(result,CourseCommentInfo.class);
                    if (info == null) {
                        LogUtils.logError("Json解析失败", "更多资询评论Json");
                    }else{
                        // An empty later page leaves canLoadMore false, as onScroll set it, so no
                        // further page is requested.
                        if (info.getBody().get(0).getObjs()==null||info.getBody().get(0).getObjs().size()==0){//没有评论了
                            LogUtils.logError("没有更多", comments.size()+"/");
                        }else{
                            // New items are appended to the list the adapter already holds, and
                            // the footer switches from the spinner to the end image. Re-enabling
                            // canLoadMore lets the next bottom scroll fetch another page.
                            comments.addAll(info.getBody().get(0).getObjs());
                            commentAdapter.notifyDataSetChanged();
                            LogUtils.logError("更多", comments.size()+"/");
                            endImage.setVisibility(View.VISIBLE);
                            loadMoreImage.setVisibility(View.INVISIBLE);
                            canLoadMore=true;
                        }
                    }
                    loadingHelper.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingHelper.dismiss();
                }
            });
        }
    }

    /**
     * Installs a new adapter over the first page's items and records totalPage, which onScroll
     * uses to decide whether more pages exist.
     */
    private void showComments(CourseCommentInfo info) {
        comments=info.getBody().get(0).getObjs();
        commentAdapter=new CourseCommentAdapter(ProgramDetailActivity.this,comments);
        commentList.setAdapter(commentAdapter);
        // totalPage is only set from the first page. Later page responses do not update it.
        totalPage=info.getBody().get(0).getTotalPage();
    }

    //资询详情加载
    private void loadDetail() {
        // The detail is keyed by the articleId that initViews read from the intent.
        String url="http://www.app.example/mavin/scheduleFileInfo.htm?sfid="+articleId;
        LogUtils.logError("资询详情url",url);
        NetworkRequest.post(ProgramDetailActivity.this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("资询详情result=", result);
                // commentInfo is kept as a field, because the page-finished callback, comment
                // posting, sharing and the video setup all read body.get(0) from it. On failure
                // nothing is bound.
                commentInfo=JsonUtils.fromJson(result,CommentInfo2.class);
                if (commentInfo == null) {
                    LogUtils.logError("资询详情Json", "资询详情");
                }else{
                    bindDetail();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    /**
     * Pushes the first body entry into the views. The HTML goes to the WebView, the title to the
     * header, and the video area is laid out if a URL exists. For the evaluation origin, the
     * expert block is also filled.
     */
    private void bindDetail() {
        if (webView!=null){
            // The HTML is passed Base64-encoded with the "base64" encoding flag. This way
            // characters such as '#' or '%' in the markup are not read by WebView as URL syntax.
            webView.loadData(Base64.encodeToString(commentInfo.body.get(0).context.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html;charset=UTF-8", "base64");
        }
        titleText.setText(commentInfo.body.get(0).title);

        if (!TextUtils.isEmpty(commentInfo.body.get(0).videoUrl)){
            // The cover image spans the screen width at a 16:9 ratio. For example, a width of 1080
            // gives a height of 1080*9/16 = 607 after integer division.
            RelativeLayout.LayoutParams ivCourseItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivCourseItemLayoutParams.width = ViewUtils.getScreenWidth(ProgramDetailActivity.this);
            ivCourseItemLayoutParams.height = ivCourseItemLayoutParams.width * 9 / 16;
            couImage.setLayoutParams(ivCourseItemLayoutParams);
            couImageContainer.setVisibility(View.VISIBLE);
            couImage.setVisibility(View.VISIBLE);
            hasVideo=true;
            // hasVideo must be true before initVideo runs, because initVideo only sets up the
            // player when that flag is set.
            videoContainer.setVisibility(View.VISIBLE);
            initVideo();
        }else{
            couImageContainer.setVisibility(View.GONE);
            couImage.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            hasVideo=false;
        }


        // The expert photo, name, remark and label are only shown when the screen was opened with
        // className "EvaluatActivity". Every other origin hides the block.
        if ("EvaluatActivity".equals(className)){
            kefuLayout.setVisibility(View.VISIBLE);
            if (expertPhoto!=null){
                ImageLoader.displayAvatarImage(expertPhoto, commentInfo.body.get(0).user_img);
            }
            expertRemarkText.setText(commentInfo.body.get(0).remark);
            expertNameText.setText(commentInfo.body.get(0).userName);
            // An empty meteDatas hides the label view entirely, so no blank tag is left in the
            // layout.
            if(TextUtils.isEmpty(commentInfo.body.get(0).meteDatas)) {
                expertLabelText.setVisibility(View.GONE);
            }else{
                expertLabelText.setVisibility(View.VISIBLE);
                expertLabelText.setText(commentInfo.body.get(0).meteDatas);
            }
        }else{
            kefuLayout.setVisibility(View.GONE);
        }





    }

    /**
     * Finds all views, reads the artcleId and className extras, attaches the comment footer, and
     * creates the WebView in code inside its container.
     */
    private void initViews() {
        shareHelper = new ShareHelper();
        shareHelper.init(this);
        headLayout = (LinearLayout) findView(R.id.ll_head);
        shareButton = (ImageView)findView(R.id.im_share);
        couImage = (ImageView)findView(R.id.img_cou);
        expertNameText = (TextView) findView(R.id.tv_expert_name);
        goodsGoLayout = (LinearLayout) findView(R.id.sub_tv_goods_go);
        goodsGoButton = (Button) findView(R.id.sub_btn_goods_go);

        goodsPriceText = (TextView) findView(R.id.sub_tv_goods_price);
        goodsNameText = (TextView) findView(R.id.sub_tv_goods_name);
        goodsImage = (ImageView) findView(R.id.sub_im_goods);

        sayLayout = (LinearLayout) findView(R.id.ll_say);
        goodsContainerOne = (LinearLayout) findView(R.id.ll_gooods1);
        goodsContainerTwo = (LinearLayout) findView(R.id.ll_gooods2);
        goodsGrid = (GridView) findView(R.id.gridView);

        headView = findView(R.id.id_head_view);
        videoContainer = (RelativeLayout) findView(R.id.rl_video_container);
        lineView = findView(R.id.line);
        lineViewTwo = findView(R.id.line2);
        bottomLayout = (LinearLayout) findView(R.id.llBottom);
        scrollView = (MyScrollView) findView(R.id.my_scroll_view);
        // The scroll content stays hidden until the WebView reports that the page has finished, so
        // the article never appears half-rendered.
        scrollView.setVisibility(View.INVISIBLE);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        backButton = (ImageView) findView(R.id.im_fanhui);

        className=getIntent().getStringExtra("className");
        articleId=getIntent().getStringExtra("artcleId");
        LogUtils.logError("artcleId",articleId);
        // The second divider appears only for the "EvaluatActivity" origin. An empty or other
        // className hides it.
        if(TextUtils.isEmpty(className)){
            lineViewTwo.setVisibility(View.GONE);
        }else{
            if (className.equals("EvaluatActivity")){
                lineViewTwo.setVisibility(View.VISIBLE);
            }else{
                lineViewTwo.setVisibility(View.GONE);
            }
        }


        commentList = (ListViewForScrollView) findView(R.id.list_comment);
        // The footer holds two images, the end marker and the animated load-more indicator.
        // onScroll and loadComments switch between them.
        footerView=View.inflate(ProgramDetailActivity.this, R.layout.home2_list_footer,null);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);
        endImage= (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreImage=(ImageView) footerView.findViewById(R.id.home2_load_more);
        //1.是在commentList适配前添加脚，2.是在添加前给脚记数据 隐藏
        Glide.with(ProgramDetailActivity.this).load(Integer.valueOf(R.drawable.loading_more)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadMoreImage);
        // Both footer images start hidden. Neither shows until paging reaches the bottom or the
        // last page.
        endImage.setVisibility(View.INVISIBLE);
        loadMoreImage.setVisibility(View.INVISIBLE);
        commentList.addFooterView(footerView);


        kefuLayout = (LinearLayout) findView(R.id.ll_kefu);
        expertPhoto = (ImageView) findView(R.id.im_expert_p);
        expertLabelText = (TextView) findView(R.id.tv_expert_lable);
        expertRemarkText = (TextView) findView(R.id.tv_expert_zj);


        webViewContainer = (LinearLayout) findView(R.id.ll_webview);
        titleLayout = (RelativeLayout) findView(R.id.id_rl_title);
        // The WebView is built with the application context and added to its container here.
        // onDestroy tears it down.
        webView = new WebView(getApplicationContext());
        webViewContainer.addView(webView);

        couImageContainer=(RelativeLayout)findView(R.id.re_img_cou);
        zoomImage=(ImageView) findView(R.id.im_zhuang);

        bottomLayout.setVisibility(View.INVISIBLE);

        goodsGoButton.setVisibility(View.INVISIBLE);

    }

    private void bindListeners() {
        // Taps within 1000 ms of each other are treated as one, so a double tap does not toggle
        // the description twice.
        zoomImage.setOnClickListener(new DebouncedClickListener(1000) {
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

        //访问网页
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled, and every link the page opens is rewritten by
        // NetworkRequest.toPageUrl and loaded in this same WebView. Returning true stops the
        // default handling.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(NetworkRequest.toPageUrl(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                scrollView.setVisibility(View.VISIBLE);
                // The 100 ms delay lets the page settle before the loading dialog closes and the
                // goods row is built.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logError("msg", "onPageFinished");
                        if (loadingHelper != null) {
                            loadingHelper.dismiss();
                        }
                        // The goods row is shown and built only when the detail has a non-empty
                        // goods list. Otherwise both containers are hidden.
                        if (commentInfo!=null&&commentInfo.body.get(0).goods!=null&&commentInfo.body.get(0).goods.size()>0){
                            goodsContainerOne.setVisibility(View.VISIBLE);
                            goodsContainerTwo.setVisibility(View.VISIBLE);
                            goodsList=commentInfo.body.get(0).goods;
                            showGoodsList(goodsList);
                        }else{
                            goodsContainerOne.setVisibility(View.GONE);
                            goodsContainerTwo.setVisibility(View.GONE);
                        }

                    }
                }, 100);
            }

        });

        // This tap reads the stored uid into userId, which submitComment later sends. A uid of 0
        // opens the login screen instead of the comment dialog.
        bottomLayout.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                //uid的获取
                userId = SpUtils.getLong("uid", 0, App.getAppContext());
                if (userId == 0) {//为空，去登录
                    Intent intent = new Intent(ProgramDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    showCommentDialog();
                }
            }
        });



        //滑动监听
        scrollView.setOnScrollListener(new MyScrollView.ScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // The video container's content is scrolled by the same amount as the page, and
                // the offset is kept so portrait mode can restore it. Past 600 px of scroll the
                // player is paused.
                if (hasVideo){
                    videoContainer.scrollTo(0, scrollY);//水平和垂直方向偏移量
                    scrollOffset = scrollY;
                    if (scrollY > 600 && videoBusiness != null) {
                        videoBusiness.pause();
                    }
                }

                // A page is fetched only at the bottom, when paging is enabled and more pages
                // remain. For example, with totalPage 3 and currentPage 1, currentPage becomes 2
                // and canLoadMore stays false until that request adds items.
                if (scrollView.atBottom&&canLoadMore&&totalPage>1&&currentPage<totalPage){
                    canLoadMore=false;
                    footerView.setVisibility(View.VISIBLE);
                    endImage.setVisibility(View.GONE);
                    loadMoreImage.setVisibility(View.VISIBLE);
                    currentPage++;
                    loadComments();
                }else if (canLoadMore&&totalPage!=1&&currentPage==totalPage){
                    footerView.setVisibility(View.VISIBLE);
                    endImage.setVisibility(View.VISIBLE);
                    loadMoreImage.setVisibility(View.GONE);
                }
            }
        });

        // Marks the tapped item in the adapter, makes it the selectedGoods, and refreshes the
        // summary card above the grid.
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodsAdapter.setSelectedPosition(position);//传递我需要联动的数据
                //刷新数据一定要记得
                goodsAdapter.notifyDataSetChanged();
                //从集合中获取点击的对象
                selectedGoods=goodsList.get(position);
                bindSelectedGoods();
            }
        });

        goodsGoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("买买买ID",""+selectedGoods.goodsId);
            }
        });

        // Buys the goods currently held in selectedGoods, which showGoodsList first sets to the
        // first item and grid taps then change.
        goodsGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick(selectedGoods);
            }
        });

        // Pauses any playing video, then runs the share only when the detail has loaded. If
        // storage permission is denied, only a log line is written.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoBusiness!=null){
                    if(videoBusiness.isPlaying()){
                        videoBusiness.pause();
                    }
                }
                if (shareHelper != null) {
                    if (commentInfo != null) {
                        Acp.getInstance(ProgramDetailActivity.this)
                                .request(new AcpOptions.Builder()
                                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .build()
                                , new AcpListener() {

                                    @Override
                                    public void onGranted() {
                                        shareContent();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        LogUtils.logError("msg","设备权限没拿到");
                                    }
                                });
                    }
                }
            }
        });


    }

    /**
     * Checks the network first, then login through LoginHelper. Any unsent draft stored under the
     * shared-preferences key is put back into the input as its starting text.
     */
    private void showCommentDialog() {
        if (!NetworkChecker.getInstance().isNetworkAvailable(ProgramDetailActivity.this)) {
            ToastUtils.showShortToast(ProgramDetailActivity.this, "网络不给力");
            return;
        }
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin(ProgramDetailActivity.this, "MainActivity");
        } else {
            CommentInputDialog.showCommentDialog(this, "此刻的想法", SpUtils.getString("InformationDetailActivity_text","", App.getAppContext()), new CommentInputDialog.CommentInputCallback() {
                @Override
                public void onLocationReady(int[] location) {

                }

                @Override
                public void onCloseKeyboard(EditText et_Comment) {
                    // A non-empty draft is saved whenever the keyboard closes, so text survives
                    // closing the dialog. It is cleared only after a successful post.
                    String s_Comment = et_Comment.getText().toString();
                    if (!TextUtils.isEmpty(s_Comment)) {
                        LogUtils.logError("msg", et_Comment.getText().toString());
                        SpUtils.saveString("InformationDetailActivity_text", s_Comment, App.getAppContext());
                    }
                }

                @Override
                public void onReleaseClick(Dialog dialog, EditText et_QaComment, TextView tv_CommentRelease) {
                    final String commentText = et_QaComment.getText().toString();
                    // The checks run in order. Text that is blank after trimming is rejected
                    // first, then any text shorter than 5 characters. The length check counts
                    // untrimmed characters, so "  abc" passes.
                    if (commentText.trim().equals("")) {
                        Toast.makeText(App.getAppContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    } else if (commentText.length() < 5) {
                        Toast.makeText(App.getAppContext(), "最短长度为5", Toast.LENGTH_SHORT).show();
                    } else {
                        submitComment(commentText);
                        dialog.dismiss();
                    }
                }
            });
        }
    }


    //留言
    private void submitComment(String commentText) {
        // Posts a new top-level comment, with an empty commentId and type "1", on the article in
        // articleId. relayUid is the author from the loaded detail, and uid is the userId stored
        // by the bottom bar click.
        Map<String, String> param=new HashMap<String, String>();
        param.put("uid",userId+"");
        param.put("relayUid",commentInfo.body.get(0).userId + "");
        param.put("commentId","");
        param.put("context", commentText);
        param.put("oid", articleId);
        param.put("type", "1");
        final LoadingDialog loadingDialog=LoadingDialog.create(this);
        loadingDialog.show();
        NetworkRequest.postWithParams(this, "http://www.app.example/json/commentSaveV2.htm", param, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("评论结果==", result);
                CommentItemBean commentBean = JsonUtils.fromJson(result, CommentItemBean.class);
                if (commentBean == null) {
                    LogUtils.logError("msg", "评论结果");
                } else {
                    String status=commentBean.status;
                    // On status "1" the draft is cleared, paging resets to page 1, and the list
                    // reloads as a fresh first page.
                    if (status.equals("1")){
                        SpUtils.remove("InformationDetailActivity_text",ProgramDetailActivity.this);
                        currentPage=1;
                        loadComments();
                        // After 500 ms the page scrolls by the header's measured height, which
                        // brings the comment area into view once the reload has had time to lay
                        // out.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.logError("要滑动的高度",""+headLayout.getMeasuredHeight());
                                scrollView.scrollTo(0,headLayout.getMeasuredHeight());
                            }
                        },500);
                    }else{
                        ToastUtils.showShortToastBottom(ProgramDetailActivity.this, commentBean.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtils.showShortToast(ProgramDetailActivity.this, msg);
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 初始化视频
     */
    private void initVideo() {
        // Creates the player helper and lays the video container out at full width, 16:9, 50dp
        // from the top. Orientation is locked to portrait, and a toast appears when not on Wi-Fi.
        videoBusiness = new VideoBusiness();
        videoContainer.setVisibility(View.VISIBLE);
        if (hasVideo){//有视频资源
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            // Same 16:9 rule as the cover image. For example, 720 px wide gives a video 405 px
            // tall.
            int vedioHeight = displayWidth * 9 / 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth, vedioHeight);
            //第一个参数是左边 第二个是上边 第三个是右边 第四个是底边
            layoutParams.setMargins(0, DensityUtil.dip2px(this, 50), 0, 0);
            videoContainer.setLayoutParams(layoutParams);
            // setUserConfirmed is called before init. init then receives the first body entry's
            // video and thumbnail URLs.
            videoBusiness.setUserConfirmed(true);
            videoBusiness.init(this, commentInfo.body.get(0).videoUrl,commentInfo.body.get(0).thumUrl);
            if(!NetworkChecker.getInstance().isWifi(getApplicationContext())){
                ToastUtils.showShortToast(getApplicationContext(), "非WIFI情况将使用手机流量");
            }
        } else {
            //无视频预留，暂时无用
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Only acts when a video exists. Landscape hides all page chrome and fills the window with the
     * video. Portrait restores the chrome, the 16:9 box and the saved scroll offset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (hasVideo){
            //横屏
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //隐藏图文详情头
                titleLayout.setVisibility(View.GONE);
                headView.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.INVISIBLE);

                bottomLayout.setVisibility(View.GONE);
                // The container scroll is reset, so the full-screen video is not shifted by the
                // page's earlier offset.
                videoContainer.scrollTo(0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // 第一个参数是左边 第二个是上边 第三个是右边 第四个是底边
                layoutParams.setMargins(0, 0, 0, 0);
                videoContainer.setLayoutParams(layoutParams);
                videoBusiness.enterFullScreen();
                isFullscreen = true;
                setFullScreen(true);
            }
            //竖屏
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                titleLayout.setVisibility(View.VISIBLE);
                headView.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);

                // The page offset saved in onScroll is put back, so the video lines up with the
                // restored scroll position.
                videoContainer.scrollTo(0, scrollOffset);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                int displayWidth = ViewUtils.getScreenWidth(ProgramDetailActivity.this);
                int vedioHeight = displayWidth * 9 / 16;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth, vedioHeight);
                //第一个参数是左边 第二个是上边 第三个是右边 第四个是底边
                layoutParams.setMargins(0, DensityUtil.dip2px(this, 50), 0, 0);
                videoContainer.setLayoutParams(layoutParams);
                isFullscreen = false;
                setFullScreen(false);
            }
        }

    }

    /**
     * Entering full screen adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS to the window. Leaving
     * clears both flags.
     */
    @Override
    protected void setFullScreen(boolean isFullScreen)
    {
        if (isFullScreen)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(lp);
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else
        {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attr);
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    /**
     * Releases the share helper, the WebView and the player, if one was created for a video,
     * before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (shareHelper != null) {
            shareHelper.releaseShare(this);
            shareHelper = null;
        }
        if (webView != null) {
            /**
             * 释放webView
             */
            webView.removeAllViews();//这将移除此WebView内部的所有子视图,以便释放allocated resources.
            webView.destroy();
        }
        if (hasVideo){
            if (videoBusiness != null) {
                videoBusiness.releasePlayer();
            }
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * While the video is full screen, back requests portrait, swaps the full-screen button's icon,
     * and consumes the event. Otherwise it finishes the activity and still passes the key to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当点击了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullscreen){//播放全屏中
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ImageView video_btn2 =(ImageView) videoContainer.findViewById(R.id.video_btn2);
                video_btn2.setImageResource(R.drawable.zuidahua_2x);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private List<SubjectDetailInfo4.Goods> goodsList;

    GoodsAdapter goodsAdapter;
    SubjectDetailInfo4.Goods selectedGoods;//保存选择默认的

    /**
     * Builds a single-row grid with one column per goods item. Each column takes a quarter of the
     * screen width, and the first item is selected by default.
     */
    private void showGoodsList(List<SubjectDetailInfo4.Goods> goodsList) {
        goodsAdapter = new GoodsAdapter(ProgramDetailActivity.this, goodsList);
        // The list is known to be non-empty here, because the page-finished callback checks its
        // size before calling.
        selectedGoods=goodsList.get(0);
        bindSelectedGoods();
        int size = goodsList.size();
        /**
         * 服务器返回多少，我们就显示多少，并且使它能够水平滚动
         */
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        /**
         * 获取屏幕单位像素大小
         */
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The grid width is a quarter-screen per item. For example, a width of 1080 with 6 goods
        // gives 270*6 = 1620 px, wider than the screen. Each column is 270 px minus 5dp.
        int allWidth = ((width / 4)) * size;

        int itemWidth = (width / 4) - DensityUtil.dip2px(ProgramDetailActivity.this, 5);//item宽，一个屏幕装4个
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, -1);
        goodsGrid.setLayoutParams(params);
        goodsGrid.setColumnWidth(itemWidth);
        goodsGrid.setHorizontalSpacing(5);
        // With no stretch and the column count equal to the list size, all items stay on one row
        // at the fixed column width.
        goodsGrid.setStretchMode(GridView.NO_STRETCH);
        goodsGrid.setNumColumns(goodsList.size());
        LogUtils.logError("goods size===",goodsList.size()+"");
        goodsGrid.setAdapter(goodsAdapter);
    }

    /**
     * Refreshes the summary card from selectedGoods. The price string is formatted to two decimals
     * and prefixed with the yuan sign.
     */
    public void bindSelectedGoods(){
        ImageLoader.displayGoodsImage(goodsImage,selectedGoods.goodsMainPhoto);
        goodsNameText.setText(selectedGoods.goodsName);
        goodsPriceText.setText("￥"+ PriceFormatUtils.formatTwoDecimalsFromString(selectedGoods.goodsCurrentPrice));
    }


    /*****************************购物车选择商品数据*****************************/
    private void onBuyClick(final SubjectDetailInfo4.Goods selectedGoods) {
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin(ProgramDetailActivity.this, "com.lanranor.dkzj.activity.GoodsDetailActivity2");
            return;
        }
        if (!cartAdding) {
            cartAdding = true;
            showCartPopup(selectedGoods);
        }
    }
    /**
     * Inflates the cart popup for one goods item and wires close, outside tap and confirm. It then
     * shows the popup at the bottom and binds the quantity controls.
     */
    private void showCartPopup(final SubjectDetailInfo4.Goods goodsData) {
        cartPopup = new PopupWindow(ProgramDetailActivity.this);
        View cartView = getLayoutInflater().inflate(R.layout.popup_addcart, null);
        View viewOther = cartView.findViewById(R.id.id_view);
        RelativeLayout llPopup = (RelativeLayout) cartView.findViewById(R.id.ll_popup);
        specNameText = (TextView)cartView.findViewById(R.id.tv_spec_name);
        goodsDeleteLayout=(RelativeLayout)cartView.findViewById(R.id.ll_goods_delete);
        shoppingPriceText = (TextView) cartView.findViewById(R.id.tv_shopping_price);
        goodsDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCartPopup();
            }
        });
        viewOther.setOnClickListener(new View.OnClickListener() {//在其他地方隐藏掉
            @Override
            public void onClick(View v) {
                dismissCartPopup();
            }
        });
        confirmOrderText= (TextView) cartView.findViewById(R.id.tv_confirm_order);
        confirmOrderText.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("price", "" + goodsData.goodsCurrentPrice);
                LogUtils.logError("goodsName", "" + goodsData.goodsName);
                LogUtils.logError("goodsId", "" + goodsData.goodsId);
                long uid = SpUtils.getLong("uid", 0, ProgramDetailActivity.this);
                if (uid == 0) {
                    ToastUtils.showShortToast(ProgramDetailActivity.this, "未登录");
                } else {
                    buyNow(goodsData);
                }
            }
        });
        shoppingPriceText.setText(goodsData.goodsCurrentPrice+"");
        specNameText.setText(goodsData.goodsName);
        cartPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        cartPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and back can dismiss the focusable
        // popup.
        cartPopup.setBackgroundDrawable(new BitmapDrawable());
        cartPopup.setFocusable(true);//设置弹出窗体可点击
        cartPopup.setOutsideTouchable(true);
        cartPopup.setContentView(cartView);//设置弹出窗体的布局
        llPopup.startAnimation(AnimationUtils.loadAnimation(ProgramDetailActivity.this, R.anim.activity_translate_in));
        //在底部显示
        cartPopup.showAtLocation(goodsGoButton, Gravity.BOTTOM, 0, 0);
        // The quantity controls are bound after showing. This resets goodsCount to 1 and takes the
        // stock from this item, so each popup starts fresh.
        bindCartPopup(cartView,goodsData);
        //重新改变变量cartAdding的值
        cartPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cartAdding = false;
            }
        });

    }
    /**
     * Closes the popup and restores the window brightness through ActivityAnimUtils.undimWindow.
     */
    private void dismissCartPopup() {
        cartPopup.dismiss();
        ActivityAnimUtils.undimWindow(ProgramDetailActivity.this);
    }

    /**
     * Quantity state for the open cart popup. bindCartPopup resets it for each popup.
     */
    long goodsCount=1;//多少个商品
    long stockCount;//库存
    Button addButton;
    EditText numberEdit;
    Button minusButton;
    TextView specNameText;
    RelativeLayout goodsDeleteLayout;
    TextView shoppingPriceText;
    TextView confirmOrderText;
    private void bindCartPopup(View cartView, SubjectDetailInfo4.Goods goodsData) {
        stockCount = goodsData.kc;
        goodsCount = 1;
        LogUtils.logError("商品库存 size ===", "" + stockCount);
        LogUtils.logError("商品库存 goodsNum ===", "" + goodsCount);
        addButton = (Button) cartView.findViewById(R.id.btn_goodsdetail_addcart_add);
        numberEdit = (EditText) cartView.findViewById(R.id.et_goodsdetail_num);
        minusButton = (Button) cartView.findViewById(R.id.btn_goodsdetail_addcart_minus);
        shoppingPriceText.setText(goodsData.goodsCurrentPrice+"");
        numberEdit.setText(String.valueOf(goodsCount));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increases are capped by stock. For example, with kc 3 the count goes 1, 2, 3,
                // and the next tap shows the out-of-stock toast.
                if (goodsCount < stockCount) {
                    goodsCount +=1;
                    numberEdit.setText(String.valueOf(goodsCount));
                    if (goodsCount > 1) {
                        minusButton.setBackgroundResource(R.drawable.left_reduce_select);
                    }
                } else {
                    ToastUtils.showShortToast(ProgramDetailActivity.this,
                            "商品库存不足");
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is re-read from the text field first, so a typed number is honoured.
                // It never drops below 1, and at 1 the minus button switches to its disabled look.
                String countText = numberEdit.getText().toString();
                if (!TextUtils.isEmpty(countText)) {
                    goodsCount = Integer.valueOf(countText);
                }
                if (goodsCount > 1) {
                    goodsCount -= 1;
                }
                if (goodsCount <= 1) {
                    minusButton
                            .setBackgroundResource(R.drawable.left_reduce_notselect);
                }
                numberEdit.setText(String.valueOf(goodsCount));
            }
        });
    }


    /**
     * Places an immediate order for the given goods. It sends the uid, goodsId, count, price, an
     * empty gsp and buyType, and closes the popup when the order status is "1".
     */
    private void buyNow(SubjectDetailInfo4.Goods data) {//一键购买
        loadingHelper.show();
        long uid = SpUtils.getLong("uid", 0, ProgramDetailActivity.this);
        if (uid == 0) {//未登录
            startActivity(new Intent(ProgramDetailActivity.this,
                    LoginActivity.class));
        } else {
            // The quantity is taken from the text field when that field exists and is not empty.
            // This picks up a number the user typed rather than only the button count.
            if (numberEdit != null && !TextUtils.isEmpty(numberEdit.getText().toString())) {
                goodsCount = Long.valueOf(numberEdit.getText().toString());
            }
            LogUtils.logError("一键购买url", "http://www.app.example/json/oneKeyForSale.htm");
            LogUtils.logError("uid", "" + uid);
            LogUtils.logError("goodsId", "" + data.goodsId);
            LogUtils.logError("count", "" + goodsCount);
            LogUtils.logError("price", "" + data.goodsCurrentPrice);
            LogUtils.logError("gsp", "");
            LogUtils.logError("buyType", data.buyType);
            Map<String, String> param = new HashMap<String, String>();
            param.put("uid", "" + uid);
            param.put("goodsId", "" + data.goodsId);
            param.put("count", "" + goodsCount);
            param.put("price", data.goodsCurrentPrice + "");
            param.put("gsp", "");
            param.put("buyType", data.buyType);

            NetworkRequest.postWithParams(ProgramDetailActivity.this, "http://www.app.example/json/oneKeyForSale.htm", param, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("一键购买", result);
                    OrderConfirmationInfo orderConfirmationInfo = JsonUtils.fromJson(result, OrderConfirmationInfo.class);
                    if (orderConfirmationInfo == null) {
                        // If the response does not parse as an order confirmation, it is parsed
                        // again as a plain message so the server's msg can still be shown.
                        SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
                        if (simpleInfo != null) {
                            ToastUtils.showShortToast(ProgramDetailActivity.this, simpleInfo.msg);
                        }
                        loadingHelper.dismiss();
                    }else {
                        if (orderConfirmationInfo.status.equals("1")) {
                            dismissCartPopup();
                        }else{
                            ToastUtils.showShortToast(ProgramDetailActivity.this, orderConfirmationInfo.msg);
                        }
                        loadingHelper.dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    loadingHelper.dismiss();
                }
            });
        }
    }


    //分享
    private void shareContent() {
        if (!NetworkChecker.getInstance().isNetworkAvailable(ProgramDetailActivity.this)) {
            ToastUtils.showShortToast(ProgramDetailActivity.this, "网络不给力");
            LogUtils.logError("msg", "分享没网");
        } else {


            shareHelper.setCallback(new ShareHelper.ShareCallback() {
                @Override
                public void onComplete() {
                }
            });
            String content = commentInfo.body.get(0).zy;
            String title = commentInfo.body.get(0).title;
            String img = commentInfo.body.get(0).img;
            String shareUrl = commentInfo.body.get(0).shareUrl;
            // Falls back from the summary to the title, and from the title to ".", so the shared
            // text is never empty.
            if(TextUtils.isEmpty(content)){
                if(TextUtils.isEmpty(title)){
                    content=".";
                }else{
                    content=title;
                }
            }
            LogUtils.logError("img",img+"-_-");
            LogUtils.logError("title",title+"-_-");
            LogUtils.logError("zy",content+"-_-");

            // Without an image URL, the bundled dkzj drawable is used as the share thumbnail
            // instead.
            if(TextUtils.isEmpty(img)){
                shareHelper.shareWebWithResId(title, content, shareUrl, R.drawable.dkzj);
                LogUtils.logError("img1", "没图");
            }else{
                shareHelper.shareWebPage(title, content, shareUrl, img);
            }
            shareHelper.openShareBoard();
        }
    }

    /**
     * The result is forwarded to UMShareAPI, so the share flow started from the share board gets
     * its platform callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Lets the player react to the activity pausing, whenever a player has been created.
        if (videoBusiness != null) {
            videoBusiness.onActivityPause();
        }
    }

    /**
     * Starts true, so the first tap hides the web description. The flag then flips on every tap.
     */
    boolean descriptionCollapsed=true;//收起
    private void toggleDescription(){
        if (descriptionCollapsed) {
            //收起
            webViewContainer.setVisibility(View.GONE);
            zoomImage.setImageResource(R.drawable.program_shouqi);
            // Collapsing also resets the video container's scroll, so the video is no longer
            // offset by the earlier page scroll.
            videoContainer.scrollTo(0, 0);//水平和垂直方向偏移量
        }else{
            //展开
            webViewContainer.setVisibility(View.VISIBLE);
            zoomImage.setImageResource(R.drawable.program_zhankai);
        }
        descriptionCollapsed = !descriptionCollapsed;
    }
}
