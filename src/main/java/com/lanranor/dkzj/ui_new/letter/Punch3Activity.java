/*
 * Shows one habit's punch screen: a header with the habit's stats, supervision state and a
 * horizontal list of punch dates for a chosen year, above a vertically paged list of punch
 * records. Nothing loads until the adapter inflates the header; bindHeadViews then calls
 * onRefresh, which reloads the header info and restarts the record list from page one. The two
 * lists page on their own: pageIndex and dataTotalPages drive the date list through loadPunchData,
 * while currentPage and recordTotalPages drive the record list through loadRecordList. Both lists
 * use the same endpoint with different "type" values. Leaving the screen always returns RESULT_OK
 * with hasPunched as "isAdd".
 */
package com.lanranor.dkzj.ui_new.letter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info_new.HabitEvent;
import com.lanranor.dkzj.info_new.PunchDataInfo;
import com.lanranor.dkzj.info_new.PunchInfo;
import com.lanranor.dkzj.info_new.PunchRecordingInfo;
import com.lanranor.dkzj.listener.NoDoubleClickListener;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.ui_new.home.SuperviseDetailActivity;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.CallSmsDialog;
import com.app.utils.ConfirmDialog;
import com.app.utils.DensityUtils;
import com.app.utils.HttpRequest;
import com.app.utils.ImageCompressor;
import com.app.utils.JsonParser;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.app.utils.ViewUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打卡第三版
 */
