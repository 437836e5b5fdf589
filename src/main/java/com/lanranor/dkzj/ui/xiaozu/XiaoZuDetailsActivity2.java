/*
 * Shows one circle's detail screen: a header with the circle's name, intro, banner, notice rows,
 * top posts and a ranking strip, above a paged, pull-to-refresh list of posts. Loading starts when
 * the adapter first builds the header, because header setup ends by calling onRefresh. After a 500
 * ms delay, onRefresh requests the header data and the first page of posts, one after the other,
 * without waiting between them. Reaching the list's end calls onLoadMore, which advances
 * pageIndex, and totalPages from the last response caps how far paging goes. Both requests share
 * one loading dialog. Results returned from the settings, posting and detail screens reload the
 * header, refresh everything, or patch one list item.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.XiaoZuHeadInfo;
import com.lanranor.dkzj.info.XiaoZuListInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.program.ProgramActivity;
import com.lanranor.dkzj.ui.signing.SendDynamicActivity;
import com.app.utils.XiaoZuSignupDialog;
import com.app.utils.NetworkChecker;
import com.app.utils.ViewUtils;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.EditTextDialog;
import com.lanranor.dkzj.view.MyListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own refresh and load-more listener, so pageIndex, totalPages and the adapter form
 * the paging state that both paths read and write.
 */
