/*
 * Shows a group's growth notes as a paged, pull-to-refresh list and opens PostActivity1 to add a
 * note. Refresh and load-more share currentPage and totalPage with loadNotes, which requests one
 * page at a time using source "5" and the group id from the "gid" extra. initViews starts the
 * first refresh before bindListeners runs, and the 500 ms delay lets groupId be set before
 * loadNotes reads it. A post that returns with isPost true triggers another refresh.
 */
package com.lanranor.dkzj.ui.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;
import app.holder.NotesHolder;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NotesInfo;
import com.lanranor.dkzj.ui.classes.PostActivity1;
import com.app.utils.JsonParser;
import com.app.utils.HttpRequest;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 成长笔记
 */
public class NotesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreAdapter.OnLoadMoreListener {
    EasyRecyclerView recyclerView;
    LoadMoreAdapter adapter;

    /**
     * Page that loadNotes requests next. Refresh sets it to 1, load-more adds one, and a failed
     * request subtracts one.
     */
    int currentPage = 1;
    int totalPage = 1;

    ImageView backButton;
    ImageView cameraButton;

    /**
     * Read once from SpUtils in initViews and sent as uid with every list request; it is 0 when no
     * id is stored.
     */
    long userId;
    /**
     * Request code that ties the PostActivity1 launch to its result in onActivityResult.
     */
    private static final int REQUEST_POST = 1;
    private boolean firstLoad = true;
    private NetworkChecker networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // groupId is set here, after initViews has already called onRefresh. Because the refresh
        // waits 500 ms, loadNotes still sees this value.
        groupId = getIntent().getStringExtra("gid");
        LogUtil.logError("成长笔记页面gid==", groupId);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotesActivity.this, PostActivity1.class);
                intent.putExtra("from", "note");
                intent.putExtra("gid", groupId);
                // Started for a result so that a completed post can refresh the list.
                startActivityForResult(intent, REQUEST_POST);
            }
        });

    }

    private Handler handler = new Handler();

    private void initViews() {
       networkHelper = NetworkChecker.getInstance();
       userId = SpUtils.getLong("uid", 0, App.getContext());
        backButton = (ImageView) findView(R.id.im_fanhui);
        cameraButton = (ImageView) findView(R.id.im_camera);
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(firstLayoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Items are separated by a transparent 10 dp gap in pixels, with none after the last item.
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);//添加分割线
        adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new NotesHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMoreView(R.layout.em_view_more, this);
        // The no-more and error footers both call resumeMore when shown or tapped, so load-more
        // can fire again.
        adapter.setNoMoreView(R.layout.em_view_nomore, new LoadMoreAdapter.NoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        adapter.setErrorView(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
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
        onRefresh();
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh clears the list before the connection check, so an offline refresh
                // leaves the list empty.
                adapter.clear();
                if (!networkHelper.isConnected(NotesActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    // Resets to page 1 only when online; when offline, currentPage keeps its old
                    // value.
                    currentPage = 1;
                    loadNotes();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkHelper.isConnected(NotesActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    // Advances before loading; a failed loadNotes request rolls this back.
                    currentPage = currentPage + 1;
                    loadNotes();
                }

            }
        }, 500);
    }

    /**
     * Set from the "gid" extra in bindListeners; it is null until then, or if the extra is
     * missing.
     */
    private String groupId;

    private void loadNotes() {
        // Past the last page no request is sent. With totalPage 2, a load-more after page 2 makes
        // currentPage 3, and addAll gets null. A totalPage of 0 disables this check.
        if (currentPage > totalPage && totalPage != 0) {
            adapter.addAll((Collection) null);
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("uid", userId);
            param.put("source", "5");
            param.put("type", "1");
            param.put("groupId", groupId);
            param.put("currentPage", currentPage);
            String url = "http://server.example/json/classPostList.htm";
            HttpRequest.postWithParams(this, url, param, new HttpRequest.HttpCallback() {
                @Override
                public void onSuccess(String m) {
                    LogUtil.logError("笔记", m);
                    NotesInfo noteInfo = JsonParser.fromJson(m, NotesInfo.class);
                    // An unparsable response or a missing post list is passed to addAll as null,
                    // like an empty page.
                    if (noteInfo == null || noteInfo.body.get(0).classPostList == null) {
                        adapter.addAll((Collection) null);
                        LogUtil.logError("Json解析失败", "笔记Json");
                    } else {
                        if (currentPage == 1) {
                            totalPage = noteInfo.body.get(0).totalPage;
                            adapter.addAll(noteInfo.body.get(0).classPostList);
                        } else {
                            // totalPage is updated from each later page too, so the end check
                            // follows the latest count.
                            totalPage = noteInfo.body.get(0).totalPage;
                            if (noteInfo.body.get(0).classPostList.size() == 0) {
                                adapter.addAll((Collection) null);
                            } else {
                                adapter.addAll(noteInfo.body.get(0).classPostList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception ex, String m) {
                    // Undoes the increment from onLoadMore so the failed page is requested again
                    // on the next load-more.
                    currentPage = currentPage - 1;
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the post screen returns RESULT_OK with data whose isPost extra is
        // true. A cancelled or empty result leaves the list as it is.
        if (requestCode == REQUEST_POST && resultCode == RESULT_OK && data != null) {
            boolean isPost = data.getBooleanExtra("isPost", false);
            if (isPost) {
                onRefresh();
            }
        }
    }
}
