/*
 * Shows one program detail entry: it reads type, aid, sid and title from the launching Intent,
 * posts aid and type to a suggest-info endpoint, and fills the screen from the first body entry of
 * the parsed ProgramChildInfo. That entry supplies the title, a category label picked by type, an
 * HTML body in a WebView, an optional 16:9 video and a recommended recipe list. The fields info,
 * hasVideo, expanded, scrollY and isFullScreen are shared by the listeners, the collapse toggle
 * and the orientation handler to keep the video container, the scroll view and the bottom panel
 * consistent. Checked recipes can be posted to an add-today-plan endpoint, and the same entry
 * feeds the share board.
 */
package com.lanranor.dkzj.ui.program;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.lanranor.dkzj.business.VideoBusiness;
import com.lanranor.dkzj.info.ProgramChildInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.adapter.ProgramChildAdapter;
import com.lanranor.dkzj.ui.trylist.InformationDetailActivity;
import com.app.utils.NetworkChecker;
import com.app.utils.ViewUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.lanranor.dkzj.view.MyListView;
import com.lanranor.dkzj.view.MyScrollView;
import com.umeng.socialize.UMShareAPI;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgramChildActivity extends BaseActivity {

    TextView reasonText;

    WebView webView;

    ImageView showButton;

    ImageView toggleButton;

    MyListView recipeList;

    TextView categoryLabel;

    ImageView backButton;

    TextView titleText;

    LinearLayout bottomLayout;

    LinearLayout scrollContent;

    View titleBar;

    ImageView shareButton;

    TextView addButton;

    RelativeLayout videoArea;

    ImageView videoCover;

    ImageView thumbnail;

    Button playButton;

    RelativeLayout videoContainer;

    View headView;

    MyScrollView scrollView;

    ShareHelper shareHelper;
    /**
     * Sent only with addToPlan, as the sid request parameter.
     */
    String sid;
    String articleId;
    /**
     * Read from the "type" extra with a default of 0; it picks the category label and reason text
     * in showInfo and is sent with both requests.
     */
    private int type;
    /**
     * Stays null until loadData's callback parses a response, so the share and add handlers check
     * it before reading body.get(0).
     */
    ProgramChildInfo info;
    LoadingDialog loadingDialog;
    /**
     * Posts the 300 ms delayed visibility changes made in showInfo.
     */
    private Handler handler = new Handler();
    /**
     * True only when the first body entry has a non-empty videoUrl; it gates scroll syncing,
     * orientation handling and player release.
     */
    private boolean hasVideo = false;
    /**
     * Set by onConfigurationChanged and read by onKeyDown to decide whether back leaves landscape
     * or finishes the activity.
     */
    public boolean isFullScreen = false;
    /**
     * Created only in playVideo, so it stays null for entries without video.
     */
    VideoBusiness videoBusiness;
    /**
     * True while the WebView body is shown; transXY shows or hides content from this value and
     * then flips it.
     */
    boolean expanded = true;
    /**
     * Last offset reported by the scroll listener, restored on the video container when returning
     * to portrait.
     */
    private int scrollY;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because loadData uses loadingDialog, articleId and type, and
        // the listeners use the views it looks up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_program_child);
        initViews();
        loadData();
        setListeners();
    }

    private void initViews() {
        // Created before any request because loadData shows it straight away.
        loadingDialog = LoadingDialog.create(this);
        type = getIntent().getIntExtra("type", 0);
        sid = getIntent().getStringExtra("sid");
        articleId = getIntent().getStringExtra("aid");
        title = getIntent().getStringExtra("f_title");
        LogUtil.logError("sid==",sid);

        shareHelper = new ShareHelper();
        shareHelper.init(this);
        reasonText = (TextView) findView(R.id.tv_liyou);
        webView = (WebView) findView(R.id.webView);
        showButton = (ImageView) findView(R.id.im_shou);
        toggleButton = (ImageView) findView(R.id.im_zhuang);
        recipeList = (MyListView) findView(R.id.ll_food);
        categoryLabel = (TextView) findView(R.id.tv_xm_name);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        bottomLayout = (LinearLayout) findView(R.id.id_ll_bottom);
        scrollContent = (LinearLayout) findView(R.id.ll_scroll);
        titleBar = findView(R.id.id_rl_title);
        shareButton = (ImageView) findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.share_white);
        shareButton.setVisibility(View.VISIBLE);
        addButton = (TextView) findView(R.id.tv_add);
        videoArea = (RelativeLayout) findView(R.id.re_img_cou);
        videoCover = (ImageView) findView(R.id.img_cou);
        thumbnail = (ImageView) findView(R.id.video_thumbnail_xcd);
        playButton = (Button) findView(R.id.video_big_button);
        videoContainer = (RelativeLayout) findView(R.id.rl_video_container);
        headView = findView(R.id.id_head_view);
        // Video container, add button, bottom panel and scroll view start hidden; showInfo and the
        // page-finished callback reveal them according to the response.
        videoContainer.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        scrollView = (MyScrollView) findView(R.id.scroll_view);
        bottomLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        shareButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtil.logError("msg", "分享");
                // share reads body.get(0), so it runs only once a response with at least one body
                // entry has been stored.
                if(info!=null && info.body!=null && info.body.size() > 0) {
                    share();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the aid of every recipe whose isGou flag is set; with none checked a
                // toast is shown and no request is sent.
                ArrayList list = null;
                LogUtil.logError("msg", "添加到我的方案");
                if (info != null && info.body.get(0).recipe != null) {
                    list = new ArrayList<String>();
                    list.clear();
                    for (int i = 0; i < info.body.get(0).recipe.size(); i++) {
                        if (info.body.get(0).recipe.get(i).isGou) {

                            list.add(info.body.get(0).recipe.get(i).aid);

                        }
                    }
                    if(list.size()==0){
                        ToastUtils.showShortToast(App.getAppContext(), "请选择推荐食谱");
                    }else {
                        // Joins the aids with commas and no trailing comma, e.g. "12", "15", "20"
                        // becomes "12,15,20", which addToPlan sends as aid.
                        String abc = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                abc += (String) list.get(i);
                            } else {
                                abc += (String) list.get(i) + ",";
                            }
                        }
                        addToPlan(abc);
                    }

                }
            }
        });
        // Flips between collapsed and expanded on each tap.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transXY(bottomLayout);
            }
        });
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing expanded to true makes transXY always take its collapse branch, so this
                // button only ever hides the body.
                expanded = true;
                transXY(bottomLayout);
            }
        });
        recipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//推荐食谱条目
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight to the recipe index because the adapter is built from
                // the same recipe list.
                Intent intent = new Intent(ProgramChildActivity.this, InformationDetailActivity.class);
                intent.putExtra("artcleId", info.body.get(0).recipe.get(i).aid);
                startActivity(intent);
            }
        });
        // With a video, the video container is scrolled by the same offset as the content so it
        // moves with the page.
        scrollView.setOnScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScroll(int y) {
                if (hasVideo) {
                    videoContainer.scrollTo(0, y);
                    scrollY = y;
                    // Playback is paused once the offset passes 600, e.g. y = 650 pauses, y = 600
                    // does not.
                    if (y > 600 && videoBusiness != null) {
                        videoBusiness.pause();
                    }
                }
            }
        });
    }

    private void loadData() {
        long uid = SpUtils.getLong("uid",0, App.getAppContext());
        Map<String, Object> pamars = new HashMap<>();
        pamars.put("aid", articleId);
        pamars.put("type", type);
        loadingDialog.show();

        LogUtil.logError("url", "http://api.program.example/json/getSuggestInfo.htm");

        // The dialog shown above is dismissed in both callbacks, so a failure never leaves it on
        // screen.
        HttpRequest.postWithParams(this, "http://api.program.example/json/getSuggestInfo.htm", pamars, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError(" 方案内页建议result",result);
                // showInfo runs only when parsing produced at least one body entry; otherwise the
                // failure is only logged and the view stays hidden.
                info = JsonParser.fromJson(result, ProgramChildInfo.class);
                if (info != null && info.body!=null&&info.body.size() > 0) {
                    showInfo(info);
                } else {
                    LogUtil.logError("方案内页", "Json解析失败");
                }
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingDialog.dismiss();

            }
        });
    }

    private void showInfo(ProgramChildInfo info) {
        titleText.setText(info.body.get(0).title);
        // Used for type 0 and any value outside 1 to 5; types 4 and 5 change only the label and
        // leave reasonText as laid out.
        String category = "推荐食谱";
        switch (type) {
            case 1:
                category = "运动方案";
                reasonText.setText("运动原则");
                break;
            case 2:
                category = "饮食建议";
                reasonText.setText("饮食原则");
                break;
            case 3:
                category = "心理调节";
                reasonText.setText("心理疏导");
                break;
            case 4:
                category = "营养素搭配";
                break;
            case 5:
                category = "延伸阅读";
                break;
        }
        categoryLabel.setText(category);
        if (!TextUtils.isEmpty(info.body.get(0).videoUrl)) {
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Cover height is 9/16 of screen width with integer division, e.g. 1080 gives 9720 /
            // 16 = 607.
            int width = ViewUtils.getScreenWidth(this);
            llp.width = width;
            llp.height = width * 9 / 16;
            videoCover.setLayoutParams(llp);
            videoArea.setVisibility(View.VISIBLE);
            videoCover.setVisibility(View.VISIBLE);
            // Must be set before playVideo, which checks hasVideo to size the container and start
            // the player.
            hasVideo = true;
            videoContainer.setVisibility(View.VISIBLE);
            playVideo(info.body.get(0).videoUrl, info.body.get(0).videoImg);
        } else {
            videoArea.setVisibility(View.GONE);
            videoCover.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            hasVideo = false;
        }
        if (webView != null && webView.getSettings() != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // The HTML is encoded to UTF-8 bytes and then Base64, and loaded with the "base64"
            // encoding so characters such as # and % in the markup are not read as URL syntax.
            webView.loadData(Base64.encodeToString(info.body.get(0).context.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is rewritten through HttpRequest.toPageUrl and opened in this
                    // WebView; returning true stops the default handling.
                    view.loadUrl(HttpRequest.toPageUrl(url));
                    LogUtil.logError("msg", "shouldOverrideUrlLoading。");
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtil.logError("msg", "onPageFinished");

                    // The whole scroll view becomes visible 300 ms after the body finishes
                    // loading.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    }, 300);

                }

            });
            // The adapter is set at once, but the bottom panel and add button appear only after
            // the same 300 ms delay, and only when recipes exist.
            if (info.body.get(0).recipe != null && info.body.get(0).recipe.size() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.VISIBLE);
                    }
                }, 300);

                ProgramChildAdapter adapter = new ProgramChildAdapter(info.body.get(0).recipe);
                recipeList.setAdapter(adapter);
            } else {
                bottomLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }
        }
    }

    private void share() {
        // Nothing is shared without a network; the user gets a toast instead.
        if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {//判断网络
            ToastUtils.showShortToast(this, "网络不给力");
            LogUtil.logError("msg", "分享没网");
        } else {
            shareHelper.setCallback(new ShareHelper.ShareCallback() {
                @Override
                public void onComplete() {//可不处理
                }
            });

            //分享的图片
            String pic = info.body.get(0).shareImg;
            String title = info.body.get(0).title;
            String url = info.body.get(0).shareUrl;
            String content = info.body.get(0).zy;
            // Content falls back from zy to the title and then to ".", so the share never gets an
            // empty description.
            if(TextUtils.isEmpty(content)){
                if(TextUtils.isEmpty(title)){
                    content = ".";
                }else {
                    content = title;
                }
            }
            LogUtil.logError("img", pic + "-_-");
            LogUtil.logError("title",   title+ "-_-");
            LogUtil.logError("zy", content+ "-_-");
            LogUtil.logError("shareUrl", url+ "-_-");
            // With no share image the app drawable is used as the thumbnail; otherwise the image
            // URL is passed with an empty extra-URL array.
            if (TextUtils.isEmpty(pic)) {
                //分享网页
                shareHelper.shareWebWithResId(title, content, url, R.drawable.dkzj);
              LogUtil.logError("img1", "没图");
            } else {
                String[] urls = new String[0];
                shareHelper.shareWebPage(title, content, url, pic, urls);
            }

            // The board is opened only after the callback and share content are set on the helper.
            shareHelper.openShareBoard();//打开分享面板
        }
    }

    /**
     * Collapsing hides the body and show button and resets the video container scroll to 0;
     * expanding shows them again and swaps the toggle icon back.
     */
    public void transXY(View target) {
        if (expanded) {
            webView.setVisibility(View.GONE);
            showButton.setVisibility(View.GONE);
            toggleButton.setImageResource(R.drawable.program_zhankai);
            videoContainer.scrollTo(0, 0);
        } else {
            webView.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.VISIBLE);
            toggleButton.setImageResource(R.drawable.program_shouqi);
        }
        expanded = !expanded;
    }

    private void playVideo(String url, String imageUrl) {
        // A new VideoBusiness is made on every call and stored, which later code reads for
        // pausing, fullscreen and release.
        videoBusiness = new VideoBusiness();
        videoContainer.setVisibility(View.VISIBLE);
        if (hasVideo) {
            // Orientation is requested as portrait in both branches, so the screen starts in
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            int width = ViewUtils.getScreenWidth(this);
            int height = width * 9 / 16;
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, height);
            // The container is sized width by width * 9 / 16 with a 50 dp top margin, the same
            // layout restored when leaving landscape.
            llp.setMargins(0, DensityUtil.dip2px(this, 50), 0, 0);
            videoContainer.setLayoutParams(llp);

            // The confirmed flag is set before init, and a toast warns about mobile data when the
            // network is not Wi-Fi.
            videoBusiness.setUserConfirmed(true);
            videoBusiness.init(this, url, imageUrl);
            if(!NetworkChecker.getInstance().isWifi(getApplicationContext())){
                ToastUtils.showShortToast(getApplicationContext(),"非WIFI情况将使用手机流量");

            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only screens with a video react; videoBusiness is then non-null because playVideo ran in
        // the same branch that set hasVideo.
        if (hasVideo) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //全屏逻辑，先隐藏所有非全屏下的view,再调整视频控件为全屏。
                titleBar.setVisibility(View.GONE);
                headView.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                videoContainer.scrollTo(0, 0);
                // The container is reset to scroll 0 and stretched to match parent with no margins
                // before the player enters fullscreen.
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                llp.setMargins(0, 0, 0, 0);
                videoContainer.setLayoutParams(llp);
                videoBusiness.enterFullScreen();
                isFullScreen = true;
                setFullScreen(true);
            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                titleBar.setVisibility(View.VISIBLE);
                headView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                // The add button returns only when the entry has recipes, matching what showInfo
                // showed.
                if(info!=null&&info.body.get(0).recipe!=null&&info.body.get(0).recipe.size()>0){
                    addButton.setVisibility(View.VISIBLE);
                }
                videoContainer.scrollTo(0, scrollY);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//从横屏变竖屏下面代码
                int width = ViewUtils.getScreenWidth(this);
                int height = width * 9 / 16;
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, height);
                llp.setMargins(0, DensityUtil.dip2px(this, 50), 0, 0);
                videoContainer.setLayoutParams(llp);
                isFullScreen = false;
                setFullScreen(false);
                // After restoring scrollY, the container goes back to 0 when the body is collapsed
                // or the scroll view sits at the top.
                if (!expanded || scrollView.getScrollY() <= 0) {
                    videoContainer.scrollTo(0, 0);
                }
            }
        }

    }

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
        // Share helper, WebView and player are released before super.onDestroy.
        if (shareHelper != null) {
            shareHelper.releaseShare(this);
            shareHelper = null;
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (hasVideo && videoBusiness != null) {
            videoBusiness.releasePlayer();
        }
        if(webView!=null){ //销毁
            webView.removeAllViews();
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, back requests portrait, resets the video_btn2 icon and returns true so
        // the activity stays open; otherwise it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//从横屏变竖屏下面代码
                //由於设置为全屏的时候自己本来的横竖屏已经变成全屏了，这时应该是全屏显示了，设置切换为竖屏显示
                ImageView tv = (ImageView) videoContainer.findViewById(R.id.video_btn2);
                tv.setImageResource(R.drawable.zuidahua_2x);
                return true;
            } else {
                addButton.setVisibility(View.VISIBLE);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != shareHelper) {
            // Passes activity results on to UMShareAPI so the share SDK gets the results of
            // screens it launched; this is skipped once onDestroy has cleared shareHelper.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused when the activity leaves the foreground, but only if it is currently
        // playing.
        if (videoBusiness != null) {
            if (videoBusiness.playing) {
                videoBusiness.pause();
            }
        }
    }

    private void addToPlan(String aid) {
        // The uid comes from preferences with a default of 0, and is sent with fenlei "2", opera
        // "1", the sid extra, type and the comma-joined aids.
        long uid = SpUtils.getLong("uid",0, App.getAppContext());
        String sid = this.sid;
        Map<String, Object> pamars = new HashMap<String, Object>();
        pamars.put("fenlei", "2");
        pamars.put("type", type);
        pamars.put("uid", uid);
        pamars.put("sid", sid);
        pamars.put("aid", aid);
        pamars.put("opera", "1");
        loadingDialog.show();
        HttpRequest.postWithParams(this, "http://api.program.example/json/addTodayPlan.htm", pamars, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("打卡", result);
                // The server's msg is shown as a toast only when the response parses; the dialog
                // closes in both callbacks.
                SimpleInfo info = JsonParser.fromJson(result, SimpleInfo.class);
                if (info != null) {
                    ToastUtils.showShortToast(App.getAppContext(), info.msg);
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