public class Punch3Activity extends BaseActivity implements LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Hosts the header and the paged record rows; pull-to-refresh calls onRefresh because this
     * activity is registered as its refresh listener.
     */
    EasyRecyclerView recyclerView;
    private String title;
    TextView tvDetailsUrge;
    ListView popupList;
    SimpleAdapter popupAdapter;
    PopupWindow popupWindow;
    TextView tvBtn;
    TextView tvStateSupervision;
    /** 是否可以打卡 */
    private boolean canPunch;

    /**
     * 1-based page of the record list: reset to 1 by onRefresh, raised by onLoadMore, and lowered
     * again by loadRecordList when it passes recordTotalPages.
     */
    int currentPage = 1;
    private int loadCount = 0;
    TextView titleText;
    ImageView shareImage;
    View communicateView;
    ImageView backImage;
    LoadMoreAdapter easyAdapter;
    String uid;
    View urgeLayout;
    String habitId;

    private RecyclerView recycleData;              //数据列表

    /**
     * Total record pages from the last response. It starts at 1 so the first request always goes
     * out, and a value of 0 turns off the upper-bound check in loadRecordList.
     */
    int recordTotalPages = 1;
    /**
     * Sent back to the caller as "isAdd" by back().
     */
    boolean hasPunched = false;

    ImageView icon;
    TextView tvLastTime;
    /**
     * Created on the UI thread with the activity, so the delayed refresh and load-more work runs
     * on the main thread.
     */
    private Handler handler = new Handler();

    TextView tvYear;

    View headView;                              //头部View
    private PunchDataAdapter punchAdapter;
    private ArrayList<PunchDataInfo.ObjsBean> punchRecords = new ArrayList<>();
    TextView tvDay;

    /**
     * Delay in milliseconds before refresh and load-more work starts.
     */
    private static final int POLL_INTERVAL = 500;

    /**
     * Year sent with the date-list request. It is set from the first server year in showHabitInfo,
     * or from the popup choice.
     */
    private String year;
    /**
     * 1-based page of the horizontal date list, advanced by its scroll listener and reset to 1 on
     * refresh or on a year change.
     */
    private int pageIndex = 1;
    private NetworkChecker networkUtil;
    public int dataTotalPages = 1;
    /**
     * Request code that onActivityResult checks to decide whether an edit needs a refresh.
     */
    public final int REQUEST_EDIT = 88;

    /**
     * While true, loadRecordList shows the loading dialog. Both response paths set it back to
     * true.
     */
    boolean loadingEnabled = true;
    /**
     * Years from the habit info. The popup rows are built from this list in order, so a popup
     * position indexes straight into it.
     */
    public List<String> years = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Top mode is set before super.onCreate, so it is already in place while the base class
        // sets itself up.
        if ("1".equals(getIntent().getStringExtra("isTop"))) {
            setTopMode(true);
        } else {
            setTopMode(false);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch3);

        // initViews must run first because it finds backImage, which initListeners uses.
        initViews();

        initListeners();
    }


    /** 加载头部信息 */
    private void loadHabitInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("hid", habitId);
        map.put("uid", uid);

        HttpRequest.request(this, "http://api.example/mavin/habitInfo.htm", map, new HttpRequest.HttpCallback() {

            @Override
            public void onSuccess(String result) {

                LogUtil.logInfo("头部详情", result);
                PunchInfo punchInfo = JsonParser.fromJson(result, PunchInfo.class);
                // On a parse failure the header stays invisible and no date list is loaded.
                if (punchInfo == null) {
                    LogUtil.logInfo(tag, "Json解析失败");
                    return;
                }
                showHabitInfo(punchInfo);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    /** 显示习惯信息 */
    private void showHabitInfo(PunchInfo punchInfo) {
        // The header was made invisible when it was inflated; it is shown only once habit data
        // exists.
        ViewUtils2.setVisibilityAll(View.VISIBLE, new View[]{headView});
        // Only the first body entry is used, so a response with an empty body would throw here.
        final PunchInfo.BodyBean info = punchInfo.body.get(0);
        // A null list becomes an empty list so buildYearItems can still loop; the popup then has
        // no rows.
        years = info.years != null ? info.years : new ArrayList<String>();
        // The first server year is the default selection; without one, a fixed literal year is
        // used.
        if (info.years != null && info.years.size() != 0) {
            year = info.years.get(0);
        } else {
            year = "2018";
        }
        tvLastTime.setText(info.lastTime);

        // 跳转督促详情
        tvDetailsUrge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logInfo(tag, "督促详情");
                Intent intent = new Intent(Punch3Activity.this, SuperviseDetailActivity.class);
                intent.putExtra("opera", "1");
                intent.putExtra("id", habitId);
                startActivity(intent);
            }
        });

        // 去督促
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logInfo(tag, "去督促");
                contactKeeper(info.phone, info.hId, info.keeperId, info.keeperTrueName, info.user_img);
            }
        });

        // 督促状态
        if (info.warnStatus == 0) {
            // 未督促
            tvStateSupervision.setText("未督促");
            urgeLayout.setVisibility(View.VISIBLE);
        } else {
            // 已督促
            tvStateSupervision.setText("已督促");
            urgeLayout.setVisibility(View.GONE);

        }

        // 分享,打勾
        if (info.checkStatus == 1) {
            shareImage.setVisibility(View.INVISIBLE);
            communicateView.setClickable(false);
        } else {
            shareImage.setVisibility(View.VISIBLE);
            communicateView.setClickable(true);

        }

        // 分享,打勾,弹窗提醒
        communicateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user must confirm before the habit is marked as read.
                final ConfirmDialog confirmDialog = new ConfirmDialog(Punch3Activity.this, "确认标记已阅吗？");
                confirmDialog.show();
                confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        // Passes the habitId field, so the record that is marked is always the one
                        // this screen was opened for.
                        markHabitChecked(habitId);
                    }
                });
            }
        });

        ImageCompressor.displayImage(icon, info.img);

        // For example, days 12 gives day "12天" and content "已坚持12天", and only "12天" is coloured
        // with main_color.
        String day = info.days + "天";
        String content = "已坚持" + day;

        SpannableStringBuilder text = ViewUtils.highlightText(content, day, ViewUtils.getColorCompat(R.color.main_color));

        LogUtil.logInfo("已坚持==", day);
        // highlightText may return null; in that case the plain content is shown.
        if (text != null) {
            tvDay.setText(text);
        } else {
            tvDay.setText(content);
        }
        tvDay.setText(text);


        // The label shows the selected year with the "年" suffix, the same format the popup rows
        // use.
        tvYear.setText(year + "年");

        tvYear.setOnClickListener(new NoDoubleClickListener(500) {
            @Override
            public void onNoDoubleClick(View v) {
                showYearPopup(tvYear);
            }
        });

        // reverseLayout is true, so position 0 sits at the right edge and later positions extend
        // to the left.
        LinearLayoutManager layoutManagerHorizontal = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recycleData.setLayoutManager(layoutManagerHorizontal);

        // The adapter is given punchRecords, the list that loadPunchData clears and appends to
        // before it calls notifyDataSetChanged.
        punchAdapter = new PunchDataAdapter(Punch3Activity.this, punchRecords);
        recycleData.setAdapter(punchAdapter);

        setupScrollListener(recycleData);
        // showHabitInfo runs on every refresh. Clearing first leaves a single paging listener, so
        // one scroll does not ask for the next page more than once.
        recycleData.clearOnScrollListeners();
        recycleData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                LogUtil.logInfo("heng_page==", pageIndex + "");
                LogUtil.logInfo("heng_totlepage==", dataTotalPages + "");

                // The next page is fetched only while more remain. For example, with pageIndex 1
                // and dataTotalPages 3, settling on the last item requests page 2, then page 3,
                // and after that nothing more.
                if (pageIndex < dataTotalPages) {
                    // Fires only after the scroll has come to rest and the last adapter item is
                    // visible.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1) {
                        if (visibleItemCount > 0) {
                            pageIndex++;
                            loadPunchData();
                        }
                    }
                }

            }
        });

        // onRefresh set pageIndex to 1 before this response arrived, so this loads the first date
        // page and replaces the old dates.
        loadPunchData();
    }


    private void initViews() {
        // Defaults to true when the caller sends no flag; every record row receives it.
        canPunch = getIntent().getBooleanExtra("isCanPunch", true);

        networkUtil = NetworkChecker.getInstance();

        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        shareImage = (ImageView) findView(R.id.im_share);
        communicateView = findView(R.id.rl_iv_communicate);                 //打勾的布局
        shareImage.setImageResource(R.drawable.shenyue);
        backImage = (ImageView) findView(R.id.im_fanhui);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Each record row is built with the habit title and the canPunch flag.
        easyAdapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new PunchRecordingHolder(parent, title, canPunch);
            }
        };
        recyclerView.setAdapterWithProgress(easyAdapter);

        uid = getIntent().getStringExtra("uid");                 //用户ID
        habitId = getIntent().getStringExtra("hId");             //习惯ID
        title = getIntent().getStringExtra("title");             //某件习惯的标题
        titleText.setText(title);
        LogUtil.logInfo("传过来的打卡ID", habitId);

        recyclerView.setRefreshListener(this);

        easyAdapter.setError(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorShow() {
                easyAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                easyAdapter.resumeMore();
            }
        });

        // With this activity as the load-more listener, reaching the more footer calls onLoadMore.
        easyAdapter.setMore(R.layout.em_view_more, this);

        // The error footer and the no-more footer both call resumeMore, whether they are shown or
        // tapped.
        easyAdapter.setNoMore(R.layout.em_view_nomore_null, new LoadMoreAdapter.NoMoreListener() {
            @Override
            public void onNoMoreShow() {
                easyAdapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                easyAdapter.resumeMore();
            }
        });

        // The adapter creates the header lazily. Header widget fields stay null until onCreateView
        // runs, and so does the first data load.
        easyAdapter.addHeader(new LoadMoreAdapter.HeaderProvider() {
            @Override
            public View onCreateView(ViewGroup parent) {
                headView = View.inflate(Punch3Activity.this, R.layout.activity_head_punch3, null);
                ViewUtils2.setVisibilityAll(View.INVISIBLE, new View[]{headView});
                bindHeadViews(headView);
                return headView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        // Taps on record rows do nothing.
        easyAdapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    /** 绑定头部View */
    private void bindHeadViews(View headView) {
        LogUtil.logInfo("msg", "添加头部View");
        tvDay = (TextView) headView.findViewById(R.id.head_tv_day);
        tvYear = (TextView) headView.findViewById(R.id.head_tv_year);
        recycleData = (RecyclerView) headView.findViewById(R.id.id_recycle_data);
        icon = (ImageView) headView.findViewById(R.id.im_icon);
        tvLastTime = (TextView) headView.findViewById(R.id.tv_time_puch);

        tvDetailsUrge = (TextView) headView.findViewById(R.id.tv_details_urge);            //督促详情
        tvBtn = (TextView) headView.findViewById(R.id.tv_btn);                             //去督促
        tvStateSupervision = (TextView) headView.findViewById(R.id.tv_state_supervision);  //已督促 未督促
        urgeLayout = headView.findViewById(R.id.rl_ducu);                                  //已督促 未督促 的背景

        // The screen's first refresh starts here, once the header widgets exist, because
        // showHabitInfo writes into them.
        onRefresh();
    }

    private void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /** 刷新 */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When offline, load-more is paused, the refresh spinner is stopped and a toast is
                // shown; no request is sent.
                if (!networkUtil.isConnected(Punch3Activity.this)) {
                    easyAdapter.pauseMore(); // 显示错误信息
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(), "网络不给力");
                } else {
                    // Both page counters are reset right after the header request goes out, so by
                    // the time its response calls loadPunchData, the first date page is loaded.
                    loadHabitInfo();
                    pageIndex = 1;
                    currentPage = 1;
                    loadRecordList();
                }
            }
        }, POLL_INTERVAL);
    }

    /** 加载更多评论 */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtil.isConnected(Punch3Activity.this)) {
                    easyAdapter.pauseMore(); // 显示错误信息
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(), "网络不给力");
                } else {
                    // The page is advanced before loading; loadRecordList steps it back if it has
                    // gone past the last page.
                    currentPage++;
                    loadRecordList();
                }
            }
        }, POLL_INTERVAL);

    }

    /** 加载评论数据 */
    private void loadRecordList() {

        // For example, with recordTotalPages 3 and currentPage 4, the page returns to 3 and null
        // is handed to the adapter with no request. A total of 0 skips this check.
        if (currentPage > recordTotalPages && recordTotalPages != 0) {
            currentPage--;
            easyAdapter.addAll((Collection) null);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("currentPage", currentPage);
            // Type 1 asks for the record list; loadPunchData asks for dates from the same endpoint
            // with type 0.
            map.put("type", 1);
            map.put("uid", uid);
            map.put("hid", habitId);
            if (loadingEnabled)
                loadingDialog.show();
            LogUtil.logInfo("评论列表", "http://api.example/mavin/habitRecordList.htm?page=" + currentPage);
            HttpRequest.request(this, "http://api.example/mavin/habitRecordList.htm", map, new HttpRequest.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    LogUtil.logInfo("评论列表", result);
                    PunchRecordingInfo commentInfo = JsonParser.fromJson(result, PunchRecordingInfo.class);
                    if (commentInfo != null) {
                        // The total page count comes from the first body entry and bounds the next
                        // onLoadMore.
                        recordTotalPages = commentInfo.body.get(0).totalPage;
                        // Page 1 replaces the rows, which clears them on refresh; later pages
                        // append, and an empty later page is passed to the adapter as null.
                        if (currentPage == 1) {
                            easyAdapter.clear();
                            easyAdapter.addAll(commentInfo.body.get(0).objs);
                        } else {
                            if (commentInfo.body.get(0).objs == null || commentInfo.body.get(0).objs.size() == 0) {
                                easyAdapter.addAll((Collection) null);
                            } else {
                                easyAdapter.addAll(commentInfo.body.get(0).objs);
                            }
                        }
                        loadingEnabled = true;

                    } else {
                        // A parse failure is handed to the adapter the same way as an empty page.
                        easyAdapter.addAll((Collection) null);
                        LogUtil.logInfo("Json解析失败", "小组Json");
                    }
                    // Runs on both parse branches, so the dialog shown before the request is
                    // always closed on success.
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    LogUtil.logInfo("mssg", e.getMessage());
                    ToastUtils.showShortToast(App.getContext(), msg);
                    loadingDialog.dismiss();
                    // The failure path also turns the loading dialog back on for the next request.
                    loadingEnabled = true;
                }
            });
        }
    }

    private void loadPunchData() {
        Map map = new HashMap();
        map.put("uid", uid);
        map.put("hid", habitId);
        // Type 0 asks for punch dates, filtered by the selected year.
        map.put("type", 0);
        map.put("year", year);
        map.put("currentPage", "" + pageIndex);
        LogUtil.logInfo("打卡日期url", "http://api.example/mavin/habitRecordList.htm" + "?heng_page" + "+" + pageIndex);
        HttpRequest.request(this, "http://api.example/mavin/habitRecordList.htm", map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("打卡日期", result);
                PunchDataInfo punchDataInfo = JsonParser.fromJson(result, PunchDataInfo.class);
                if (punchDataInfo == null) {
                    LogUtil.logInfo("打卡日期", "Json解析失败");
                } else {
                    // Page 1 clears the dates from the earlier year or refresh before the new ones
                    // are appended.
                    if (pageIndex == 1) {
                        punchRecords.clear();
                    }
                    dataTotalPages = punchDataInfo.body.get(0).totalPage;

                    // Pages are appended in the order they arrive, and the adapter is told to
                    // redraw everything.
                    punchRecords.addAll(punchDataInfo.body.get(0).objs);
                    punchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    private void setupScrollListener(RecyclerView recyclerView) {
        LogUtil.logInfo("msg", "添加脚View");
    }

    /** 返回界面 刷新打卡状态 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results that carry data are handled.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {

                // 习惯编辑refresh
                case REQUEST_EDIT:
                    // A refresh runs only when the edit screen reports a change through "isEDIT".
                    boolean isEDIT = data.getBooleanExtra("isEDIT", false);
                    LogUtil.logInfo("添加了数据", "" + isEDIT);
                    if (isEDIT) {
                        onRefresh();
                    }
                    break;

            }

        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The back arrow and the system back key both end here and return RESULT_OK with the punch
     * flag.
     */
    private void back() {
        LogUtil.logInfo("打卡了吗", "" + hasPunched);

        Intent resIntent = new Intent();
        resIntent.putExtra("isAdd", hasPunched);
        setResult(RESULT_OK, resIntent);
        finish();
    }

    /** 显示年份的弹窗 */
    private void showYearPopup(View parent) {

        // The popup is rebuilt each time it opens, so it always reflects the current years list.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupList = (ListView) inflater.inflate(R.layout.activity_add_bank_card_pop, null);

        popupAdapter = new SimpleAdapter(this, buildYearItems(), R.layout.activity_add_bank_card_pop_item,
                new String[]{"Year"}, new int[]{R.id.tx});
        popupList.setFocusable(true);
        popupList.setItemsCanFocus(true);
        popupList.setAdapter(popupAdapter);
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The shown text comes from the built rows with the "年" suffix, while the field
                // gets the raw entry at the same position. The two line up because buildYearItems
                // keeps the order of years.
                String year = buildYearItems().get(position).get("Year").toString();
                Punch3Activity.this.year = years.get(position);
                LogUtil.logInfo("选择什么", year);
                popupWindow.dismiss();
                tvYear.setText(year);

                // A new year restarts the date paging, and the page-1 response clears the previous
                // year's dates.
                pageIndex = 1;
                loadPunchData();
            }
        });

        // The popup is 79dp wide and its height wraps its content. Being focusable, with outside
        // touch on, lets a tap outside it close it.
        popupWindow = new PopupWindow(popupList, DensityUtils.dpToPx(this, 79), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pu));

        //get location on screen
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The popup is placed 19dp left of and 20dp below the year label's top-left corner on
        // screen.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - DensityUtils.dpToPx(this, 19), location[1] + DensityUtils.dpToPx(this, 20));
        popupWindow.update();
    }

    // 年份列表
    private List<Map<String, Object>> buildYearItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item;

        // Each row is a map keyed "Year", which the SimpleAdapter binds to R.id.tx.
        for (String year : years) {
            item = new HashMap<>();
            item.put("Year", year + "年");
            items.add(item);
        }
        return items;
    }

    /** 打勾标记为已阅 */
    private void markHabitChecked(String habitId) {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("hid", habitId);

        LogUtil.logInfo(tag, "http://api.example/mavin/checkHabitRecord.htm ");
        HttpRequest.request(this, "http://api.example/mavin/checkHabitRecord.htm ", map, new HttpRequest.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo(tag, result);
                SimpleInfo simpleInfo = JsonParser.fromJson(result, SimpleInfo.class);
                // Status "1" means success: a HabitEvent(true) is posted on the default EventBus,
                // then the screen refreshes so the check state updates.
                if (simpleInfo != null && "1".equals(simpleInfo.status)) {
                    EventBus.getDefault().post(new HabitEvent(true));
                    onRefresh();
                } else {
                    LogUtil.logInfo(tag, "Json解析失败");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msgg) {
                LogUtil.logInfo("mssg", e.getMessage());
                ToastUtils.showShortToast(App.getContext(), msgg);
                loadingDialog.dismiss();
            }
        });
    }

    /** 去督促 */
    private void contactKeeper(final String phone, final String hId,
                               final String keeperIdstr, final String keeperTrueName, final String imgUrl) {
        // The dialog offers a call or a chat with the keeper.
        new CallSmsDialog(this, phone).showChoice(new CallSmsDialog.CallSmsListener() {

            @Override
            public void onCallTypeSelected(int callType) {
                switch (callType) {
                    // callType 1 places a phone call; any other value opens a chat.
                    case 1:             // 拨打电话
                        // The CALL_PHONE permission is requested at run time, and the number is
                        // dialed with ACTION_CALL only once it is granted.
                        Acp.getInstance(Punch3Activity.this).request(new AcpOptions.Builder().setPermissions(new String[]{"android.permission.CALL_PHONE"}).
                                        build(), new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        LogUtil.logInfo("msg", "权限外全部通过");
                                        Uri data = Uri.parse("tel:" + phone);
                                        Intent intent = new Intent(Intent.ACTION_CALL, data);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        LogUtil.logInfo(permissions.toString(), "权限拒绝");
                                    }
                                }
                        );
                        // The call log is sent right after the permission request starts, without
                        // waiting for the grant result.
                        saveWarnLog(0, hId);
                        break;
                    default:             // 聊聊天
                        Intent intent = new Intent(Punch3Activity.this, ChatActivity.class);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("userId", keeperIdstr);
                        intent.putExtra("userNickName", keeperTrueName);
                        intent.putExtra("nickNameOfOhter", keeperTrueName);
                        intent.putExtra("avatarOfOhter", imgUrl);
                        LogUtil.logInfo("打卡头像", imgUrl + "0");
                        // The user's own nickname and avatar come from shared preferences and
                        // default to empty strings.
                        intent.putExtra("nickname", SpUtils.getString("trueName", "", App.getContext()));
                        intent.putExtra("avatar", SpUtils.getString("portraitUrl", "", App.getContext()));
                        Punch3Activity.this.startActivity(intent);
                        ActivityAnimUtils.forward(Punch3Activity.this);
                        saveWarnLog(1, hId);
                        break;
                }
            }
        });
    }


    // 用户发起督促操作的日志记录
    private void saveWarnLog(int type, String id) {
        // This local uid is a long read from preferences with a default of 0, and it hides the
        // String uid field.
        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> map = new HashMap<>();
        // Type 0 marks a call and 1 marks a chat, as the callers in contactKeeper pass them.
        map.put("type", type);
        map.put("opera", 1);
        map.put("id", id);
        map.put("uid", uid);

        HttpRequest.request(this, "http://api.example/mavin/saveHealthWarnLog.htm ", map, new HttpRequest.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo("督促记录", result);
                SimpleInfo simpleInfo = JsonParser.fromJson(result, SimpleInfo.class);
                if (simpleInfo != null && "1".equals(simpleInfo.status)) {
                    // On success the screen refreshes so the header's supervision state is
                    // reloaded.
                    onRefresh();
                } else {
                    LogUtil.logInfo(tag, "JSON解析失败");
                }

            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

}
