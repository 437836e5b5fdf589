/*
 * Shows a group's detail page: a header with group info, scheme cards, up to five rank avatars, a
 * rotating post title and a short post list, above a paged, refreshable post list in an
 * EasyRecyclerView. onCreate calls initViews, which builds the adapter and registers a lazily
 * created header; creating that header binds its views and calls onRefresh, so the first data load
 * starts then. onRefresh, after a 500 ms delay, clears the list, fetches the header data through
 * loadHeadInfo and fillHeaderInfo, and fetches page 1 through loadPostings; onLoadMore fetches
 * later pages, guarded by the shared pageIndex and totalPages counters. The postings list is
 * shared by the header's list adapter and titleHandler, which swaps the shown title every 3
 * seconds between onResume and onStop. onActivityResult reacts to results from the post, detail
 * and settings screens by refreshing, patching one item, or reloading the header.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lanranor.dkzj.ui.classes.PostActivity1;
import com.lanranor.dkzj.ui.datahealth.CommentDetailsActivity;
import com.lanranor.dkzj.ui.program.ProgramActivity;
import com.lanranor.dkzj.ui.signing.SchemeListActivity;
import com.app.utils.EditTextDialog;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.view.MyListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小组详情页
 */
public class XiaoZuDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * These header views come from the inflated header layout in bindHeaderViews, so they stay
     * null until the adapter creates the header; fillHeaderInfo fills the five rank slots from the
     * first five rank entries.
     */
    RelativeLayout rankSlot1;
    RelativeLayout rankSlot2;
    RelativeLayout rankSlot3;
    RelativeLayout rankSlot4;
    RelativeLayout rankSlot5;
    RelativeLayout rankBoardLayout;
    ImageView rankAvatar1;
    ImageView rankAvatar2;
    ImageView rankAvatar3;
    ImageView rankAvatar4;
    ImageView rankAvatar5;
    ImageView headImage;
    RelativeLayout schemeMoreLayout;
    RelativeLayout rankSectionLayout;
    TextView introText;
    LinearLayout schemeContainer;
    ImageView adminAvatar;
    TextView adminNameText;
    LinearLayout joinLayout;
    EasyRecyclerView recyclerView;
    private TextSwitcher titleSwitcher;

    /**
     * groupId comes from the "sid" intent extra and is sent as sid or tId in each request; userId
     * is read from preferences and is 0 when none is stored.
     */
    String groupId;
    View headerView;
    long userId;
    /**
     * Page most recently requested for the post list; loadPostings sends it as currentPage and
     * steps it back on a failed load or when it runs past the last page.
     */
    int pageIndex = 1;
    TextView titleText;
    ImageView backButton;
    ImageView shareButton;
    ImageView postButton;
    RecyclerArrayAdapter adapter;
    /**
     * Adapter position of the last tapped post, read again in onActivityResult for request code 8
     * to update that same item.
     */
    private int clickedPosition = 0;//点击的位置

    LoadingDialog loadingDialog;
    private NetworkChecker networkChecker;
    /**
     * Starts at 1 so page 1 can be requested before any response arrives; each successful list
     * response overwrites it, and a value of 0 lets any page through the gate in loadPostings.
     */
    int totalPages = 1;//总页数
    MyListView postListView;
    /**
     * Shared by postAdapter and the title ticker; fillHeaderInfo refills this same list object in
     * place, so the adapter keeps seeing the current data.
     */
    List<XiaoZuHeadInfo.PostingsBean> postings = new ArrayList<>();
    XiaoZuPostingAdapter postAdapter;
    HorizontalScrollView schemeScrollView;
    /**
     * Set from the header response; in fillHeaderInfo only the value 2 changes the UI (shows the
     * settings button), and applyJoinGroup sets it to 1 when the server reports status "1".
     */
    int groupType;//小组类型
    /**
     * Built in fillHeaderInfo; it is null before the header data arrives, so a tap on the rank
     * board before then does nothing.
     */
    String rankUrl;
    private static final int FIRST_PAGE = 1;
    private static final int REQUEST_CODE_ALT = 2;
    /**
     * Used only to delay refresh and load-more work by 500 ms.
     */
    private Handler handler = new Handler();
    /**
     * Title and post id currently shown in the switcher; a tap on the switcher opens the post with
     * currentPId.
     */
    String currentTitle;
    String currentPId;
    private static final int REQUEST_POST = 2;
    private static final int REQUEST_GROUP_SETTING = 23;
    XiaoZuHeadInfo headInfo;
    private static final int MSG_TICK = 1;
    /**
     * Counts every tick, including ticks that show nothing, and picks the shown title by modulo.
     */
    private int tickCounter = 0;
    private int titleIndex = 0;
    /**
     * Self-rescheduling ticker: each MSG_TICK shows one posting title and queues the next tick 3
     * seconds later, so only one message chain should exist at a time.
     */
    private Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TICK:
                    int size = postings.size();
                    if (size == 0) {
                        //没数据
                    } else {
                        // Modulo keeps the index inside the current list; e.g. with 3 postings,
                        // ticks 3, 4 and 5 show titles 0, 1 and 2.
                        titleIndex = tickCounter % size;
                        currentTitle = postings.get(titleIndex).title;
                        currentPId = postings.get(titleIndex).pId;
                        LogUtils.logError("标题", currentTitle);
                        titleSwitcher.setText(currentTitle);
                    }
                    // The counter advances even while the list is empty, so the first title shown
                    // after data arrives is counter mod size, not necessarily the first posting.
                    tickCounter++;
                    // Re-queues itself; the chain runs until onStop removes pending ticks and is
                    // restarted by onResume.
                    Message newMsg = titleHandler.obtainMessage(MSG_TICK);
                    titleHandler.sendMessageDelayed(newMsg, 3000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_details);
        loadingDialog = LoadingDialog.create(this);
        // initViews must run before bindClickListeners because it looks up the buttons that get
        // listeners there.
        initViews();
        bindClickListeners();


    }

    /**
     * 获取小组详情
     */
    private void loadHeadInfo() {
        // The dialog is dismissed on both success and failure; the header and post button are made
        // visible on both paths, so the page appears even if the data could not be read.
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("sid", groupId);
        params.put("uid", userId);
        String url = "http://api.example/json/socialCircleHomePageV2.htm";
        LogUtils.logError("详情头url=", url);
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("详情头", result);
                // A null result means the body did not parse as header data; the same text is then
                // parsed as a simple status reply so the server's message can be shown.
                headInfo = JsonUtils.fromJson(result, XiaoZuHeadInfo.class);
                if (headInfo != null) {
                    fillHeaderInfo(headInfo);
                } else {
                    LogUtils.logError("Json解析出错了=", "详情头");
                    SimpleInfo mssg = JsonUtils.fromJson(result, SimpleInfo.class);
                    if (mssg != null) {
                        if (!TextUtils.isEmpty(mssg.msg)) {
                            ToastUtils.showShortToastBottom(App.getContext(), mssg.msg);
                        }
                    }
                }
                // The header is inflated INVISIBLE and first shown here, after the first response.
                headerView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                postButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("mssg", e.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(), errorMsg);
                headerView.setVisibility(View.VISIBLE);
                postButton.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 点击事件
     */
    private void bindClickListeners() {
        // The post screen is started for a result; onActivityResult refreshes the page when it
        // returns RESULT_OK with "isfamily" true.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logError("msg", "发贴");
                Intent intent_post = new Intent(XiaoZuDetailsActivity.this, PostActivity1.class);
                intent_post.putExtra("from", "wo_group");
                intent_post.putExtra("tid", "" + groupId);
                startActivityForResult(intent_post, REQUEST_POST);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Despite its name this button opens the group settings screen, at most once per 1000 ms;
        // it stays hidden unless the group type is 2, and a returned "ischange" of true reloads
        // the header.
        shareButton.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                if (!TextUtils.isEmpty(groupId)) {
                    Intent intent_xiaozu_setting = new Intent(XiaoZuDetailsActivity.this, XiaoZuSettingActivity.class);
                    intent_xiaozu_setting.putExtra("sid", groupId);
                    startActivityForResult(intent_xiaozu_setting, REQUEST_GROUP_SETTING);
                }
            }
        });
    }

    /**
     * Asks for an invite code; an empty entry only shows a toast, and any other value is sent to
     * applyJoinGroup.
     */
    private void showInviteCodeDialog() {
        EditTextDialog mEditTextDialog = new EditTextDialog(this, "邀请码");
        mEditTextDialog.show(new EditTextDialog.TextInputCallback() {
            @Override
            public void onConfirm(String value) {
                LogUtils.logError("valur", value);
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.showShortToast(App.getContext(), "请输入邀请码");
                } else {
                    applyJoinGroup(value);
                }
            }
        });
    }

    /**
     * 申请加入小组
     */
    private void applyJoinGroup(String value) {
        // Sends uid, sid and the invite code; the server's message is shown on success, and status
        // "1" records the group type as 1. A failure only closes the dialog.
        loadingDialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userId);
        params.put("sid", groupId);
        params.put("invitation", value);
        String url = "http://api.example/json/applySocialCircleV2.htm";
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("申请小组result", result);
                SimpleInfo mssg = JsonUtils.fromJson(result, SimpleInfo.class);
                ToastUtils.showShortToast(App.getContext(), mssg.msg);
                if (mssg.status.equals("1")) {
                    groupType = 1;//已申请
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        networkChecker = NetworkChecker.getInstance();
        // The user id and group id are read first because every request built later sends them.
        userId = SpUtils.getLong("uid", 0, App.getContext());
        Intent intent = getIntent();
        groupId = intent.getStringExtra("sid");//groupId
        postButton = findView(R.id.im_fatie);
        joinLayout = findView(R.id.ll_join);
        recyclerView = findView(R.id.recyclerview);
        titleText = findView(R.id.tv_Overall_title);
        backButton = findView(R.id.im_fanhui);
        shareButton = findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.xiaozu_gengduo2x);
        // Kept hidden until fillHeaderInfo sees group type 2.
        shareButton.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // The adapter is assigned inside the call so the listeners registered below can reference
        // it; the progress view shows until data is added.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter(XiaoZuDetailsActivity.this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new XiaoZuDetailViewHolder(parent);
            }
        });

        // A 1 dp divider converted to pixels for this screen density, not drawn after the last
        // item.
        DividerDecoration itemDecoration = new DividerDecoration(ViewUtils.getColorCompat(R.color.e6), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setRefreshListener(this);
        // Both showing and tapping the error view resume load-more, so the next scroll to the end
        // retries.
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
        // Registers this activity as the load-more listener, so reaching the end of the list calls
        // onLoadMore.
        adapter.setMore(R.layout.em_view_more, this);
        // The header is built when the adapter first needs it: it is inflated hidden, its views
        // are bound, and bindHeaderViews then calls onRefresh to start the first load.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                headerView = View.inflate(XiaoZuDetailsActivity.this, R.layout.activity_xiaozu_details_head, null);
                headerView.setVisibility(View.INVISIBLE);
                bindHeaderViews(headerView);
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        // Item positions are passed straight to getItem; request code 8 lets onActivityResult
        // update the tapped item's like state when the detail screen returns.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickedPosition = position;
                Intent intent_postDetail = new Intent(XiaoZuDetailsActivity.this, CommentDetailsActivity.class);
                intent_postDetail.putExtra("pId", ((XiaoZuListInfo.ObjsBean) adapter.getItem(position)).pId);
                startActivityForResult(intent_postDetail, 8);
            }
        });
    }

    /**
     * Binds the header's child views, sets up the title switcher and banner size, attaches the
     * header post list to the shared postings list, and ends by starting the first refresh.
     */
    private void bindHeaderViews(View headerView) {
        rankSlot1 = (RelativeLayout) headerView.findViewById(R.id.rl_1);
        rankSlot2 = (RelativeLayout) headerView.findViewById(R.id.rl_2);
        rankSlot3 = (RelativeLayout) headerView.findViewById(R.id.rl_3);
        rankSlot4 = (RelativeLayout) headerView.findViewById(R.id.rl_4);
        rankSlot5 = (RelativeLayout) headerView.findViewById(R.id.rl_5);
        rankBoardLayout = (RelativeLayout) headerView.findViewById(R.id.rl_6);
        rankAvatar1 = (ImageView) headerView.findViewById(R.id.im_1);
        rankAvatar2 = (ImageView) headerView.findViewById(R.id.im_2);
        rankAvatar3 = (ImageView) headerView.findViewById(R.id.im_3);
        rankAvatar4 = (ImageView) headerView.findViewById(R.id.im_4);
        rankAvatar5 = (ImageView) headerView.findViewById(R.id.im_5);
        headImage = (ImageView) headerView.findViewById(R.id.im_head);
        schemeMoreLayout = (RelativeLayout) headerView.findViewById(R.id.rl_fanan_more);
        rankSectionLayout = (RelativeLayout) headerView.findViewById(R.id.rl_phb);
        introText = (TextView) headerView.findViewById(R.id.tv_jianjie);
        schemeContainer = (LinearLayout) headerView.findViewById(R.id.ll_fangan_root);
        adminAvatar = (ImageView) headerView.findViewById(R.id.im__u_head);
        adminNameText = (TextView) headerView.findViewById(R.id.tv_u__name);
        schemeScrollView = (HorizontalScrollView) headerView.findViewById(R.id.h_scroll_view);

        titleSwitcher = (TextSwitcher) headerView.findViewById(R.id.textswitcher);
        // The factory makes one-line TextViews ending in an ellipsis; the switcher swaps between
        // them so each new title slides in from the bottom while the old one slides out the top.
        titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getApplication());
                tv.setTextColor(ViewUtils.getColorCompat(R.color.char_color16));
                float fontSize = getResources().getDimension(R.dimen.font_size15);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                tv.setLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return tv;
            }
        });

        titleSwitcher.setInAnimation(getApplicationContext(), R.anim.xiaozu_slide_in_bottom);
        titleSwitcher.setOutAnimation(getApplicationContext(), R.anim.xiaozu_slide_out_top);

        //title点击事件
        titleSwitcher.setOnClickListener(new DebouncedClickListener(300) {
            // Debounced at 300 ms; nothing opens until the ticker has set currentPId from a loaded
            // posting.
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("标题", currentTitle);
                LogUtils.logError("标题listPId", currentPId);
                if (!TextUtils.isEmpty(currentPId)) {
                    Intent intent1 = new Intent(XiaoZuDetailsActivity.this, CommentDetailsActivity.class);
                    intent1.putExtra("pId", currentPId);
                    startActivity(intent1);
                }
            }
        });

        // Banner height uses a 20:75 ratio with integer division, e.g. a 1080 px wide screen gives
        // 1080 * 20 / 75 = 288 px.
        int width = ViewUtils.getScreenWidth(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        layoutParams.height = width * 20 / 75;
        headImage.setLayoutParams(layoutParams);

        //方案列表更多点击事件
        schemeMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "更多");
                Intent intent = new Intent(XiaoZuDetailsActivity.this, SchemeListActivity.class);
                intent.putExtra("from", "fadk");
                startActivity(intent);
            }
        });
        //ListView
        postListView = (MyListView) headerView.findViewById(R.id.listView);
        // The adapter holds the shared postings list, so fillHeaderInfo only needs to refill it
        // and notify.
        postAdapter = new XiaoZuPostingAdapter(this, postings);
        postListView.setAdapter(postAdapter);
        //开始刷新
        onRefresh();
    }


    /**
     * 填入头部view的数据
     */
    private void fillHeaderInfo(final XiaoZuHeadInfo headInfo) {
        // Every value is read from body.get(0), so the response body must hold at least one
        // element; each call rebuilds the header from scratch and can be repeated after settings
        // change.
        LogUtils.logError("msg", "填写头部信息");
        ImageLoader.displayAvatarImage(adminAvatar, headInfo.body.get(0).adminImg);
        String text = ViewUtils.concat(headInfo.body.get(0).adminName, " | ", headInfo.body.get(0).joinNum + "", "人已加入");
        adminNameText.setText(text);
        titleText.setText(headInfo.body.get(0).name);
        introText.setText(headInfo.body.get(0).intro);

        // Clearing and refilling the same list keeps postAdapter's reference valid; the ticker
        // picks from the new titles on its next tick.
        postings.clear();
        postings.addAll(headInfo.body.get(0).postings);
        postAdapter.notifyDataSetChanged();

        groupType = headInfo.body.get(0).type;
        // Built from the current user and group ids so the ranking page opens for this group.
        rankUrl = "http://rank.example/d_/Native/ranking/rank.html?uid=" + userId + "&sid=" + groupId;
        // Only type 2 changes anything here; once shown, the settings button is not hidden again
        // by this method.
        if (groupType == 0) {
        } else if (groupType == 1) {
        } else if (groupType == 2) {
            shareButton.setVisibility(View.VISIBLE);
        } else if (groupType == 3) {

        }

        // A null or empty scheme list hides the whole horizontal strip.
        if (headInfo.body.get(0).scheme == null || headInfo.body.get(0).scheme.size() == 0) {
            schemeScrollView.setVisibility(View.GONE);
        } else {
            schemeScrollView.setVisibility(View.VISIBLE);
            // Old cards are removed first so reloading the header does not duplicate them.
            schemeContainer.removeAllViews();
            for (int z = 0; z < headInfo.body.get(0).scheme.size(); z++) {

                final XiaoZuHeadInfo.SchemeBean scheme = headInfo.body.get(0).scheme.get(z);
                View view = View.inflate(App.getContext(), R.layout.item_xiaozu_fangan, null);
                TextView tv_fa_info = (TextView) view.findViewById(R.id.tv_fa_info);
                TextView tv_fa_num = (TextView) view.findViewById(R.id.tv_fa_num);
                ImageView schemeImage = (ImageView) view.findViewById(R.id.img_head_xiaozu_fanan_s);
                ImageLoader.displayImageCrossFade(schemeImage, scheme.img);
                // A count of 0 leaves the label blank instead of showing "0人采用".
                if (scheme.signNum == 0) {
                    tv_fa_num.setText("");
                } else {
                    tv_fa_num.setText(scheme.signNum + "人采用");
                }
                tv_fa_info.setText(scheme.title);
                // Each card captures its own final scheme, so a tap opens that card's sid,
                // debounced at 500 ms.
                view.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        openProgramPage(scheme.sid);
                    }
                });
                schemeContainer.addView(view);
            }
        }

        ImageLoader.displayImageCrossFade(headImage, headInfo.body.get(0).images);

        // An empty rank list leaves the section's visibility unchanged; otherwise all five slots
        // are hidden first, then one slot is shown per entry, e.g. 3 entries show slots 1 to 3,
        // and entries past the fifth get no slot.
        if (headInfo.body.get(0).rankList == null || headInfo.body.get(0).rankList.size() == 0) {
            LogUtils.logError("排行榜", "没人");

        } else {
            rankSectionLayout.setVisibility(View.VISIBLE);
            rankSlot1.setVisibility(View.INVISIBLE);
            rankSlot2.setVisibility(View.INVISIBLE);
            rankSlot3.setVisibility(View.INVISIBLE);
            rankSlot4.setVisibility(View.INVISIBLE);
            rankSlot5.setVisibility(View.INVISIBLE);

            for (int x = 0; x < headInfo.body.get(0).rankList.size(); x++) {
                if (x == 0) {
                    rankSlot1.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar1, headInfo.body.get(0).rankList.get(x).userImages);
                } else if (x == 1) {
                    rankSlot2.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar2, headInfo.body.get(0).rankList.get(x).userImages);
                } else if (x == 2) {
                    rankSlot3.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar3, headInfo.body.get(0).rankList.get(x).userImages);
                } else if (x == 3) {
                    rankSlot4.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar4, headInfo.body.get(0).rankList.get(x).userImages);
                } else if (x == 4) {
                    rankSlot5.setVisibility(View.VISIBLE);
                    ImageLoader.displayAvatarImage(rankAvatar5, headInfo.body.get(0).rankList.get(x).userImages);
                }
            }
        }


        // rankUrl is read at tap time, so the listener always opens the URL from the latest header
        // load.
        rankBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "去排行榜");
                if (!TextUtils.isEmpty(rankUrl)) {
                    Intent intent_web = new Intent(XiaoZuDetailsActivity.this, WebRankingActivity.class);
                    intent_web.putExtra("qUrl", rankUrl);
                    startActivity(intent_web);
                }
            }
        });

        // The list position indexes the shared postings list directly.
        postListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String listPId = postings.get(position).pId;

                Intent intent_postDetail = new Intent(XiaoZuDetailsActivity.this, CommentDetailsActivity.class);
                intent_postDetail.putExtra("pId", listPId);
                startActivity(intent_postDetail);
            }
        });


    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // pageIndex is zeroed at once and set to 1 inside the delayed task, so loadPostings sees
        // FIRST_PAGE and adds its result to the just-cleared list. Without a network it pauses
        // load-more, stops the spinner and shows a toast instead.
        pageIndex = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isNetworkAvailable(XiaoZuDetailsActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                    return;
                }
                adapter.clear();
                loadHeadInfo();
                pageIndex = 1;
                loadPostings();
            }
        }, 500);

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Advances to the next page after the same 500 ms delay and network check as onRefresh;
        // loadPostings steps the page back if that page cannot be loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isNetworkAvailable(XiaoZuDetailsActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                    return;
                }
                pageIndex++;
                loadPostings();
            }
        }, 500);

    }

    /**
     * Requests the page only while pageIndex is within totalPages, or when totalPages is 0; e.g.
     * with 3 total pages, a request for page 4 steps back to 3 and ends the round with no new
     * items.
     */
    private void loadPostings() {
        LogUtils.logError("totalPage", totalPages + "");
        LogUtils.logError("page", pageIndex + "");
        if (pageIndex <= totalPages || totalPages == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("currentPage", pageIndex);
            params.put("type", 2);
            params.put("tId", groupId);
            params.put("uid", userId);
            String url = "http://api.example/json/postingList.htm";
            NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("组内生活", result);
                    XiaoZuListInfo listInfo = JsonUtils.fromJson(result, XiaoZuListInfo.class);
                    if (listInfo != null) {
                        // The no-more view is registered on each successful response; showing or
                        // tapping it resumes load-more.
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
                        // The page count is refreshed from every response, so the gate above
                        // follows the server's current total.
                        totalPages = listInfo.body.get(0).totalPage;
                        // Page 1 adds whatever the response holds; a later page with no items ends
                        // the round with an empty add instead.
                        if (pageIndex == FIRST_PAGE) {//第一页
                            adapter.addAll(listInfo.body.get(0).objs);
                        } else {
                            if (listInfo.body.get(0).objs == null || listInfo.body.get(0).objs.size() == 0) {
                                adapter.addAll((Collection) null);
                            } else {
                                adapter.addAll(listInfo.body.get(0).objs);
                            }

                        }
                    } else {
                        adapter.addAll((Collection) null);
                        LogUtils.logError("Json解析失败", "小组Json");
                    }

                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String errorMsg) {
                    LogUtils.logError("mssg", e.getMessage());
                    ToastUtils.showShortToastBottom(App.getContext(), errorMsg);
                    // Steps back so the next load-more asks for the same page again, e.g. a failed
                    // page 3 leaves pageIndex at 2 and the retry increments it back to 3; page 1
                    // is never stepped below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    loadingDialog.dismiss();
                }
            });
        } else {
            // Past the last page: undo the increment from onLoadMore and add nothing.
            pageIndex--;
            adapter.addAll((Collection) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results that carry an Intent are handled; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            LogUtils.logError("requestCode==", requestCode + "");
            switch (requestCode) {
                case REQUEST_POST:
                    boolean isfamily = data.getBooleanExtra("isfamily", false);//是否已发帖
                    LogUtils.logError("小组发帖==", isfamily + "");
                    if (isfamily) {
                        //判断是否刷新
                        onRefresh();
                    }
                    break;
                // The detail screen reports whether the user liked the post; if so the tapped item
                // is marked liked and its count incremented locally, with no reload. The comment
                // count is read but only logged.
                case 8:
                    XiaoZuListInfo.ObjsBean info = (XiaoZuListInfo.ObjsBean) adapter.getItem(clickedPosition);
                    if (adapter == null || info == null) {
                        LogUtils.logError("onActivityResult", "adapter==null");
                    } else if (requestCode == 8) {
                        LogUtils.logError("onActivityResult", "notifyDataSetChanged");
                        boolean zanStatus = data.getBooleanExtra("zanStatus", false);
                        int commentNum = data.getIntExtra("commentNum", 0);
                        LogUtils.logError("赞了没有", zanStatus + "");
                        LogUtils.logError("评论了没有", commentNum + "");
                        if (zanStatus) {
                            info.zanStatus = 1;
                            info.zanNum++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // A settings change reloads only the header; the post list is left as it is.
                case REQUEST_GROUP_SETTING:
                    boolean ischange = data.getBooleanExtra("ischange", false);//是否改动了小组设置
                    LogUtils.logError("小组设置==", ischange + "");
                    if (ischange) {
                        //判断是否刷新
                        loadHeadInfo();
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Opens the program screen for the tapped scheme's sid.
     */
    private void openProgramPage(String sid) {

        Intent intent_program = new Intent(this, ProgramActivity.class);
        intent_program.putExtra("sid", sid);
        this.startActivity(intent_program);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending ticks are removed before one is sent, so resuming never starts a second chain,
        // and the title updates at once instead of after 3 seconds.
        titleHandler.removeMessages(MSG_TICK);
        Message newMsg = titleHandler.obtainMessage(MSG_TICK);
        titleHandler.sendMessage(newMsg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (titleHandler != null) {
            // Stops the title ticker while the screen is not visible; onResume restarts it.
            titleHandler.removeMessages(MSG_TICK);
        }

    }
}
