/*
 * Shows a paged list of schedule entries for the tid passed in the intent, fetched by POST with
 * pull-to-refresh and load-more when the list is scrolled to the bottom. onCreate finds the views,
 * reads the extras and starts the first request. The reply callback stores the paging totals, then
 * either replaces the list (page 1) or appends to it (later pages). Tapping an entry's voice icon
 * toggles audio through MediaPlayerUtils with a frame animation on that icon; tapping the entry
 * itself opens an exam or a report. currentPage, canLoadMore and playingIndex are shared by the
 * scroll listener, the refresh handler, the result handler and the reply callback, and source
 * "mavin" changes the uid sent, blocks exams and skips returning a result on exit.
 */
package com.lanranor.dkzj.ui.signing;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ManagerNoteInfo;
import com.lanranor.dkzj.ui.adapter.ManagerNoteAdapter;
import com.lanranor.dkzj.ui.group.RecordDetailActivity;
import com.lanranor.dkzj.ui_new.exam.ui.ExamActivityV2;
import com.lanranor.dkzj.ui_new.home.ManageNoteActivity;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.MediaPlayerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理日记
 */
public class ManageScheduleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to decide
     * whether to reload from page one.
     */
    private static final int REQUEST_SEND_NOTE = 1;//发送管理日记
    private static final int REQUEST_EXAM = 2;//答题

    private ImageView backButton; //返回
    private TextView titleView;//标题
    private SwipeRefreshLayout refreshLayout;//下拉刷新
    private ListView listView;
    private ManagerNoteAdapter adapter;
    private ImageView sendButton;//发送(写日记)
    private ImageView emptyView;//数据为空

    /**
     * Starts at 1, is incremented only by the scroll listener, and is reset to 1 by
     * pull-to-refresh and by successful send-note or exam results.
     */
    private int currentPage = 1;//当前页
    private int rowCount;//总行数
    private int totalPage;//总页数
    private List<ManagerNoteInfo.ScheduleListBean> scheduleList;
    private View footerView;
    private ImageView endView, loadMoreView;
    /**
     * Blocks a second next-page request while one is pending; it is cleared when the scroll
     * listener starts a request and set again in showSchedules.
     */
    private boolean canLoadMore = true;//是否可以加载更多
    private LoadingDialog loadingDialog;
    private AnimationDrawable voiceAnimation;//语音动画
    private String tid, source, userId, mid;
    private long uid;
    private ImageView shareButton;
    /**
     * -1 means no row is selected; a tapped position is compared with it to decide whether the
     * player must be reset before toggling.
     */
    private int playingIndex = -1;//正在播放的音频的位置
    private ImageView voiceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_note);
        // Views must be found first, because readIntentParams already starts the request whose
        // callback uses refreshLayout, listView and emptyView.
        initViews();
        readIntentParams();
        bindListeners();
    }

    private void initViews() {
        backButton = findView(R.id.im_fanhui);
        titleView = findView(R.id.tv_Overall_title);
        refreshLayout = findView(R.id.id_swipe_note);
        listView = findView(R.id.id_list_note);
        sendButton = findView(R.id.id_iv_send);
        emptyView = findView(R.id.id_iv_common_null);
        shareButton = findView(R.id.im_share);

        shareButton.setImageResource(R.drawable.home_jd_biji);
        shareButton.setVisibility(View.VISIBLE);
        titleView.setText("管理进度");

        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
        addFooterView();
    }

    private void addFooterView() {
        // The footer holds an end marker and a loading image, both invisible at first, so it takes
        // up space but shows nothing until paging begins.
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);
        endView = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreView = (ImageView) footerView.findViewById(R.id.home2_load_more);
        Glide.with(getApplicationContext()).load(R.drawable.loading_more).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadMoreView);
        endView.setVisibility(View.INVISIBLE);
        loadMoreView.setVisibility(View.INVISIBLE);
        // The footer is added here, before any adapter is set in showSchedules, because older
        // ListView versions reject addFooterView after setAdapter.
        listView.addFooterView(footerView);
    }

    private void readIntentParams() {
        // The locally stored uid is read with a default of 0 and is sent unless the source is
        // "mavin".
        uid = SpUtils.getLong("uid", 0, this);
        tid = getIntent().getStringExtra("tid");
        source = getIntent().getStringExtra("from");//来源
        userId = getIntent().getStringExtra("userId");//mavin端时需要
        mid = getIntent().getStringExtra("mid");//mavin端时需要
        LogUtil.logError("tid", tid + " ;from=" + source + " ;userId=" + userId+" ;mid="+mid);
        loadingDialog = LoadingDialog.create(this);
        // An empty list exists before the first reply, so the tap listener's size check and later
        // appends always have a list to work on.
        scheduleList = new ArrayList<ManagerNoteInfo.ScheduleListBean>();
        // The dialog is shown only for this first load; refresh and paging use the swipe spinner
        // and the footer, and both callbacks dismiss it.
        loadingDialog.show();
        loadSchedules();
    }

    private void loadSchedules() {
        Map<String, Object> map = new HashMap<>();
        LogUtil.logError("tid", "" + tid);
        map.put("tid", tid);
        // For "mavin" the uid parameter is the userId extra (a String) instead of the stored long
        // uid.
        if ("mavin".equals(source)) {
            map.put("uid", userId);
        } else {
            map.put("uid", uid);
        }
        map.put("currentPage", currentPage);
        LogUtil.logError("管理日记url", "http://server.example/json/getScheduleList.htm");
        HttpRequest.postWithParams(this, "http://server.example/json/getScheduleList.htm", map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.logError("管理日记info", data);
                ManagerNoteInfo info = JsonParser.fromJson(data, ManagerNoteInfo.class);
                // A null parse result is handled like an empty reply. Note that
                // updateEmptyState(0) means "show empty", since 0 is View.VISIBLE.
                if (info == null) {
                    LogUtil.logError("管理日记info", "JSON解析失败");
                    updateEmptyState(0);//没有数据
                } else {
                    // Data is used only when status is the string "1" and body has at least one
                    // element. Otherwise page 1 shows the empty image and the server's msg is
                    // toasted, while later pages keep the rows already shown.
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                        readPaging(info);
                        showSchedules(info);
                    } else {
                        if (currentPage == 1) updateEmptyState(0);//没有数据
                        ToastUtils.showShortToast(ManageScheduleActivity.this, info.msg);
                    }
                }
                // The dialog and the refresh spinner are stopped on every success path, including
                // a failed parse.
                loadingDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception exc, String msg) {
                // On failure, a later page leaves the current rows visible; only page 1 switches
                // to the empty image.
                if (currentPage == 1) updateEmptyState(0);//没有数据
                LogUtil.logError("管理日记error", "" + exc);
                ToastUtils.showShortToast(ManageScheduleActivity.this, msg);
                loadingDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * vis is compared with View.VISIBLE (0). updateEmptyState(0) shows the empty image and hides
     * the list, and updateEmptyState(View.GONE) does the reverse. Refresh is re-enabled either
     * way, so the user can still pull to retry while the list is hidden.
     */
    private void updateEmptyState(int vis) {
        refreshLayout.setEnabled(true);
        if (vis == View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The totals come from the first body element; totalPage is the upper bound in the scroll
     * listener's currentPage < totalPage check.
     */
    private void readPaging(ManagerNoteInfo info) {
        ManagerNoteInfo.BodyBean paging = info.body.get(0);
        if (paging != null) {
            rowCount = paging.rows;
            totalPage = paging.totalPage;
        }
    }

    private void showSchedules(ManagerNoteInfo info) {
        final ManagerNoteInfo.BodyBean body = info.body.get(0);
        if (body != null) {
            if (currentPage == 1) {
                // Page 1 takes the body's list and builds a fresh adapter on it, so earlier pages
                // are dropped and the load-more guard is opened again.
                scheduleList = body.scheduleList;
                canLoadMore = true;
                adapter = new ManagerNoteAdapter(this, scheduleList);
                listView.setAdapter(adapter);
            } else {
                // Later pages are appended and the adapter is notified; the footer then swaps the
                // loading image for the end marker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scheduleList.addAll(body.scheduleList);
                        listView.requestLayout();
                        adapter.notifyDataSetChanged();
                        canLoadMore = true;
                        endView.setVisibility(View.VISIBLE);
                        loadMoreView.setVisibility(View.INVISIBLE);
                    }
                });
            }
            // A null or empty list after this step shows the empty image; otherwise the list is
            // shown.
            if (scheduleList != null && scheduleList.size() > 0) {
                updateEmptyState(View.GONE);//有数据
            } else {
                updateEmptyState(0);//没有数据
            }
        } else {
            updateEmptyState(0);//没有数据
        }
        if (adapter != null) {
            // The listener is set again after every page. It reads scheduleList when a row is
            // tapped, so it sees the current rows. Flag "voice" plays that row's audio on the
            // first passed icon, and "skip" opens the row.
            adapter.setVoiceListener(new ManagerNoteAdapter.OnVoiceActionListener() {
                @Override
                public void onClick(View v, String flag, int position, ImageView... views) {
                    LogUtil.logError("initData==", flag);
                    // Positions past the end of the current list are ignored.
                    if (scheduleList == null || position >= scheduleList.size()) return;
                    ManagerNoteInfo.ScheduleListBean listBean = scheduleList.get(position);
                    if (listBean != null) {
                        if ("voice".equals(flag) && views[0] != null) {
                            playVoice(listBean.audio, views[0], position);
                        } else if ("skip".equals(flag)) {
                            openSchedule(listBean);
                        }
                    }
                }
            });
        }
    }


    private void openSchedule(ManagerNoteInfo.ScheduleListBean listBean) {
        int isFinish = listBean.isFinish;
        String content = listBean.content;
        LogUtil.logError(TAG + " ;toActivity", source);
        // Type 1 opens the exam only for non-"mavin" sources and only when isFinish is 0; isFinish
        // 1 shows a toast, and any other value does nothing. content becomes the "eid" extra here
        // and the "reportId" extra for type 2; sid is sent as a string.
        if (listBean.type == 1) {//类型（1：答卷，2：报告）
            if (!"mavin".equals(source)) {//从mavin端取消答卷操作
                if (isFinish == 0) {//未完成
                    Intent intent = new Intent(this, ExamActivityV2.class);
                    intent.putExtra("eid", content);
                    intent.putExtra("sid", listBean.sid + "");
                    intent.putExtra("from", "fangan");//fangan 方案
                    // Started for a result so that a returned isExam true reloads page 1.
                    startActivityForResult(intent, REQUEST_EXAM);
                } else if (isFinish == 1) {//已完成
                    ToastUtils.showShortToast(this, "已回答");
                }
            }
        } else if (listBean.type == 2) {
            Intent intent = new Intent(this, RecordDetailActivity.class);
            intent.putExtra("reportId", content);
            intent.putExtra("sid", listBean.sid + "");
            if ("mavin".equals(source)) {
                intent.putExtra("from", "mavin");
            } else {
                intent.putExtra("from", "report");
            }
            startActivity(intent);
        }
    }

    /**
     * With no network only a toast is shown. A tap on a different row first stops the old icon's
     * animation and resets the player. The state checks then pause if it is playing, resume if it
     * is paused, or start this row's audio.
     */
    private void playVoice(String audio, ImageView view, int position) {
        if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {//没有网络
            ToastUtils.showShortToast(this, "网络不给力");
        } else {
            if (position != playingIndex) {
                stopVoiceAnimation();
                MediaPlayerUtils.reset();
            }
            // selectItem receives the previous playingIndex, so it must run before playingIndex is
            // overwritten.
            adapter.selectItem(position, playingIndex);
            voiceView = view;
            playingIndex = position;

            // The animation background is set again on each tap, and voiceAnimation is read from
            // it, so later start and stop calls act on this row's icon.
            voiceView.setBackgroundResource(R.drawable.animation_voice);
            voiceAnimation = (AnimationDrawable) voiceView.getBackground();

            if (MediaPlayerUtils.isPlaying()) {
                stopVoiceAnimation();
                MediaPlayerUtils.pause();
            } else if (MediaPlayerUtils.isPaused()) {
                startVoiceAnimation();
                MediaPlayerUtils.resume();
            } else {
                LogUtil.logError("语音文件地址==", audio);
                // Only non-empty URLs that contain ".mp3" are played; for any other value nothing
                // starts and the icon does not animate.
                if (TextUtils.isEmpty(audio) || !audio.contains(".mp3")) {
                    LogUtil.logError("toListen==", "不是合法的语音文件");
                } else {
                    startVoiceAnimation();
                    MediaPlayerUtils.playWithListeners(this, audio, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            LogUtil.logError("onCompletion", "播放完成");
                            stopVoiceAnimation();
                            MediaPlayerUtils.stop();
                        }
                    }, new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            LogUtil.logError("onPrepared", "语音播放准备好了");
                        }
                    });
                }
            }
        }
    }

    /**
     * Both animation helpers post to the UI thread, so they can be called from the player's
     * completion callback as well as from click handlers.
     */
    private void startVoiceAnimation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voiceAnimation != null && !voiceAnimation.isRunning()) {
                    voiceAnimation.start();
                }
            }
        });
    }

    private void stopVoiceAnimation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stopping also puts back the static voice_listen background, and does so only
                // while an animation is running.
                if (voiceAnimation != null && voiceAnimation.isRunning() && voiceView != null) {
                    voiceView.setBackgroundResource(R.drawable.voice_listen);
                    voiceAnimation.stop();
                }
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING://滑动手指离开
                        break;
                    case SCROLL_STATE_IDLE://静止
                        // getCount includes the footer, so the bottom is reached when the footer
                        // is the last visible item. For example, with 10 rows plus the footer,
                        // count is 11 and the last visible position must be 10.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {//到达底部
                            // 判断是否可以加载更多
                            LogUtil.logError("当前页 ===", currentPage + " ; 总页数===" + totalPage);
                            // With currentPage 1 and totalPage 3, two more bottom stops each
                            // request one page. canLoadMore false blocks repeats until
                            // showSchedules sets it again.
                            if (canLoadMore && currentPage < totalPage) {
                                endView.setVisibility(View.INVISIBLE);
                                loadMoreView.setVisibility(View.VISIBLE);
                                currentPage++;
                                canLoadMore = false;
                                loadSchedules();
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list sits at its very top: position 0
                // is first and its top edge is at 0. With no child views it stays disabled until
                // updateEmptyState enables it.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The reload runs 500 ms after the pull. It resets paging and the selected row, and stops
        // any audio that is playing, since the rows are about to be rebuilt.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                playingIndex = -1;
                loadSchedules();
                if (MediaPlayerUtils.isPlaying()) {
                    stopVoiceAnimation();
                    MediaPlayerUtils.stop();
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                // "mavin" closes without a result; other sources go through back(), which returns
                // RESULT_OK with isManager true. onBackPressed follows the same rule.
                if ("mavin".equals(source)) {
                    finish();
                } else {
                    back();
                }
                break;
            case R.id.id_iv_send:
                Intent intent = new Intent(ManageScheduleActivity.this, SendManageNoteActivity.class);
                intent.putExtra("tid", tid);
                // A result whose isSendNote extra is true reloads the list from page 1.
                startActivityForResult(intent, REQUEST_SEND_NOTE);
                break;
            case R.id.im_share:
                if ("mavin".equals(source)) {
                    // For "mavin" the array carries the userId, mid and tid values; otherwise it
                    // carries only the stored uid, as a string, under userId.
                    openActivity(ManageNoteActivity.class, new String[]{"userId", userId, "mid", mid, "tid", tid});
                } else {
                    openActivity(ManageNoteActivity.class, new String[]{"userId", "" + uid});
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or with no data, are ignored. Both handled codes reload
        // page 1 only when their boolean extra is true.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SEND_NOTE://发送日记
                    boolean isSendNote = data.getBooleanExtra("isSendNote", false);//是否发送成功
                    if (isSendNote) {
                        LogUtil.logError("刷新吧 皮卡丘", isSendNote + "");
                        currentPage = 1;
                        loadSchedules();
                    }
                    break;
                case REQUEST_EXAM://答题
                    boolean isExam = data.getBooleanExtra("isExam", false);//是否答题成功
                    LogUtil.logError("答题返回的", "" + isExam);
                    if (isExam) {
                        currentPage = 1;
                        loadSchedules();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is paused rather than stopped when the screen leaves the foreground. The icon is
        // reset directly, without a UI-thread post, because onPause already runs on the main
        // thread.
        if (MediaPlayerUtils.isPlaying()) {
            MediaPlayerUtils.pause();
            if (voiceView != null && voiceAnimation != null) {
                voiceView.setBackgroundResource(R.drawable.voice_listen);
                voiceAnimation.stop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if ("mavin".equals(source)) {
            finish();
        } else {
            back();
        }
    }

    private void back() {
        Intent intent = new Intent();
        intent.putExtra("isManager", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped if it is playing and then released whether or not it was playing;
        // the icon animation is stopped last.
        if (MediaPlayerUtils.isPlaying()) {
            MediaPlayerUtils.stop();
        }
        MediaPlayerUtils.release();
        stopVoiceAnimation();
    }
}
