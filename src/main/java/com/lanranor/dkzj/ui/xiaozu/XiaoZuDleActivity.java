/*
 * Shows the members of the group whose id arrives as the "sid" intent extra in a paged list with
 * pull-to-refresh and load-more. It also sends the ids held in selectedMembers to a delete
 * endpoint as one comma-joined string. onRefresh and onLoadMore each wait 500 ms and check
 * connectivity, then set currentPage and call loadMembers, which posts currentPage and sid and
 * adds the returned memberList to the adapter. After a delete that answers status "1", the
 * selection is cleared and onRefresh reloads from page one. Within this class, selectedMembers is
 * only read and cleared.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.XiaoZuPersonInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoZuDleActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,LoadMoreAdapter.OnLoadMoreListener{

    LinearLayout joinLayout;
    TextView titleView;
    TextView rightButton;

    EasyRecyclerView recyclerView;
    LoadMoreAdapter adapter;
    ImageView backButton;
    LoadingDialog loadingDialog;

    String socialId;

    /**
     * Read from shared preferences under "uid"; 0 when nothing is stored.
     */
    long userId;
    /**
     * Page number sent to the server: onRefresh resets it, onLoadMore raises it, and a failed load
     * lowers it while it is above 1.
     */
    int currentPage = 1;
    /**
     * Overwritten from each parsed response; in this class it is otherwise only logged.
     */
    int totalPage = 1;
    int totalCount;
    /**
     * Created while the activity is constructed, so the delayed runnables posted by onRefresh and
     * onLoadMore run on that same (main) thread.
     */
    private Handler handler = new Handler();

    private NetworkChecker networkUtil;
    /**
     * Controls whether loadMembers shows the loading dialog. It turns false only in the success
     * callback, so a failed first load shows the dialog again on the next attempt.
     */
    private boolean firstLoad = true;

    /**
     * Member ids as strings; their list order is the order they take in the comma-joined string
     * sent on delete.
     */
    public List<String> selectedMembers = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_dle);
        // Must exist before the delayed load that initViews schedules, because loadMembers shows
        // and dismisses it.
        loadingDialog = LoadingDialog.create(this);

        // initViews has to run first: setClickListeners attaches listeners to backButton and
        // rightButton, which are only looked up there.
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, only a toast appears and no request is sent.
                if (selectedMembers.size()==0){
                    ToastUtils.showShortToast(App.getContext(),"请选择成员");
                }else {
                    // Joins without a trailing comma, e.g. ["12","7","30"] gives "12,7,30"; a
                    // single id "12" stays "12".
                    String mids = "";
                    for (int i = 0; i< selectedMembers.size(); i++){
                        LogUtils.logInfo("删除的成员",selectedMembers.get(i));
                        if (selectedMembers.size()-1 == i){
                            mids += selectedMembers.get(i);
                        }else {
                            mids += selectedMembers.get(i)+",";
                        }
                    }
                    deleteMembers(mids);
                }
            }
        });
    }

    /**
     * Posts the group id as "sid" and the joined ids as "mid". The server's msg is toasted
     * whatever the status, and a failed request is dropped without any message.
     */
    private void deleteMembers(String str) {
        LogUtils.logInfo("mid===",str);
        Map<String, Object> params = new HashMap<>();
        params.put("sid",socialId);
        params.put("mid",str);
        NetworkRequest.postWithParams(this, "http://app.example/json/deleteSocialMember.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("删除成员result",result);
                // If parsing yields null, nothing is shown and the list stays as it was.
                SimpleInfo si = JsonUtils.fromJson(result, SimpleInfo.class);
                if(si!=null){
                    ToastUtils.showShortToast(App.getContext(),si.msg);
                    if (si.status.equals("1")){
                        // Clearing before the reload means stale ids from deleted rows are not
                        // sent again.
                        selectedMembers.clear();
                        onRefresh();
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String errorNo) {

            }
        });
    }


    private void initViews() {
        networkUtil = NetworkChecker.getInstance();
        userId = SpUtils.getLong("uid",0,App.getContext());
        // Sent with every list and delete request.
        socialId = getIntent().getStringExtra("sid");
        rightButton = findView(R.id.tv_overall_right);
        rightButton.setText("确认");
        rightButton.setVisibility(View.VISIBLE);
        joinLayout = findView(R.id.ll_join);
        recyclerView = findView(R.id.recyclerview);
        titleView = findView(R.id.tv_Overall_title);
        titleView.setText("删除成员");
        backButton = findView(R.id.im_fanhui);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView. setRefreshingColor(getResources().getColor(R.color.main_color));
        // Each row is built by XiaoZuPersonViewHolder.
        adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(final ViewGroup parent, int viewType) {
                return new XiaoZuPersonViewHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        // Divider colour 0 and a height of 1 dp converted to pixels, e.g. 3 px on a density-3
        // screen.
        DividerDecoration itemDecoration = new DividerDecoration(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setRefreshListener(this);

        // Both showing and tapping the error footer call resumeMore on the adapter.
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
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.em_view_more2,this);
        adapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // The first load starts only after the adapter, footers and refresh listener are in place.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // While offline, this stays 0 because the runnable does not reset it; a later onLoadMore
        // would then raise it to 1.
        currentPage = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtil.isConnected(XiaoZuDleActivity.this)){
                    // Offline: old rows stay because the adapter is not cleared; the spinner stops
                    // and a toast appears.
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(),"网络不给力");
                }else {
                    // Clears before asking for page 1 so the response replaces the list rather
                    // than being appended to it.
                    adapter.clear();
                    currentPage = 1;
                    loadMembers();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The same 500 ms delay and connectivity check as onRefresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtil.isConnected(XiaoZuDleActivity.this)){
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(),"网络不给力");
                }else {
                    // The page number is incremented before the request; a failed request steps it
                    // back.
                    currentPage ++;
                    loadMembers();
                }
            }
        }, 500);
    }

    /**
     * Sends the current page and group id. On success it adds the page's members, or null when the
     * page is empty or parsing failed, and always dismisses the dialog.
     */
    private void loadMembers() {
        LogUtils.logInfo("totalPage",totalPage+"");
        LogUtils.logInfo("page",currentPage+"");
        if (firstLoad){
            loadingDialog.show();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage",currentPage);
        params.put("sid",socialId);

        NetworkRequest.postWithParams(this, "http://app.example/json/getAllSocialMember.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("所有成员",result);
                XiaoZuPersonInfo info = JsonUtils.fromJson(result, XiaoZuPersonInfo.class);
                // Assumes body has at least one element whenever info parsed; the first element
                // carries both memberList and totalPage.
                if (info!=null&&info.body.get(0).memberList!=null){
                    // The no-more footer is set again on every successful parse; showing or
                    // tapping it calls resumeMore.
                    adapter.setNoMore(R.layout.em_view_nomore2, new LoadMoreAdapter.NoMoreListener() {
                        @Override
                        public void onNoMoreShow() {
                            adapter.resumeMore();
                        }

                        @Override
                        public void onNoMoreClick() {
                            adapter.resumeMore();
                        }
                    });
                    XiaoZuDleActivity.this.totalPage = info.body.get(0).totalPage;
                    // Page 1 can be added directly because onRefresh already cleared the adapter.
                    if (currentPage == 1){// 第一页刷新
                        adapter.addAll(info.body.get(0).memberList);
                    }else {
                        // 此时是取页数大于1的
                        if (info.body.get(0).memberList.size() == 0){// 没有数据了
                            adapter.addAll((Collection) null);
                        }else {
                            adapter.addAll(info.body.get(0).memberList);
                        }
                    }

                }else {
                    // An unparsable response and an empty later page both pass a null collection
                    // to addAll instead of rows.
                    adapter.addAll((Collection) null);
                    LogUtils.logInfo("Json解析失败","小组Json");
                }
                // Runs for every success callback, parsed or not, so the dialog is shown at most
                // until the first answer arrives.
                loadingDialog.dismiss();
                firstLoad = false;
            }
            @Override
            public void onFailure(Exception e, String errorNo) {
                LogUtils.logInfo("mssg",e.getMessage());
                ToastUtils.showShortToast(App.getContext(),errorNo);
                if (currentPage > 1){
                    currentPage --;
                }
                adapter.pauseMore();
                // Stops the pull-to-refresh spinner so a failed refresh does not keep spinning.
                recyclerView.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }
}
