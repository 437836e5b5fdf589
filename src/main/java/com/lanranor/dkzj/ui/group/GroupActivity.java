/*
 * Shows a group's detail screen: a header with the current recruitment (join state, admin, members
 * and one highlighted post with its stats) above a paged list of group posts with pull-to-refresh
 * and load-more. Creating the list header binds its views and calls onRefresh, which after a 500
 * ms delay fetches the recruitment info and page 1 of posts; later pages come from onLoadMore.
 * currentPage and totalPage are shared by the refresh, load-more and post-loading paths. Join
 * clicks rely on recruitingInfo being loaded, and sharing relies on shareUrl, groupName and
 * adminAvatarUrl, which fillRecruitInfo sets. A join check opens the exam screen, whose result
 * comes back through onActivityResult.
 */
package com.lanranor.dkzj.ui.group;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import viewholder.GroupPostViewHolder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.ShareHelper;
import com.lanranor.dkzj.info.GroupInfo;
import com.lanranor.dkzj.info.GroupListInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.group.GroupRecruitingInfo;
import com.lanranor.dkzj.ui.adapter.GroupRecruitingAdapter;
import com.lanranor.dkzj.ui_new.exam.ui.ExamActivityV2;
import com.app.utils.HttpRequest;
import com.app.utils.ImageLoader;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.PersonInfoDialog;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.view.CircleProgressBar2;
import com.lanranor.dkzj.view.MyGridView;
import com.umeng.socialize.UMShareAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小组详情
 */

public class GroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener{
    /**
     * Bottom bar holding joinButton; fillRecruitInfo and onActivityResult show or hide it by join
     * state.
     */
    LinearLayout joinLayout;
    LoadingDialog loadingDialog;
    TextView joinButton;

    EasyRecyclerView recyclerView;
    /**
     * Backs the post list; it also hosts the header view and drives the more, error and no-more
     * footers.
     */
    LoadMoreAdapter listAdapter;

    LinearLayout messageBoardLayout;
    TextView titleText;

    ImageView backButton;
    ImageView shareButton;

    LinearLayout barLayout;
    ImageView xcImage;
    CircleProgressBar2 progressBar;

    ImageView avatarImage;
    TextView bossNameText;
    TextView bossSignatureText;
    MyGridView memberGrid;
    TextView recruitWordText;

    TextView xcTitleText;
    TextView finishNumText;
    TextView tickleNumText;
    TextView likeNumText;
    ImageView authorAvatar;
    TextView authorNameText;
    //打卡率文字
    TextView punchCardText;
    TextView missionRateText;

    //阅读量
    TextView lookNumText;

    LinearLayout personLayout;

    LinearLayout contentLayout;

    /**
     * Holds the member grid's data; the grid click listener reads members back from it by
     * position.
     */
    GroupRecruitingAdapter groupAdapter;
    String adminAvatarUrl;
    String groupName;
    /**
     * Both ids come from the launching Intent extras "groupId" and "rid"; groupId selects the
     * posts and message board, recruitId the recruitment, join check and share link.
     */
    String groupId, recruitId;
    /**
     * Last parsed recruitment response, or null until one parses; the join button reads
     * body.get(0).type from it.
     */
    GroupRecruitingInfo recruitingInfo;

    /**
     * Request code for the exam screen; onActivityResult only reads the "isPay" result under this
     * code.
     */
    private static final int REQUEST_CODE_PAY = 1;

    /**
     * Last join-check response; it is passed whole to the exam screen as the "groupInfo" extra.
     */
    private GroupInfo groupInfo;

