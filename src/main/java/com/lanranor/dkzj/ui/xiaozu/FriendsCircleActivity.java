/*
 * Shows a paged list of posts with pull-to-refresh and load-more. onRefresh and onLoadMore each
 * wait 500 ms, check connectivity, set currentPage (reset to 1 or incremented) and call loadPosts,
 * which posts the page request and hands the first body entry to bindPosts. Page 1 replaces the
 * list, later pages append, and totalPage from each reply caps further paging. Tapping a post
 * opens a detail screen for a result and remembers the row. On return, that row's like and comment
 * counts are patched in place from the extras, unless the result carries "isfamily", which
 * triggers a full refresh instead.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import holder.PostViewHolder;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.FamilyInfo;
import com.lanranor.dkzj.ui.classes.PostActivity1;
import com.lanranor.dkzj.ui.datahealth.CommentDetailsActivity;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FriendsCircleActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreAdapter.OnLoadMoreListener {

    private EasyRecyclerView recyclerView;
    private LoadingDialog loader;
    private NetworkChecker networkHelper;
    private LoadMoreAdapter adapter;

    private long userId = 0;
    private Handler handler = new Handler();
    /**
     * True until the first reply arrives, so the blocking loader only covers the first load; later
     * loads rely on the list's own indicators.
     */
    private boolean refreshFirst = true;
    /**
     * currentPage is changed before each request and moved back when a request fails or asks past
     * the end.
     */
    private int currentPage = 1;
    /**
     * Starts at 1, so before any reply only page 1 can load. A value of 0 turns the page cap off.
     */
    private int totalPage = 1;

    private ImageView backButton;
    private TextView titleView;
    private ImageView postButton;
    /**
     * Shared by the compose screen and the detail screen, so onActivityResult tells them apart by
     * the "isfamily" extra, not by the code.
     */
    private static final int REQUEST_CODE = 8;
    /**
     * Row index of the last tapped post, read in onActivityResult to find the row to patch.
     */
    private int clickedPosition =0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);
        loader = LoadingDialog.create(this);
        initViews();
    }

    protected void initViews() {

       backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        postButton = (ImageView) findView(R.id.im_fatie);
        titleView.setText("我的好友圈");

        // onCreate already creates the loader before calling initViews, so this guard only matters
        // if initViews runs without it.
        if (loader == null) {
            loader = LoadingDialog.create(this);
        }
        networkHelper = NetworkChecker.getInstance();
        userId = LoginHelper.getUid();
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FriendsCircleActivity.this, PostActivity1.class);
                intent.putExtra("from","family");
                startActivityForResult(intent,REQUEST_CODE);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Draws a 2 dp divider with color value 0 between rows, skipping the one after the last
        // item.
        DividerDecoration itemDecoration = new DividerDecoration(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter field is assigned inside this call, and every row uses PostViewHolder.
        recyclerView.setAdapterWithProgress(adapter = new LoadMoreAdapter(this) {

            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new PostViewHolder(parent);
            }
        });
        adapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickedPosition = position;
                // The cast relies on bindPosts adding only ObjsBean items.
                FamilyInfo.BodyBean.ObjsBean objsBean = (FamilyInfo.BodyBean.ObjsBean) adapter.getItem(position);

                Intent intent = new Intent(FriendsCircleActivity.this, CommentDetailsActivity.class);
                // pId is passed as a String, matching what the detail screen reads.
                intent.putExtra("pId", "" + objsBean.pId);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // The load-more footer calls back into onLoadMore.
        adapter.setMore(R.layout.em_view_more2, this);
        // resumeMore is called both when the error footer is tapped and when it is shown.
        adapter.setError(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);

        // Triggers the first load through the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Connectivity is checked when the delayed task runs, not when the refresh starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (networkHelper.isConnected(FriendsCircleActivity.this)) {
                    // Resetting to page 1 makes bindPosts clear the list before adding.
                    currentPage = 1;
                    loadPosts();
                } else {
                    // When offline, paging is paused and the spinner stopped, and no request is
                    // sent.
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkChecker.getInstance().isConnected(FriendsCircleActivity.this)) {
                    recyclerView.setRefreshing(false);
                    // The page is incremented before the request, and onFailure moves it back. For
                    // example, page 2 to 3 fails, so currentPage returns to 2.
                    currentPage++;
                    loadPosts();
                } else {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                }
            }
        }, 500);
    }

    public void loadPosts() {
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("currentPage", currentPage + "");
        // Asking past the last page undoes the increment and passes null to addAll instead of
        // sending a request. For example, with totalPage 3 and currentPage 4, the page goes back
        // to 3.
        if (currentPage > totalPage && totalPage != 0) {
            currentPage--;
            adapter.addAll((Collection) null);
            return;
        }

        if (refreshFirst) {
            loader.show();
        }

        Long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("status", "1");
        params.put("uid", uid);
        params.put("type", "0");
        params.put("currentPage", currentPage);

        LogUtils.logError("健康家庭圈url", "http://portal.example/json/postingList.htm");
        NetworkRequest.post(this, "http://portal.example/json/postingList.htm", params, new NetworkRequest.Callback() {

            @Override
            public void onSuccess(String info) {
                LogUtils.logError("健康家庭圈info", info);
                FamilyInfo familyInfo = JsonUtils.fromJson(info, FamilyInfo.class);
                // A reply that does not parse also passes null to addAll, as with the past-the-end
                // case.
                if (familyInfo == null) {
                    adapter.addAll((Collection) null);
                    LogUtils.logError("健康家庭圈info", "JSON解析失败");

                } else if ("1".equals(familyInfo.status) && familyInfo.body != null && familyInfo.body.size() > 0) {
                    // The no-more footer is installed again on each successful page, and both of
                    // its callbacks call resumeMore.
                    adapter.setNoMore(R.layout.em_view_nomore2, new LoadMoreAdapter.NoMoreListener() {
                        @Override
                        public void onNoMoreClick() {
                            adapter.resumeMore();
                        }

                        @Override
                        public void onNoMoreShow() {
                            adapter.resumeMore();
                        }
                    });
                    bindPosts(familyInfo);
                } else{
                    ToastUtils.showShortToast(App.getContext(), familyInfo.msg);
                }
                // This is cleared after any reply that reaches this callback, including failed
                // statuses and unparsable replies.
                refreshFirst = false;
                loader.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errMsg) {
                LogUtils.logError("健康家庭圈info", errMsg + "");
                ToastUtils.showShortToast(App.getContext(), errMsg);
                // Page 1 is never moved back, so a failed refresh retries page 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                adapter.pauseMore();
                recyclerView.setRefreshing(false);
                loader.dismiss();
            }
        });
    }

    private void bindPosts(FamilyInfo familyInfo) {
        // Only the first body entry is read, and a null entry leaves the list unchanged.
        FamilyInfo.BodyBean body = familyInfo.body.get(0);
        if (body != null) {
            // Refreshed from every page, so the cap in loadPosts follows the server's latest
            // count.
            totalPage = body.totalPage;

            if (currentPage == 1) {
                // Clearing first means a refresh replaces the list instead of duplicating rows.
                adapter.clear();
                adapter.addAll(body.objs);
            } else {
                if (body.objs != null && body.objs.size() > 0) {
                    adapter.addAll(body.objs);
                } else {
                    adapter.addAll((Collection) null);
                }
            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logError("FR", "onActivityResult");
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    boolean isfamily = data.getBooleanExtra("isfamily", false);
                    // The compose screen sets this flag, and the whole list is reloaded instead of
                    // one row being patched.
                    if (isfamily) {
                        LogUtils.logError("msg", "刷新了");
                        onRefresh();
                        return;
                    } else {
                        LogUtils.logError("msg", "不用刷新");
                    }
                    break;

                default:
                    break;
            }

            // 获取list中的条目
            FamilyInfo.BodyBean.ObjsBean mlist = (FamilyInfo.BodyBean.ObjsBean)adapter.getItem(clickedPosition);
            // Patches the tapped row from the detail screen's extras. For example, a returned
            // zanStatus true with zanNum 7 marks the row liked with 8, and a commentNum of 2 adds
            // 2 to the row's count.
            if (adapter != null && mlist != null && requestCode == REQUEST_CODE) {
                LogUtils.logError("onActivityResult", "notifyDataSetChanged");
                boolean zanStatus = data.getBooleanExtra("zanStatus", false);
                int commentNum = data.getIntExtra("commentNum", 0);

                LogUtils.logError("赞了没有", zanStatus + "");
                LogUtils.logError("评论了没有", commentNum + "");

                if (zanStatus) {
                    mlist.zanStatus = 1;
                    mlist.zanNum++;
                }
                if (commentNum > 0) {
                    mlist.commentNum += commentNum;
                }

                // Redraws every row, although only the patched row changed.
                adapter.notifyDataSetChanged();
            } else {
                LogUtils.logError("onActivityResult", "adapter==null");
            }
        }
    }

}