public class XiaoZuDetailsActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Request code for the posting screen; onActivityResult refreshes the whole screen when that
     * screen returns with isfamily set.
     */
    private static final int REQUEST_SEND_DYNAMIC = 2;
    /**
     * Page of posts last requested: onRefresh holds it at 0 during its delay and then sets 1,
     * onLoadMore raises it, and an out-of-range or failed load rolls it back by one.
     */
    int pageIndex = 1;

    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;

    /**
     * Request code for the settings screen; a result with ischange set reloads only the header.
     */
    private static final int REQUEST_SETTING = 23;
    private static final int VALUE_ONE_B = 1;
    EasyRecyclerView recyclerView;
    RecyclerArrayAdapter adapter;
    LoadingDialog loadingDialog;
    LinearLayout joinLayout;
    TextView titleView;
    ImageView backButton;
    ImageView shareButton;
    ImageView postButton;
    LinearLayout noticeContainer;
    View headerView;
    XiaoZuHeadInfo headInfo;
    RelativeLayout rankSlot1;
    RelativeLayout rankSlot2;
    RelativeLayout rankSlot3;
    RelativeLayout rankSlot4;
    RelativeLayout rankSlot5;
    ImageView rankAvatar1;
    ImageView rankAvatar2;
    ImageView rankAvatar3;
    ImageView rankAvatar4;
    ImageView rankAvatar5;
    ImageView headImage;
    ImageView adminAvatar;
    TextView adminNameView;
    TextView introView;
    RelativeLayout moreDynamicLayout;
    private NetworkChecker networkChecker;
    RelativeLayout rankContainer;
    MyListView topPostingList;
    XiaoZuTopPostingAdapter topPostingAdapter;
    RelativeLayout rankLayout;
    HorizontalScrollView rankScrollView;
    /**
     * Backing list shared with topPostingAdapter; fillHeader clears and refills it in place so the
     * adapter keeps the same reference, and clicks on the top-post list index into it.
     */
    List<XiaoZuHeadInfo.TopPostingBean> topPostings = new ArrayList<>();
    String topPostingId;
    String circleTitle;
    private TextSwitcher titleSwitcher;
    String circleId;
    long userId;
    /**
     * Taken from the header response; the value 2 reveals the settings button, and a successful
     * join sets it to 1.
     */
    int memberType;
    /**
     * Ranking page address, built in fillHeader from userId and circleId; the ranking click opens
     * it only when it is non-empty.
     */
    String rankUrl;
    /**
     * Last position reported by the list's item click listener; the request-code 8 branch of
     * onActivityResult updates the item at this position.
     */
    private int clickedPosition = 0;  //点击的位置
    /**
     * Page count from the latest list response; it starts at 1 so the first request passes the
     * guard in loadPostingList, and a value of 0 turns that guard off.
     */
    int totalPages=1;
    /**
     * Posts the delayed refresh and load-more tasks to the main thread, on which the activity
     * field is created.
     */
    private Handler handler = new Handler();
    private int loadedCount = 0;
    private int scrollOffset = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_details);
        loadingDialog = LoadingDialog.create(this);
        // initView must run first because the listeners are attached to views that it looks up; it
        // also registers the header whose creation triggers the first refresh.
        initView();
        bindClickListeners();
    }

    private void loadHeadData() {
        // The dialog is shared with loadPostingList, so whichever response arrives first closes
        // it.
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("sid", circleId);
        map.put("uid", userId);
        LogUtils.logError("详情头url=", "http://api.circle-app.example/json/socialCircleHomePageV3.htm");
        NetworkRequest.postWithParams(this,"http://api.circle-app.example/json/socialCircleHomePageV3.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("详情头", result);
                // A null result means the body did not parse as header data; the fallback then
                // tries the plain status/message shape so a server message can still be shown.
                headInfo = JsonUtils.fromJson(result, XiaoZuHeadInfo.class);
                if (headInfo != null) {
                    fillHeader(headInfo);
                } else {
                    LogUtils.logError("Json解析出错了=", "详情头");
                    SimpleInfo bean = JsonUtils.fromJson(result, SimpleInfo.class);
                    if (bean != null && !TextUtils.isEmpty(bean.msg)) {
                        ToastUtils.showShortToastBottom(App.getContext(), bean.msg);
                    }
                }
                // The header starts INVISIBLE. It and the post button are revealed whether or not
                // parsing succeeded, so a failed parse leaves an empty header in view.
                headerView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                postButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("mssg", e.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(), errorMsg);
                // A network failure also reveals the header and post button, matching the success
                // path.
                headerView.setVisibility(View.VISIBLE);
                postButton.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        });
    }

    private void bindClickListeners() {
        // The posting screen gets the circle id as tid; its result comes back under
        // REQUEST_SEND_DYNAMIC.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "发贴");
                Intent intent = new Intent(XiaoZuDetailsActivity2.this, SendDynamicActivity.class);
                intent.putExtra("from", "wo_group");
                intent.putExtra("tid", "" + circleId);
                startActivityForResult(intent, REQUEST_SEND_DYNAMIC);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clicks within 1000 ms are collapsed into one. The button stays hidden unless fillHeader
        // sees memberType 2, and it does nothing without a circle id.
        shareButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(circleId)) {
                    Intent intent = new Intent(XiaoZuDetailsActivity2.this, XiaoZuSettingActivity.class);
                    intent.putExtra("sid", circleId);
                    startActivityForResult(intent, REQUEST_SETTING);
                }
            }
        });
    }

    /**
     * 申请加入小组弹窗
     */

    private void showInviteDialog() {
        // An empty code only shows a prompt; any other input goes straight to applyToJoin.
        new EditTextDialog(this,"邀请码").show(new EditTextDialog.TextInputCallback() {
            @Override
            public void onConfirm(String value) {
                LogUtils.logError("valur", value);
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.showShortToast(App.getContext(),"请输入邀请码");
                } else {
                    applyToJoin(value);
                }

            }
        });
    }

    /**
     * 申请加入小组接口
     */
    private void applyToJoin(String coed) {
        // Sends user, circle and entered code. The server message is toasted, and status "1" sets
        // memberType to 1 without reloading the header.
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("sid", circleId);
        map.put("invitation", coed);
        NetworkRequest.postWithParams(this,"http://api.circle-app.example/json/applySocialCircleV2.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("申请小组result", result);
                SimpleInfo bean = JsonUtils.fromJson(result, SimpleInfo.class);
                ToastUtils.showShortToast(App.getContext(),bean.msg);
                if (bean.status.equals("1")) {
                    memberType=1;
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                // On failure the dialog is closed and nothing else changes.
                loadingDialog.dismiss();
            }
        });
    }


    private void initView() {
        networkChecker = NetworkChecker.getInstance();
        // Falls back to 0 when no user id is stored.
        userId = SpUtils.getLong("uid", 0,App.getContext());
        Intent intent = getIntent();
        // Stays null when the launching intent lacks the sid extra; the settings click checks for
        // that.
        circleId = intent.getStringExtra("sid");
        postButton = (ImageView) findView(R.id.im_fatie);
        joinLayout = (LinearLayout) findView(R.id.ll_join);
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        backButton = (ImageView) findView(R.id.im_fanhui);
        shareButton = (ImageView) findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.xiaozu_gengduo2x);
        // Hidden until fillHeader sees memberType 2.
        shareButton.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Every list row uses XiaoZuDetailViewHolder, and the progress view shows until the first
        // data arrives.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new XiaoZuDetailViewHolder(parent);
            }
        });
        // Converts 1 dp to pixels for the divider height, e.g. 3 px at density 3.0. The last row
        // gets no divider.
        DividerDecoration itemDecoration = new DividerDecoration(ViewUtils.getColor(R.color.e6), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setRefreshListener(this);
        // Both showing and tapping the error footer call resumeMore, which re-arms loading more
        // after a paused load.
        adapter.setError(R.layout.em_view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.em_view_more, this);
        // The adapter builds the header lazily. It starts INVISIBLE, and bindHeaderViews ends with
        // onRefresh, so the first load starts here rather than in onCreate.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                headerView = View.inflate(XiaoZuDetailsActivity2.this, R.layout.activity_xiaozu_details_head2, null);
                headerView.setVisibility(View.INVISIBLE);
                bindHeaderViews(headerView);
                return headerView;
            }
            @Override
            public void onBindView(View headerView) {
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only records the position; onActivityResult uses it later.
                clickedPosition = position;
            }
        });
    }


    private void bindHeaderViews(View headerView) {
        rankSlot1 = (RelativeLayout) headerView.findViewById(R.id.rl_1);
        rankSlot2 = (RelativeLayout) headerView.findViewById(R.id.rl_2);
        rankSlot3 = (RelativeLayout) headerView.findViewById(R.id.rl_3);
        rankSlot4 = (RelativeLayout) headerView.findViewById(R.id.rl_4);
        rankSlot5 = (RelativeLayout) headerView.findViewById(R.id.rl_5);
        rankLayout = (RelativeLayout) headerView.findViewById(R.id.rl_6);
        rankAvatar1 = (ImageView) headerView.findViewById(R.id.im_1);
        rankAvatar2 = (ImageView) headerView.findViewById(R.id.im_2);
        rankAvatar3 = (ImageView) headerView.findViewById(R.id.im_3);
        rankAvatar4 = (ImageView) headerView.findViewById(R.id.im_4);
        rankAvatar5 = (ImageView) headerView.findViewById(R.id.im_5);
        headImage = (ImageView) headerView.findViewById(R.id.im_head);
        moreDynamicLayout = (RelativeLayout) headerView.findViewById(R.id.rl_dongtai_more);
        rankContainer = (RelativeLayout) headerView.findViewById(R.id.rl_phb);
        introView = (TextView) headerView.findViewById(R.id.tv_jianjie);
        noticeContainer = (LinearLayout) headerView.findViewById(R.id.ll_gonggao_root);
        adminAvatar = (ImageView) headerView.findViewById(R.id.im__u_head);
        adminNameView = (TextView) headerView.findViewById(R.id.tv_u__name);
        rankScrollView = (HorizontalScrollView) headerView.findViewById(R.id.h_scroll_view);
        titleSwitcher = (TextSwitcher) headerView.findViewById(R.id.textswitcher);
        // A TextSwitcher needs a factory to create its two child TextViews; each is one line,
        // ellipsized at the end.
        titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                final TextView myText = new TextView(getApplication());
                myText.setTextColor(ViewUtils.getColor(R.color.char_color16));
                // Unit 0 is pixels, so the dimension, already in pixels, is not scaled a second
                // time.
                myText.setTextSize(0, getResources().getDimension(R.dimen.font_size15));
                myText.setLines(1);
                myText.setEllipsize(TextUtils.TruncateAt.END);
                return myText;
            }
        });

        titleSwitcher.setInAnimation(getApplicationContext(), R.anim.xiaozu_slide_in_bottom);
        titleSwitcher.setOutAnimation(getApplicationContext(), R.anim.xiaozu_slide_out_top);
        titleSwitcher.setOnClickListener(new DebouncedClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("标题", circleTitle);
                LogUtils.logError("标题listPId", topPostingId);
                // Only a non-empty topPostingId opens the detail screen.
                if (!TextUtils.isEmpty(topPostingId)) {
                    Intent intent = new Intent(XiaoZuDetailsActivity2.this, DetailsNOcommentActivity.class);
                    intent.putExtra("pId", topPostingId);
                    startActivity(intent);
                }
            }
        });


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the banner the full screen width and a 20:75 height, e.g. 1080 px wide gives 288
        // px tall.
        params.width = ViewUtils.getScreenWidth(this);
        params.height = params.width * 20 / 75;
        headImage.setLayoutParams(params);

        moreDynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "更多置顶小组动态");
                Intent intent = new Intent(XiaoZuDetailsActivity2.this, XiaozuDynamicActivity.class);
                intent.putExtra("sid", circleId);
                startActivity(intent);
            }
        });

        topPostingList = (MyListView) headerView.findViewById(R.id.listView);
        // The adapter wraps topPostings itself, so fillHeader's in-place changes reach it through
        // notifyDataSetChanged.
        topPostingAdapter = new XiaoZuTopPostingAdapter(this, topPostings);
        topPostingList.setAdapter(topPostingAdapter);
        // This call comes last because both load callbacks write to header views that are only
        // assigned above.
        onRefresh();
    }


    /**
     * Every value is read from the first element of body.
     */
    private void fillHeader(XiaoZuHeadInfo bean) {
        LogUtils.logError("msg", "填写头部信息");
        ImageLoader.displayAvatarImage(adminAvatar, bean.body.get(0).adminImg);
        String adminInfo = ViewUtils.concat(bean.body.get(0).adminName, " | ",bean.body.get(0).joinNum + "", "人已加入");
        adminNameView.setText(adminInfo);
        titleView.setText(bean.body.get(0).name);
        introView.setText(bean.body.get(0).intro);
        // Clears and refills rather than replacing the list, keeping the adapter's reference
        // valid.
        topPostings.clear();
        topPostings.addAll(bean.body.get(0).topPosting);
        topPostingAdapter.notifyDataSetChanged();
        memberType = bean.body.get(0).type;
        rankUrl = "http://web.circle-app.example/d_/Native/ranking/rank.html?uid=" + userId + "&sid=" + circleId;

        // Only memberType 2 changes anything here, by revealing the settings button; other values
        // leave it as it was.
        if (memberType != 0 && memberType != 1) {
            if (memberType == 2) {
                shareButton.setVisibility(View.VISIBLE);
            } else if (memberType == 3) {
            }
        }

        List<XiaoZuHeadInfo.PostingsBean> options = bean.body.get(0).postings;
        if (options == null || options.size() == 0) {
            rankScrollView.setVisibility(View.GONE);
        } else {
            rankScrollView.setVisibility(View.VISIBLE);
            // Old rows are removed first so a header reload does not duplicate notices.
            noticeContainer.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                final XiaoZuHeadInfo.PostingsBean bean2 = options.get(i);
                View view = View.inflate(App.getContext(), R.layout.item_xiaozu_fangan, null);
                TextView infoView = (TextView) view.findViewById(R.id.tv_fa_info);
                TextView numView=(TextView)view.findViewById(R.id.tv_fa_num);
                ImageView imgView=(ImageView)view.findViewById(R.id.img_head_xiaozu_fanan_s);
                ImageLoader.displayImage(imgView,bean2.img);
                // A read count of 0 leaves the label blank; 12 gives "12人围观".
                if(bean2.readNum==0){
                    numView.setText("");
                }else {
                    numView.setText(bean2.readNum+"人围观");
                }

                infoView.setText(bean2.title);
                // Each row captures its own final bean2, so a click opens the notice it was built
                // from; taps within 500 ms count once.
                view.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        openPosting(bean2);
                    }
                });
                noticeContainer.addView(view);

            }

        }
        ImageLoader.displayImage(headImage, bean.body.get(0).images);
        // An empty or missing rank list leaves rankContainer's visibility unchanged.
        if (bean.body.get(0).rankList == null || bean.body.get(0).rankList.size() == 0) {
            LogUtils.logError("排行榜", "没人");
        } else {
            rankContainer.setVisibility(View.VISIBLE);
            // All five slots are hidden first so a shorter list on reload leaves no stale avatars;
            // three entries, for example, show slots 1 to 3 only.
            rankSlot1.setVisibility(View.INVISIBLE);
            rankSlot2.setVisibility(View.INVISIBLE);
            rankSlot3.setVisibility(View.INVISIBLE);
            rankSlot4.setVisibility(View.INVISIBLE);
            rankSlot5.setVisibility(View.INVISIBLE);

            // Entries past the fifth are ignored, since there are only five slots.
            for (int i = 0; i < bean.body.get(0).rankList.size(); i++) {
                if (i == 0) {
                    rankSlot1.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar1, bean.body.get(0).rankList.get(i).userImages);
                } else if (i == 1) {
                    rankSlot2.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar2, bean.body.get(0).rankList.get(i).userImages);
                } else if (i == 2) {
                    rankSlot3.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar3, bean.body.get(0).rankList.get(i).userImages);
                } else if (i == 3) {
                    rankSlot4.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar4, bean.body.get(0).rankList.get(i).userImages);
                } else if (i == 4) {
                    rankSlot5.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar5, bean.body.get(0).rankList.get(i).userImages);
                }
            }
        }
        // The listeners are attached again on each fill and replace the previous ones.
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "去排行榜");
                if (!TextUtils.isEmpty(rankUrl)) {
                    Intent intent = new Intent(XiaoZuDetailsActivity2.this, WebRankingActivity.class);
                    intent.putExtra("qUrl",  rankUrl);
                    startActivity(intent);
                }
            }
        });

        topPostingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes topPostings, the same list the adapter shows.
                String listPId = topPostings.get(position).pId;
                Intent intent = new Intent(XiaoZuDetailsActivity2.this, DetailsNOcommentActivity.class);
                intent.putExtra("pId", listPId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Holds 0 during the delay; the page is set to 1 only once the network check passes.
        pageIndex = 0;

        // The 500 ms delay runs before the connectivity check and the requests.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(XiaoZuDetailsActivity2.this)) {
                    // Offline, load-more is paused and the refresh spinner is stopped, so neither
                    // stays busy.
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(),"网络不给力");
                } else {
                    loadHeadData();
                    // Setting 1 just before the request makes its response replace the list
                    // instead of appending.
                    pageIndex = 1;
                    loadPostingList();

                }

            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(XiaoZuDetailsActivity2.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(),"网络不给力");
                } else {
                    // The page advances only once the connection check passes; loadPostingList
                    // undoes it if it goes past totalPages.
                    pageIndex++;
                    loadPostingList();
                }

            }
        }, 500);
    }

    /**
     * 加载小组动态列表
     */
    private void loadPostingList() {
        // Stops paging past the last known page: with totalPages 3, a move to page 4 is rolled
        // back to 3 and nothing is requested. A totalPages of 0 skips this check.
        if(pageIndex>totalPages&&totalPages!=0){
            pageIndex--;
            // Hands the adapter an empty page instead of making a request.
            adapter.addAll((Collection) null);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageIndex);
        map.put("type", 2);
        map.put("tId", circleId);
        map.put("uid", userId);
        map.put("isTop", 0);
        NetworkRequest.postWithParams(this,"http://api.circle-app.example/json/postingList.htm", map, new NetworkRequest.Callback() {

            @Override
            public void onSuccess(String result) {
                LogUtils.logError("组内生活", result);
                XiaoZuListInfo bean = JsonUtils.fromJson(result, XiaoZuListInfo.class);
                if (bean != null) {
                    // The next load's guard uses this value.
                    totalPages=bean.body.get(0).totalPage;
                    // onSuccess reads pageIndex when the response arrives; page 1 replaces the
                    // list, later pages append.
                    if (pageIndex == 1) {
                        adapter.clear();
                        adapter.addAll(bean.body.get(0).objs);
                    } else {

                        // The no-more footer is set only from the second page onward; showing or
                        // tapping it calls resumeMore.
                        adapter.setNoMore(R.layout.em_view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
                            @Override
                            public void onNoMoreShow() {
                                adapter.resumeMore();
                            }

                            @Override
                            public void onNoMoreClick() {
                                adapter.resumeMore();
                            }
                        });
                        // An empty or missing page is passed on as an empty add.
                        if (bean.body.get(0).objs == null || bean.body.get(0).objs.size() == 0) {
                            adapter.addAll((Collection) null);
                        } else {
                            adapter.addAll(bean.body.get(0).objs);
                        }
                    }
                } else {
                    // An unparsed body is treated as an empty page.
                    adapter.addAll((Collection) null);
                    LogUtils.logError("Json解析失败", "小组Json");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("mssg", e.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(), errorMsg);
                // Rolls back so the next load asks for the same page again; page 1 is kept as it
                // is.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // Pausing makes the adapter show its error footer, whose callbacks resume loading
                // more.
                adapter.pauseMore();
                recyclerView.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results returned with RESULT_OK and non-null data are handled.
        if (resultCode == RESULT_OK && data != null) {
            LogUtils.logError("requestCode==", "" + requestCode);
            switch (requestCode) {
                case REQUEST_SETTING:
                    // A changed setting reloads only the header, not the post list.
                    boolean isChange = data.getBooleanExtra("ischange", false);
                    LogUtils.logError("小组设置==", "" + isChange);
                    if (isChange) {
                        loadHeadData();
                    }
                    break;
                case REQUEST_SEND_DYNAMIC:  //发贴

                    // A new post triggers a full refresh, so it appears on page 1.
                    boolean isFamily = data.getBooleanExtra("isfamily", false);
                    LogUtils.logError("小组发帖==", "" + isFamily);
                    if (isFamily) {
                        onRefresh();
                    }
                    break;
                case 8:
                    //点赞或评论成功后返回列表
                    XiaoZuListInfo.ObjsBean xiaoZuTiBean = (XiaoZuListInfo.ObjsBean) adapter.getItem(clickedPosition);
                    if (adapter == null || xiaoZuTiBean == null || requestCode != 8) {
                        LogUtils.logError("onActivityResult", "adapter==null");
                        break;
                    }
                    LogUtils.logError("onActivityResult", "notifyDataSetChanged");
                    boolean zanStatus = data.getBooleanExtra("zanStatus", false);
                    int commentNum = data.getIntExtra("commentNum", 0);
                    LogUtils.logError("赞了没有", zanStatus + "");
                    LogUtils.logError("评论了没有", commentNum + "");
                    // A reported like marks the item as liked and adds one, e.g. zanNum 4 becomes
                    // 5; the list is redrawn either way.
                    if (zanStatus) {
                        xiaoZuTiBean.zanStatus = 1;
                        xiaoZuTiBean.zanNum = xiaoZuTiBean.zanNum + 1;
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    private void openProgram(String sid) {
        Intent intent = new Intent(this, ProgramActivity.class);
        intent.putExtra("sid", sid);
        startActivity(intent);
    }

    private void openPosting(XiaoZuHeadInfo.PostingsBean bean) {
        // typeV2 1 opens a sign-up dialog with the notice's pId and context; any other value opens
        // the detail screen.
        if (bean.typeV2 == 1) {
            XiaoZuSignupDialog dialog = new XiaoZuSignupDialog(this, bean.pId, bean.context);
            dialog.show();
        } else {
            Intent intent = new Intent(this, DetailsNOcommentActivity.class);
            intent.putExtra("pId", bean.pId);
            startActivity(intent);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
