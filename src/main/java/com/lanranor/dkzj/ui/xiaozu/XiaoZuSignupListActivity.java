/*
 * Shows the paged sign-up list for the item whose id arrives in the pid extra, with
 * pull-to-refresh and a load-more footer. onRefresh and onLoadMore each wait 500 ms and check
 * connectivity, then reset or advance currentPage and call loadData. loadData posts uid, pid and
 * currentPage and fills the adapter from the first entry of the response body. The totalPage read
 * from each response caps the pages that later load-more calls may request. The top-right button
 * opens XiaoZuAddSignupActivity, and an isOK result from it refreshes the list from page 1.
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
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XianZuSignupInfo;
import com.app.utils.DensityUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 小组下的报名列表
 */
public class XiaoZuSignupListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Matched in onActivityResult to recognise the return from XiaoZuAddSignupActivity.
     */
    private static final int REQUEST_CODE_ADD_SIGNUP = 8864;
    ImageView backButton, shareButton;
    TextView titleView;
    RecyclerArrayAdapter adapter;
    LoadingDialog loadingDialog;
    private EasyRecyclerView recyclerView;
    private Handler handler = new Handler();
    /**
     * Stays true until the first successful response, so until then the dialog is shown at the
     * start of each load.
     */
    private boolean firstLoad = true;
    /**
     * Starts at 1 so page 1 passes the cap before any response arrives; a value of 0 turns the cap
     * off, letting any page be requested.
     */
    int totalPage = 1;
    /**
     * One-based page number shared by onRefresh, onLoadMore, loadData and the network callbacks.
     */
    int currentPage = 1;
    private NetworkChecker networkUtils;
    String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_signup_list);
        initViews();
        initListeners();
    }

    private void initViews() {
        loadingDialog = LoadingDialog.create(this);
        networkUtils = NetworkChecker.getInstance();
        pid = getIntent().getStringExtra("pid");
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("报名");

        shareButton = (ImageView) findView(R.id.im_share);
        // The right-hand toolbar button is used here as the add button.
        shareButton.setImageResource(R.drawable.add_task);
        shareButton.setVisibility(View.VISIBLE);
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Seven dp gap between rows in char_color12, converted to pixels; setDrawLastItem(false)
        // leaves no gap below the last row.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources()
                .getColor(R.color.char_color12), DensityUtils.dp2px(App.getContext(), 7.0F));
        dividerDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(dividerDecoration);
        // The field is assigned inside the call so the footer and listener setup below can use it;
        // every view type gets a SignupViewHolder.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new SignupViewHolder(parent);
            }

        });
        // Rows take taps but do nothing with them.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // Scrolling to the "more" footer calls onLoadMore() on this activity, which loads the next page.
        adapter.setMore(R.layout.em_view_more, this);
        // Both callbacks of the error footer call adapter.resumeMore(), the same call the no-more footer
        // makes.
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
        recyclerView.setRefreshListener(this);
        // Starts the first load; the request itself runs 500 ms later from the handler, after
        // initListeners has also run.
        onRefresh();
    }


    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XiaoZuSignupListActivity.this, XiaoZuAddSignupActivity.class);
                intent.putExtra("pid", pid);
                startActivityForResult(intent, REQUEST_CODE_ADD_SIGNUP);
            }
        });
    }


    private void loadData() {
        if (firstLoad) {
            loadingDialog.show();
        }
        // Past the last page: step currentPage back so a later onLoadMore() asks for the same page again,
        // and hand the adapter a null collection. With totalPage 3 and currentPage 4, the page
        // becomes 3 and no request is sent.
        if (currentPage > totalPage && totalPage != 0) {
            currentPage--;
            LogUtils.logError("没有数据了", "" + currentPage);
            adapter.addAll((Collection) null);
        } else {
            // The stored uid is read with 0 passed as the default and sent with each page request.
            long uid = SpUtils.getLong("uid", 0, App.getContext());
            Map<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("pid", pid);
            params.put("currentPage", currentPage);
            loadingDialog.show();
            NetworkRequest.postWithParams(this,
                    "http://service.example/json/getActivityApplyByPage.htm", params, new NetworkRequest.Callback() {
                        @Override
                        public void onSuccess(String result) {
                            // A null result from fromJson goes to the else branch below.
                            XianZuSignupInfo signupInfo = JsonUtils.fromJson(result, XianZuSignupInfo.class);
                            LogUtils.logError("result==", result);
                            // body.get(0) is read only when the body list has at least one entry.
                            if (signupInfo != null && signupInfo.body.size() > 0 && signupInfo.body.get(0).data != null) {
                                // Refreshed on every good response, so the cap in the range check
                                // follows the server's latest page count.
                                totalPage = signupInfo.body.get(0).totalPage;
                                // Page 1 clears the old rows with clear() before adding new ones, so a
                                // refresh replaces the list instead of appending to it.
                                if (currentPage == 1) {
                                    adapter.clear();
                                    adapter.addAll(signupInfo.body.get(0).data);
                                    // An empty first page still clears the old rows and only logs
                                    // that nothing came back.
                                    if (signupInfo.body.get(0).data.size() == 0) {
                                        LogUtils.logError("公告", "没有");
                                    } else {
                                        LogUtils.logError("公告", "有");
                                    }
                                } else {
                                    // The no-more footer is set only after a later page succeeds;
                                    // both its callbacks resume the more footer, as the error
                                    // footer's do.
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
                                    // An empty later page is handed on as a null collection, the
                                    // same as running past totalPage.
                                    if (signupInfo.body.get(0).data.size() == 0) {
                                        adapter.addAll((Collection) null);
                                    } else {
                                        adapter.addAll(signupInfo.body.get(0).data);
                                    }
                                }
                            } else {
                                // Reached when parsing gives null, the body is empty, or its first
                                // entry has no data.
                                adapter.addAll((Collection) null);
                                LogUtils.logError("Json解析空或失败", "小组Json");
                            }
                            loadingDialog.dismiss();
                            // firstLoad becomes false only here, after a response that reached
                            // onSuccess.
                            firstLoad = false;
                        }

                        @Override
                        public void onFailure(Exception e, String errorMsg) {
                            // On failure the dialog and spinner are closed and the adapter paused;
                            // firstLoad stays true and currentPage steps back to retry the same page.
                            loadingDialog.dismiss();
                            if (currentPage > 1) {
                                currentPage--;
                            }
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
        // Only RESULT_OK results are handled; the add screen must return isOK true in the intent
        // to trigger a refresh back to page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_SIGNUP:
                    boolean isOK = data.getBooleanExtra("isOK", false);
                    if (isOK) {
                        onRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The Handler was created with the activity on the main thread, so this runnable runs
        // there after a 500 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offline, the footer is paused, the spinner stopped and a toast shown, while
                // currentPage is left unchanged.
                if (!networkUtils.isConnected(XiaoZuSignupListActivity.this)){
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                }else {
                    // Page 1 makes loadData clear and replace the rows on success.
                    currentPage = 1;
                    loadData();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtils.isConnected(XiaoZuSignupListActivity.this)){
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                }else {
                    // The page is advanced before loadData checks it: with currentPage 2 and
                    // totalPage 2 it becomes 3, loadData steps it back to 2 and sends nothing.
                    currentPage++;
                    loadData();
                }
            }
        }, 500);
    }

    public RecyclerArrayAdapter getAdapter() {
        return adapter;
    }
}
