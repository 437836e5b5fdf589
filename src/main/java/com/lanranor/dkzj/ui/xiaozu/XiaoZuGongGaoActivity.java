/*
 * Lists the announcements of the group given by the "sid" extra, fetched as postings with type=3,
 * in a paged list with pull-to-refresh and load-more. Tapping a row opens CommentDetailsActivity
 * with that row's pId. A long press asks for confirmation and then calls deletePost, which reloads
 * the list when the server answers status "1". The header icon starts PostActivity1 for a result,
 * and onActivityResult refreshes when that result carries "isfamily" true. loadPosts checks
 * currentPage against the totalPage of the last response before it requests anything.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.GongGaoInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.ui.classes.PostActivity1;
import com.lanranor.dkzj.ui.datahealth.CommentDetailsActivity;
import com.app.utils.ConfirmDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;

import java.util.Collection;

public class XiaoZuGongGaoActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,LoadMoreAdapter.OnLoadMoreListener{

    ImageView backButton;
    TextView titleView;
    /**
     * Its image is replaced in initViews with the publish icon; clicking it opens the posting
     * screen.
     */
    ImageView shareButton;
    private LoadingDialog pendingDialog;
    /**
     * Taken from LoginHelper.getUid() in initViews.
     */
    private long userId = 0;

    private EasyRecyclerView recyclerView;
    private Handler handler = new Handler();
    private NetworkChecker networkUtil;
    /**
     * Shows the loading dialog until the first successful response; a failure leaves it true.
     */
    private boolean firstLoad = true;

    String sid;
    /**
     * Starts at 1 and is replaced by each parsed response. A value of 0 turns off the page bound
     * check in loadPosts.
     */
    int totalPage = 1;
    int currentPage = 1;

    LoadMoreAdapter adapter ;
    LoadingDialog loadingDialog;

    /**
     * Holds the most recent parsed response; each success overwrites it.
     */
    GongGaoInfo info;
    /**
     * Request code for PostActivity1, matched in onActivityResult.
     */
    private static final int REQUEST_POST = 0x001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_gonggao);
        initViews();
        bindButtons();
    }

    private void initViews() {
        // Created first because the onRefresh at the end of initViews leads to loadPosts, which
        // shows it.
        loadingDialog = LoadingDialog.create(this);
        sid = getIntent().getStringExtra("sid");
        backButton = findView(R.id.im_fanhui);
        titleView = findView(R.id.tv_Overall_title);
        shareButton = findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.xiaozu_fabugonggao2x);
        shareButton.setVisibility(View.VISIBLE);
        titleView.setText("发布公告");
        if (pendingDialog == null) pendingDialog = LoadingDialog.create(this);
        networkUtil = NetworkChecker.getInstance();
        userId = LoginHelper.getUid() ;
        recyclerView = findView(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView. setRefreshingColor(getResources().getColor(R.color.main_color));
        // Each row is built by XiaoZuHeadViewHolder.
        adapter = new LoadMoreAdapter(this) {

            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

                return new XiaoZuHeadViewHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items are cast to GongGaoInfo.ObjsBean; pId goes to the detail screen as a
                // string extra.
                GongGaoInfo.ObjsBean model = (GongGaoInfo.ObjsBean) adapter.getItem(position);
                Intent intent = new Intent(XiaoZuGongGaoActivity.this, CommentDetailsActivity.class);
                intent.putExtra("pId",model.pId+"");
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new LoadMoreAdapter.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                // Returning true consumes the long press. Deletion happens only through the
                // dialog's OK button.
                final ConfirmDialog dialog = new ConfirmDialog(XiaoZuGongGaoActivity.this, "确认删除公告吗？");
                dialog.show();
                dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The item is looked up by the position captured at long-press time, when
                        // OK is tapped.
                        GongGaoInfo.ObjsBean bean = (GongGaoInfo.ObjsBean) adapter.getItem(position);
                            deletePost(bean.pId);

                    }
                });
                return true;
            }
        });
        // Registers this activity as the load-more listener.
        adapter.setMore(R.layout.em_view_more,this);
        adapter.setError(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener(){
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

    private void bindButtons() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logInfo("msg","发布公告");
                Intent intent = new Intent(XiaoZuGongGaoActivity.this, PostActivity1.class);
                intent.putExtra("from","xzgg");
                intent.putExtra("tid",""+sid);
                startActivityForResult(intent,REQUEST_POST);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Unlike a reset before the request, clearing happens only in the success callback for
        // page 1, so an offline or failed refresh keeps the current rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtil.isConnected(XiaoZuGongGaoActivity.this)){
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(),"网络不给力");
                }else {
                    currentPage = 1;
                    loadPosts();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtil.isConnected(XiaoZuGongGaoActivity.this)){
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(),"网络不给力");
                }else {
                    // May step past totalPage; loadPosts then steps it back without a request.
                    currentPage ++;
                    loadPosts();
                }
            }
        }, 500);
    }

    private void loadPosts() {
        LogUtils.logInfo("totalPage",totalPage+"");
        LogUtils.logInfo("page",currentPage+"");
        if (firstLoad){
            loadingDialog.show();
        }

        // Guards against asking past the last page. For example, with totalPage 3, a load-more
        // that raises currentPage to 4 sets it back to 3, adds null and sends nothing. When
        // totalPage is 0 the check is skipped and the request goes out.
        if (currentPage > totalPage && totalPage != 0){
            currentPage --;
            LogUtils.logInfo("没有数据了",currentPage+"");
            adapter.addAll((Collection) null);

        }else {
            // sid and currentPage go in the query string; a null sid would be appended as the text
            // "null".
            String params = "http://app.example/json/postingList.htm?type=3&tId=" + sid
                    + "&currentPage=" + currentPage;
            NetworkRequest.post(this, params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logInfo("公告",result);
                    info = JsonUtils.fromJson(result, GongGaoInfo.class);
                    LogUtils.logInfo("page==",currentPage+"");
                    LogUtils.logInfo("totalPage",totalPage+"");
                    // Assumes body has at least one element whenever parsing succeeded; totalPage
                    // is taken from that element.
                    if (info != null&&info.body.get(0).objs!=null) {
                        totalPage = info.body.get(0).totalPage;
                        if (currentPage == 1) {// 第一页刷新
                            // Clearing here, and not in onRefresh, swaps the old list for page 1
                            // only once data has arrived.
                            adapter.clear();
                            adapter.addAll(info.body.get(0).objs);
                            if (info.body.get(0).objs.size() == 0){// 没有数据了
                                LogUtils.logInfo("公告","没有");
                            }else {
                                LogUtils.logInfo("公告","有");
                            }

                        } else {
                            // 此时是取页数大于1的
                            if (info.body.get(0).objs.size() == 0){// 没有数据了
                                // An empty later page adds a null collection rather than rows.
                                adapter.addAll((Collection) null);
                            }else {
                                adapter.addAll(info.body.get(0).objs);
                            }

                        }

                    } else {
                        adapter.addAll((Collection) null);
                        LogUtils.logInfo("Json解析空或失败","小组Json");
                    }
                    // Runs for every success callback, so later loads do not show the dialog.
                    loadingDialog.dismiss();
                    firstLoad = false;

                }
                @Override
                public void onFailure(Exception e, String errorNo) {
                    // Failure steps currentPage back to retry the same page, and firstLoad stays true.
                    loadingDialog.dismiss();
                    if (currentPage > 1){
                        currentPage --;
                    }
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Deletes one posting by pId, given in the query string. The server's msg is toasted whatever
     * the status, and status "1" reloads the list from page 1.
     */
    private void deletePost(int pId) {
        loadingDialog.show();
        String params = "http://app.example/json/postingDel.htm?pId=" + pId;
        NetworkRequest.post(this, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                SimpleInfo model = JsonUtils.fromJson(result, SimpleInfo.class);
                loadingDialog.dismiss();
                if (model != null){
                    ToastUtils.showShortToast(App.getContext(),model.msg);
                    if (model.status.equals("1")){
                        onRefresh();
                    }
                }
            }
            @Override
            public void onFailure(Exception e, String errorNo) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for REQUEST_POST with RESULT_OK, non-null data and the boolean extra
        // "isfamily" set to true; any other result leaves the list unchanged.
        if (requestCode == REQUEST_POST){
            if (resultCode == RESULT_OK && data != null){
                Boolean isBlog = data.getBooleanExtra("isfamily", false);
                if (isBlog){
                    onRefresh();
                }
            }
        }

    }
}