    /**
     * Page of posts last requested; onRefresh, onLoadMore and loadGroupPosts all change it, and it
     * goes back by one when a page cannot be loaded.
     */
    int currentPage = 1;
    /**
     * Page count from the last post response; while it is 0 the upper bound check in
     * loadGroupPosts is skipped.
     */
    int totalPage = 1;
    /**
     * Main-thread handler used to delay refresh and load-more work by 500 ms.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        // Created before initViews because the header's creation can start onRefresh, which
        // reaches loadRecruitInfo and shows this dialog.
        loadingDialog = LoadingDialog.create(this);

        // initViews must run before setListeners, since the listeners are attached to views it
        // looks up.
        initViews();

        setListeners();
    }

    /**
     * Header inflated by the adapter's header provider; it stays GONE until the recruitment
     * request ends, with success or failure.
     */
    View headView;
    /**
     * Sets up the share helper and reads the ids from the Intent, then builds the list: layout
     * manager, adapter with progress, divider, footers, header and item clicks.
     */
    private void initViews() {
        networkHelper = NetworkChecker.getInstance();
        shareHelper = new ShareHelper();
        shareHelper.init(this);

        recruitId = getIntent().getStringExtra("rid");
        groupId = getIntent().getStringExtra("groupId");
        LogUtils.logError("组rid==", recruitId);
        LogUtils.logError("组groupId==", groupId);

        joinLayout = (LinearLayout) findView(R.id.ll_join);
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        joinButton = (TextView) findView(R.id.tv_join_group);
        messageBoardLayout = (LinearLayout) findView(R.id.ll_liuyan);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        backButton = (ImageView) findView(R.id.im_fanhui);
        shareButton = (ImageView) findView(R.id.im_share);

        shareButton.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Each post row is built by GroupPostViewHolder; the list shows progress until the adapter
        // gets data.
        recyclerView.setAdapterWithProgress(listAdapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new GroupPostViewHolder(parent);
            }
        });

        // Transparent 1dp gap between rows, converted from dp to pixels with the screen's display
        // metrics; no gap is drawn after the last item.
        DividerDecoration dividerDecoration = new DividerDecoration(Color.TRANSPARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                        .getDisplayMetrics()));
        dividerDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setRefreshListener(this);
        // Both showing and clicking the error footer resume loading more, so a failed page can be
        // retried from the footer.
        listAdapter.setErrorView(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorShow() {
                listAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                listAdapter.resumeMore();
            }
        });
        // Passing this makes onLoadMore run when the "more" footer is reached.
        listAdapter.setMoreView(R.layout.em_view_more2, this);
        listAdapter.addHeader(new LoadMoreAdapter.HeaderProvider() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // The header's fields can only be bound after this inflate, so every header field
                // is null until here.
                headView = View.inflate(GroupActivity.this, R.layout.activity_group_head, null);
                headView.setVisibility(View.GONE);
                // bindHeadViews ends by calling onRefresh, so creating the header is what starts
                // the first load.
                bindHeadViews(headView);
                return headView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
        listAdapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GroupActivity.this, CommentDetailsActivity.class);
                // Items are taken to be ClassPostListBean rows, as loadGroupPosts adds; the post's
                // classPostId goes to the detail screen as "oid".
                GroupListInfo.ClassPostListBean classPostListBean = (GroupListInfo.ClassPostListBean) listAdapter.getItem(position);
                LogUtils.logError("组内生活ID", classPostListBean.classPostId);
                intent.putExtra("oid", classPostListBean.classPostId);
                startActivity(intent);
            }
        });

    }

    /**
     * Looks up every header widget that fillRecruitInfo fills, then starts the first refresh.
     */
    private void bindHeadViews(View view) {
        barLayout = (LinearLayout) view.findViewById(R.id.ll_znsh);
        xcImage = (ImageView) view.findViewById(R.id.im_xc);
        progressBar = (CircleProgressBar2) view.findViewById(R.id.circleProgressBar);
        avatarImage = (ImageView) view.findViewById(R.id.im_avatar);
        bossNameText = (TextView) view.findViewById(R.id.tv_boss_name);
        bossSignatureText = (TextView) view.findViewById(R.id.tv_boss_signature);
        memberGrid = (MyGridView) view.findViewById(R.id.gridView);
        recruitWordText = (TextView) view.findViewById(R.id.tv_recruit_word);
        xcTitleText = (TextView) view.findViewById(R.id.xc_tv_title);
        finishNumText = (TextView) view.findViewById(R.id.xc_tv_finish_num);
        tickleNumText = (TextView) view.findViewById(R.id.xc_tv_tickling_num);
        likeNumText = (TextView) view.findViewById(R.id.xc_tv_like_num);
        lookNumText = (TextView) view.findViewById(R.id.xc_tv_look_num);
        authorAvatar = (ImageView) view.findViewById(R.id.xc_im_avatar);
        authorNameText = (TextView) view.findViewById(R.id.xc_tv_name);
        punchCardText = (TextView) view.findViewById(R.id.xc_tv_punch_card);
        missionRateText = (TextView) view.findViewById(R.id.xc_tv_per_mission);
        personLayout = (LinearLayout) view.findViewById(R.id.ll_person);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_tiao);
        onRefresh();
    }

    /**
     * Posts rid and the stored uid (0 when none is saved) and fills the header when the reply
     * parses as GroupRecruitingInfo. If it doesn't, the reply is parsed again as SimpleInfo and
     * its msg, when not empty, is shown as a toast.
     */
    private void loadRecruitInfo() {
        loadingDialog.show();
        long uid = SpUtils.getLong("uid", 0, App.getAppContext());
        Map<String, Object> params = new HashMap<>();
        params.put("rid", recruitId);
        params.put("uid", uid);

        LogUtils.logError("本期招募url=", "http://api.example/json/getRecruitInfo.htm" + uid + recruitId);
        HttpRequest.postWithParams(this, "http://api.example/json/getRecruitInfo.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("本期招募", response);
                recruitingInfo = JsonParser.fromJson(response, GroupRecruitingInfo.class);
                if (recruitingInfo != null) {
                    fillRecruitInfo(recruitingInfo);
                } else {
                    LogUtils.logError("Json解析出错了=", "本期招募");
                    SimpleInfo sim = JsonParser.fromJson(response, SimpleInfo.class);
                    if (sim != null && !TextUtils.isEmpty(sim.msg)) {
                        ToastUtils.showShortToastBottom(App.getAppContext(), sim.msg);
                    }
                }
                // The header is made visible on success and on failure, so a failed load still
                // shows the header views.
                headView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("mssg", error.getMessage());
                ToastUtils.showShortToastBottom(App.getAppContext(), msg);
                headView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();

            }
        });
    }

    /**
     * Fills the header from the first element of body, zhaomu, admin, orange, xc and best; each of
     * those lists must hold at least one element, or get(0) throws IndexOutOfBoundsException. It
     * also stores shareUrl, adminAvatarUrl and groupName for sharing.
     */
    private void fillRecruitInfo(GroupRecruitingInfo response) {

        shareUrl = response.body.get(0).shareUrl;

        LogUtils.logError("msg", "填写招募数据");
        // Join state mapping: type 0 and 3 show a clickable "加入小组" button, 1 shows a non-clickable
        // pending label, and any other value hides the bar.
        if (response.body.get(0).type == 0) {//可加入
            joinLayout.setVisibility(View.VISIBLE);
            joinButton.setText("加入小组");
            joinButton.setClickable(true);
        } else if (response.body.get(0).type == 1) {//审核中
            joinLayout.setVisibility(View.VISIBLE);
            joinButton.setText("加入小组（审核中）");
            joinButton.setClickable(false);
        } else if (response.body.get(0).type == 3) {//已加入其他小组
            joinLayout.setVisibility(View.VISIBLE);
            joinButton.setText("加入小组");
            joinButton.setClickable(true);
        } else {//隐藏加入栏
            joinLayout.setVisibility(View.GONE);
        }

        final GroupRecruitingInfo.ZhaomuBean group = response.body.get(0).zhaomu.get(0);
        adminAvatarUrl = group.admin.get(0).images;
        ImageLoader.displayAvatarImage(avatarImage, adminAvatarUrl);
        bossNameText.setText(group.admin.get(0).uname);
        bossSignatureText.setText(group.admin.get(0).u_intro);
        recruitWordText.setText(group.message);
        groupName = group.name;
        titleText.setText(groupName);

        // Tapping the admin area opens the profile dialog with the admin's avatar, name and intro.
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdminProfile(group.admin.get(0).images,
                        group.admin.get(0).uname,
                        group.admin.get(0).u_intro);
            }
        });

        //组员
        List<GroupRecruitingInfo.GroupBean> members = response.body.get(0).zhaomu.get(0).group;
        // A null or empty member list hides the grid rather than giving it an empty adapter.
        if (members == null || members.size() == 0) {
            memberGrid.setVisibility(View.GONE);
        } else {
            memberGrid.setVisibility(View.VISIBLE);
            groupAdapter = new GroupRecruitingAdapter(this, members);
            memberGrid.setAdapter(groupAdapter);
            memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GroupRecruitingInfo.GroupBean user = groupAdapter.getGroup(position);
                    showAdminProfile(user.images, user.uname, user.u_intro);
                }
            });
        }

        LogUtils.logError("msg", "填写鲜橙数据");
        final GroupRecruitingInfo.OrangeBean oranges = response.body.get(0).orange.get(0);
        ImageLoader.displayRoundedImage(xcImage, oranges.xc.get(0).img);
        ImageLoader.displayAvatarImage(authorAvatar, oranges.best.get(0).bestimg);
        authorNameText.setText(oranges.best.get(0).bestname);
        xcTitleText.setText(oranges.xc.get(0).title);
        String lookNum = String.valueOf(oranges.xc.get(0).readnum);
        // Each stat is rendered as a label plus its number, with only the number in the main
        // color; e.g. readnum 128 gives "抢眼度：128" with "128" highlighted.
        SpannableStringBuilder builder = ViewUtils.highlightText(ViewUtils.concat("抢眼度：", lookNum), lookNum, App.getAppContext().getResources().getColor(R.color.main_color));
        lookNumText.setText(builder);
        String likeNum = String.valueOf(oranges.xc.get(0).zanNum);
        SpannableStringBuilder builder1 = ViewUtils.highlightText(ViewUtils.concat("喜爱值：", likeNum), likeNum, App.getAppContext().getResources().getColor(R.color.main_color));
        likeNumText.setText(builder1);
        String tickleNum = String.valueOf(oranges.xc.get(0).commentNum);
        SpannableStringBuilder builder2 = ViewUtils.highlightText(ViewUtils.concat("反馈率：", tickleNum), tickleNum, App.getAppContext().getResources().getColor(R.color.main_color));
        tickleNumText.setText(builder2);
        // Ratios are scaled to percent and cut off by the int cast, not rounded: per_daka 0.756
        // gives 75.6, then 75, shown as "75%".
        String punchRate = String.valueOf((int) (oranges.best.get(0).per_daka * 100f)) + "%";
        SpannableStringBuilder builder3 = ViewUtils.highlightText(ViewUtils.concat("打卡率：", punchRate), punchRate, App.getAppContext().getResources().getColor(R.color.main_color));
        punchCardText.setText(builder3);
        String missionRate = String.valueOf((int) (oranges.best.get(0).per_mission * 100f)) + "%";
        SpannableStringBuilder builder4 = ViewUtils.highlightText(ViewUtils.concat("任务完成率：", missionRate), missionRate, App.getAppContext().getResources().getColor(R.color.main_color));
        missionRateText.setText(builder4);

        // Today's ratio drives both the percent text and the circular bar, so per_today 0.5 shows
        // "50%" and sets the bar to 50.
        finishNumText.setText((int) (oranges.best.get(0).per_today * 100f) + "%");
        progressBar.setValue((int) (oranges.best.get(0).per_today * 100f));
        progressBar.setLocation(CircleProgressBar2.LOCATION_TOP);
        progressBar.setdirection(1);

        // The highlighted post opens the comment detail screen with its cid as "oid" and its
        // authorid as "relayUid", both read from response when tapped.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupActivity.this, CommentDetailsActivity.class);
                String id = ((GroupRecruitingInfo.XcBean) response.body.get(0).orange.get(0).xc.get(0)).cid;
                String uid = ((GroupRecruitingInfo.XcBean) response.body.get(0).orange.get(0).xc.get(0)).authorid;
                LogUtils.logError("帖子ID", id);
                LogUtils.logError("作者",uid);
                intent.putExtra("oid", id);
                intent.putExtra("relayUid",uid);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the message board, join, share and back controls; the join and share handlers depend
     * on data that fillRecruitInfo loads.
     */
    private void setListeners() {
        messageBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message board screen gets the same groupId extra this screen was started
                // with.
                Intent intent = new Intent(GroupActivity.this, MessageBoardActivity.class);
                intent.putExtra("groupId", groupId);
                LogUtils.logError("准备去留言板groupId==", groupId);
                startActivity(intent);
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 checks the join (getExamobjInfo) and opens the exam; type 3 is told it is
                // in another group. Type 1, or no data yet, does nothing on click.
                if (recruitingInfo != null && recruitingInfo.body.get(0).type == 0) {
                    // ifpay from the recruitment data is passed on so the exam screen receives it.
                    verifyJoinGroup(recruitId, recruitingInfo.body.get(0).zhaomu.get(0).ifpay);
                } else if ((recruitingInfo == null || recruitingInfo.body.get(0).type != 0)
                        && recruitingInfo != null && recruitingInfo.body.get(0).type == 3) {
                    ToastUtils.showShortToast(App.getAppContext(), "您已加入其他小组");
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both the share helper and a shareUrl from the recruitment data;
                // before that loads, the click is ignored.
                if (shareHelper == null || TextUtils.isEmpty(shareUrl))
                    return;
                // Storage read and write permissions are requested first; only when both are
                // granted does shareGroup run, and a denial is just logged.
                Acp.getInstance(GroupActivity.this)
                        .request(new AcpOptions.Builder()
                                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        shareGroup();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        LogUtils.logError("msg", "设备权限没拿到");
                                    }
                                });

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
     * Reloads everything: clears the list, fetches the recruitment header and loads page 1 again.
     * It runs on pull-to-refresh and once when the header is created.
     */
    @Override
    public void onRefresh() {
        // The page is set to 0 before the delayed task runs, and the task sets it to 1 before
        // loading. If the network is down, the previous page is restored.
        final int previousPage = currentPage;
        currentPage = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果网络中断
                if (!networkHelper.isNetworkAvailable(GroupActivity.this)) {
                    currentPage = previousPage;
                    // With no network the footer is paused and the refresh spinner stopped, so
                    // neither keeps spinning.
                    listAdapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    listAdapter.clear();
                    // loadRecruitInfo shows the loading dialog; whichever of the two requests
                    // finishes later dismisses it again.
                    loadRecruitInfo();//请求招募信息与载入第一页内容
                    currentPage = 1;
                    loadGroupPosts();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        Log.i("EasyRecyclerView", "onLoadMore");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果网络中断
                if (!networkHelper.isNetworkAvailable(GroupActivity.this)) {
                    listAdapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    // The page is raised before loading; loadGroupPosts or its failure callback
                    // lowers it again when that page cannot be loaded.
                    currentPage++;
                    loadGroupPosts();
                }
            }
        }, 500);
    }

    /**
     * Posts currentPage, groupId and the fixed type 2 and source 4 for one page of posts and adds
     * the result to the list. It skips the request when currentPage is past a known non-zero
     * totalPage.
     */
    private void loadGroupPosts() {
        LogUtils.logError("totalPage",totalPage+"");
        LogUtils.logError("page",currentPage+"");
        // e.g. totalPage 3 and currentPage 4: 4 > 3, so the page goes back to 3 and the adapter is
        // called with null, with no request; totalPage 0 never takes this branch.
        if (currentPage > totalPage&&totalPage!=0) {//如果请求页码大于total,则直接显示列表

            --currentPage;
            listAdapter.addAll((Collection) null);

        } else {
            Map<String, Object> getGroupParams = new HashMap<>();
            getGroupParams.put("currentPage", currentPage);
            getGroupParams.put("groupId", groupId);
            getGroupParams.put("type", 2);
            getGroupParams.put("source", 4);
            HttpRequest.postWithParams(this, "http://api.example/json/classPostList.htm", getGroupParams, new HttpRequest.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.logError("组内生活", response);
                    GroupListInfo groupInfo = JsonParser.fromJson(response, GroupListInfo.class);
                    // A reply counts as valid only when it parses and its first body entry has a
                    // non-null classPostList.
                    if (groupInfo != null && groupInfo.body.get(0).classPostList != null) {
                        barLayout.setVisibility(View.VISIBLE);
                        // The no-more footer resumes loading when shown or clicked, so reaching
                        // the end keeps checking for more pages.
                        listAdapter.setNoMoreView(R.layout.em_view_nomore2, new LoadMoreAdapter.NoMoreListener() {
                            @Override
                            public void onNoMoreClick() {
                                listAdapter.resumeMore();
                            }

                            @Override
                            public void onNoMoreShow() {
                                listAdapter.resumeMore();
                            }
                        });
                        // totalPage is updated from every valid reply, so the bound check on the
                        // next load-more uses the newest count.
                        totalPage = groupInfo.body.get(0).totalPage;
                        if(currentPage==1) {
                            listAdapter.addAll(groupInfo.body.get(0).classPostList);
                        }else{
                            // An empty later page gives the adapter null instead of an empty list.
                            if(groupInfo.body.get(0).classPostList.size()==0){
                                listAdapter.addAll((Collection) null);
                            }else {
                                listAdapter.addAll(groupInfo.body.get(0).classPostList);
                            }
                        }
                    } else {
                        // On an invalid reply the bar is hidden but keeps its space, and the
                        // adapter is called with null.
                        barLayout.setVisibility(View.INVISIBLE);
                        listAdapter.addAll((Collection) null);
                        LogUtils.logError("Json解析失败", "小组Json");
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    LogUtils.logError("mssg", error.getMessage());
                    ToastUtils.showShortToastBottom(App.getAppContext(), msg);
                    // Lowering the page means the next load-more asks for the same page again;
                    // after a failed refresh the page goes from 1 back to 0.
                    currentPage--;
                    listAdapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    loadingDialog.dismiss();

                }
            });
        }
    }


    //显示用户信息弹窗
    private void showAdminProfile(String imageUrl, String name, String intro) {
        PersonInfoDialog dialog = new PersonInfoDialog(this, imageUrl, name, intro);
        dialog.show();
    }

    //报名结果回调 + UMShareAPI结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for the exam request with data is read; "isPay" true sets the bar
        // to the same non-clickable pending label as type 1.
        if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK && data != null) {
            boolean ispay = data.getBooleanExtra("isPay", false);//报名支付状态
            LogUtils.logError("小组报名支付状态", ispay + "");
            if (ispay) {
                joinLayout.setVisibility(View.VISIBLE);
                joinButton.setText("加入小组（审核中）");
                joinButton.setClickable(false);
            }
        }

        // Every result, including the exam one, is also passed to UMShareAPI once the share helper
        // exists, so share results are delivered.
        if (shareHelper != null) {
            //分享结果回调
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks with the server whether the user can join, sending uid and rid in the query string.
     * Status "0" shows the server's message; any other status opens the exam screen for a result.
     */
    private void verifyJoinGroup(String rid, final int ifPay) {
        loadingDialog.show();

        String url = "http://api.example/json/getExamobjInfo.htm?uid=" + SpUtils.getLong("uid", 0, this) + "&rid=" + rid;

        LogUtils.logError("加入小组验证url===", url);
        HttpRequest.post(this, url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("加入小组验证 info===", response);

                groupInfo = JsonParser.fromJson(response, GroupInfo.class);
                if (groupInfo != null && groupInfo.body != null) {
                    // status is compared as the string "0"; a null status would throw here, inside
                    // the success callback.
                    if (groupInfo.status.equals("0")) {
                        ToastUtils.showShortToast(GroupActivity.this, groupInfo.msg);
                    } else {
                        // The exam screen gets the parsed check result, ifpay, the "group" source
                        // tag and rid; its result comes back under REQUEST_CODE_PAY.
                        Intent intent = new Intent(GroupActivity.this, ExamActivityV2.class);
                        intent.putExtra("groupInfo", groupInfo);
                        intent.putExtra("ifpay", ifPay);
                        intent.putExtra("from", "group");
                        intent.putExtra("rid", rid);
                        startActivityForResult(intent, REQUEST_CODE_PAY);
                    }
                } else {
                    LogUtils.logError("加入小组验证", "JSON解析错误");
                    // The fallback parse result is shown only when it parses.
                    SimpleInfo info = JsonParser.fromJson(response, SimpleInfo.class);
                    if (info != null) {
                        ToastUtils.showShortToast(GroupActivity.this, info.msg);
                    }

                }

                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                loadingDialog.dismiss();
                LogUtils.logError("小组申请加入页面", "" + error.getMessage());
                ToastUtils.showShortToast(GroupActivity.this, msg);
            }
        });
    }

    /**
     * Created and set up in initViews; share clicks and onActivityResult check it for null before
     * use.
     */
    private ShareHelper shareHelper;
    /**
     * Set by fillRecruitInfo from the recruitment reply; sharing is ignored while it is empty.
     */
    private String shareUrl;

    /**
     * Set in initViews and used to check the network before each refresh and load-more.
     */
    private NetworkChecker networkHelper;

    //分享小组
    private void shareGroup() {
        //没网
        if (!NetworkChecker.getInstance().isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, "网络不给力");
            LogUtils.logError("msg", "分享没网");
        } else {
            shareHelper.setCallback(new ShareHelper.ShareCallback() {
                @Override
                public void onComplete() {
                }
            });

            //分享地址
            String url = ViewUtils.joinStrings(new String[]{shareUrl, "?rid=", recruitId});
            String title = "欢迎加入";
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(groupName)) title = ".";
                else title = groupName;
            }

            LogUtils.logError("分享地址", url);

            // Without an admin avatar URL the share card uses the bundled R.drawable.dkzj image;
            // otherwise it uses the avatar from the recruitment data.
            if (TextUtils.isEmpty(adminAvatarUrl)){
                shareHelper.shareWebWithResId(groupName,title,url,R.drawable.dkzj);
                LogUtils.logError("img1","没图");
            }
            else {
                LogUtils.logError("img1","有图" + adminAvatarUrl);
                shareHelper.shareWebPage(groupName, title, url, adminAvatarUrl, new String[0]);
            }
            // The share board opens only after the content is set by one of the two calls above.
            shareHelper.openShareBoard();
        }
    }
}
