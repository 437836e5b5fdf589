/*
 * Shows a paged list of posts for the group whose id arrives in the sid extra, with
 * pull-to-refresh and a load-more footer. Refresh and load-more work as in the sign-up list: a 500
 * ms delayed connectivity check, then currentPage is reset or advanced and loadData is called.
 * loadData posts the page with uid, the group id and fixed type and isTop values, and fills the
 * adapter from the first body entry. Tapping a row opens DetailsNOcommentActivity for that post,
 * and the top-right button opens SendDynamicActivity; both use REQUEST_CODE_SEND, so an isOK
 * result from either one refreshes the list.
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

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XiaoZuListInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.signing.SendDynamicActivity;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class XiaozuDynamicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * One request code serves both launched screens, so onActivityResult cannot tell which of them
     * returned.
     */
    private static final int REQUEST_CODE_SEND = 13579;
    /**
     * Group id from the intent, sent as tId and passed on to SendDynamicActivity as tid.
     */
    String sid;
    /**
     * Read once in initViews; a uid stored later is not picked up until the activity is created
     * again.
     */
    long uid;
    LoadingDialog loadingDialog;
    ImageView backButton, shareButton;
    EasyRecyclerView recyclerView;
    TextView titleView;
    private Handler handler = new Handler();
    RecyclerArrayAdapter adapter;
    int currentPage = 1;
    int totalPage = 1;
    private int clickedPosition = 0;
    private boolean firstLoad = true;
    private NetworkChecker networkUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_dynamic);
        initViews();
        initListeners();

    }


    private void initViews() {
        loadingDialog = LoadingDialog.create(this);
        uid = SpUtils.getLong("uid", 0, App.getContext());
        sid = getIntent().getStringExtra("sid");
        backButton = (ImageView) findView(R.id.im_fanhui);
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        shareButton = (ImageView) findView(R.id.im_share);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("组内动态");
        networkUtils = NetworkChecker.getInstance();
        shareButton.setImageResource(R.drawable.xiaozu_fabu);
        shareButton.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new XiaoZuDetailViewHolder(parent);
            }

        });

        // One dp converted to pixels for a thin e6 divider, not drawn below the last row.
        DividerDecoration dividerDecoration = new DividerDecoration(ViewUtils.getColorCompat(R.color.e6),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        dividerDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setRefreshListener(this);
        // Both error-footer callbacks resume the more footer so loading can be tried again.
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
        adapter.setMore(R.layout.em_view_more, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickedPosition = position;
                Intent intent = new Intent(XiaozuDynamicActivity.this,
                        DetailsNOcommentActivity.class);
                // The cast to ObjsBean holds because the adapter is only filled with body objs
                // from loadData.
                intent.putExtra("pId", ((XiaoZuListInfo.ObjsBean) adapter.getItem(position)).pId);
                startActivityForResult(intent, REQUEST_CODE_SEND);

            }
        });

        onRefresh();
    }

    private void initListeners() {
        shareButton.setOnClickListener(new DebouncedClickListener(0) {
            @Override
            public void onDebouncedClick(View view) {
                Intent intent = new Intent(XiaozuDynamicActivity.this,
                        SendDynamicActivity.class);
                intent.putExtra("from", "top");
                // Concatenating with an empty string turns a null sid into the text null.
                intent.putExtra("tid", "" + sid);
                startActivityForResult(intent, REQUEST_CODE_SEND);
            }
        });

        backButton.setOnClickListener(new DebouncedClickListener(0) {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // currentPage is zeroed at once and set to 1 only when the delayed check finds a
        // connection; offline it stays 0, so the next onLoadMore asks for page 1.
        currentPage = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtils.isConnected(XiaozuDynamicActivity.this)){
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                }else {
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
                if (!networkUtils.isConnected(XiaozuDynamicActivity.this)){
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                }else {
                    // Advanced before loadData, which steps it back if it passes totalPage.
                    currentPage++;
                    loadData();
                }
            }
        }, 500);
    }


    private void loadData() {
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("page", currentPage + "");


        // Same cap as the sign-up list: with totalPage 2, a load-more that reaches page 3 steps
        // back to 2 and adds a null collection without a request.
        if (currentPage > totalPage && totalPage != 0) {
            currentPage--;
            adapter.addAll((Collection) null);
        } else {
            // The dialog is shown only for page 1, so load-more pages fetch without it.
            if (currentPage == 1) {
                loadingDialog.show();
            }
            Map<String, Object> params = new HashMap<>();
            params.put("currentPage", currentPage);
            // type and isTop are sent as fixed values with every page.
            params.put("type", 2);
            params.put("tId", sid);
            params.put("uid", uid);
            params.put("isTop", 1);
            NetworkRequest.postWithParams(this, "http://service.example/json/postingList.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("置顶小组动态", result);
                    XiaoZuListInfo xiaoZuListInfo = JsonUtils.fromJson(result, XiaoZuListInfo.class);
                    // A null parse result skips straight to the null addAll in the else branch.
                    if (xiaoZuListInfo != null) {
                        // Updated on every good response, so the cap follows the server's latest
                        // page count.
                        totalPage = xiaoZuListInfo.body.get(0).totalPage;
                        // Page 1 clears the old rows and adds objs as returned, so a refresh
                        // replaces the list.
                        if (currentPage == 1) {
                            adapter.clear();
                            adapter.addAll(xiaoZuListInfo.body.get(0).objs);
                        } else {
                            // The no-more footer is set once a later page succeeds; its callbacks
                            // resume the more footer.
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
                            // A later page with null or empty objs is handed on as a null
                            // collection, as when past the last page.
                            if (xiaoZuListInfo.body.get(0).objs != null && xiaoZuListInfo.body.get(0).objs.size() != 0) {
                                adapter.addAll(xiaoZuListInfo.body.get(0).objs);
                            } else {
                                adapter.addAll((Collection) null);
                            }
                        }
                    } else {
                        adapter.addAll((Collection) null);
                        LogUtils.logError("Json解析失败", "小组Json");
                    }
                    loadingDialog.dismiss();
                    firstLoad = false;


                }

                @Override
                public void onFailure(Exception e, String errorMsg) {
                    LogUtils.logError("mssg", e.getMessage());
                    ToastUtils.showShortToastBottom(App.getContext(), errorMsg);
                    recyclerView.setRefreshing(false);
                    // Only a failed later page steps currentPage back and pauses the footer; a
                    // failed page 1 keeps currentPage at 1, and the user sees only the error toast
                    // and the stopped spinner.
                    if (currentPage > 1) {
                        currentPage--;
                        adapter.pauseMore();
                    }
                    loadingDialog.dismiss();
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SEND:
                    // Only RESULT_OK with isOK true refreshes from page 1; other results leave the
                    // list as it is.
                    boolean isOK = data.getBooleanExtra("isOK", false);
                    if (isOK) {
                        onRefresh();
                    }
                    break;
            }
        }
    }

}
