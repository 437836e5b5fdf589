/*
 * Shows the logged-in user's groups in a pull-to-refresh list. initView builds the list, its
 * adapter and its click and error handlers, shows the loading dialog and starts the first
 * onRefresh. onRefresh waits 500 ms and checks the network: offline, it stops the spinner and
 * shows a toast; online, it clears the adapter and calls loadMyXiaoZu, which posts the uid, parses
 * the reply into xiaoZuInfo and fills the adapter. Item clicks read the group's sid from
 * xiaoZuInfo.body at the clicked position, so the adapter rows and body must stay in the same
 * order.
 */
package com.lanranor.dkzj.ui.xiaozu;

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
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.XiaoZuInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import java.util.Collection;

public class MyXiaoZuActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed runnable in onRefresh runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;
    private NetworkChecker networkHelper;
    /**
     * Stays 0 until initView reads it from LoginHelper; it is then sent as the uid query
     * parameter.
     */
    private long userId = 0;
    /**
     * Holds the last parsed reply, and item clicks index into its body, so it must be the same
     * list that filled the adapter.
     */
    private XiaoZuInfo xiaoZuInfo;
    LoadMoreAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    private ImageView emptyImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_xiao_zu);
        initView();
        // Must run after initView, because backButton is only assigned there; swapping the two
        // calls would throw a NullPointerException.
        setBackListener();
    }

    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initView() {
        // The dialog is created only once, so a later call to initView reuses it.
        if (loadingDialog==null){
            loadingDialog = LoadingDialog.create(this);

        }
        loadingDialog.show();
        networkHelper = NetworkChecker.getInstance();
        userId = LoginHelper.getUid();
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        emptyImage = (ImageView) findView(R.id.im_null);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);

        //标题
        titleView.setText("我的小组");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // The 2 dp transparent gap is converted to pixels, e.g. at density 3.0 it becomes 6 px.
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter field is assigned inside this call so the anonymous listeners below can
        // refer to it.
        recyclerView.setAdapterWithProgress(adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

                return new XiaoZuViewHolder(parent);
            }
        });

        //item点击
        adapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MyXiaoZuActivity.this, XiaoZuDetailsActivity2.class);
                // The sid is turned into a string by concatenation; the position is valid for body
                // only because the adapter was filled straight from it.
                intent.putExtra("sid",""+xiaoZuInfo.body.get(position).sid);
                MyXiaoZuActivity.this.startActivity(intent);
            }
        });


        //网络错误
        adapter.setError(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorShow() {
                // Both showing and tapping the error view resume loading more.
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

        recyclerView.setRefreshListener(this);
        // Starts the first load; every path through onRefresh and loadMyXiaoZu dismisses the
        // dialog shown above.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkHelper.isNetworkAvailable(MyXiaoZuActivity.this)) {
                    // Offline: the existing rows stay, loading more is paused, and the spinner and
                    // dialog are closed.
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getAppContext(),"网络不给力");
                    loadingDialog.dismiss();
                } else {
                    // Clearing first keeps repeated refreshes from duplicating rows and keeps
                    // positions aligned with the new body.
                    adapter.clear();
                    loadMyXiaoZu();
                }
            }
        }, 500);
    }

    public void loadMyXiaoZu() {

        String url = "http://api.circle.example/json/getSocialCircleByUid.htm?uid=" + userId;
        LogUtils.logError("我的小组url", url);
        NetworkRequest.post(this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("我的小组", result);
                xiaoZuInfo = JsonUtils.fromJson(result, XiaoZuInfo.class);

                // The empty image is shown when parsing fails, when body is missing, or when body
                // is empty.
                if (xiaoZuInfo==null||xiaoZuInfo.body==null||xiaoZuInfo.body.size()==0){
                    emptyImage.setVisibility(View.VISIBLE);
                }else {
                    emptyImage.setVisibility(View.GONE);
                }

                if (xiaoZuInfo != null && xiaoZuInfo.body != null) {


                    if (xiaoZuInfo.body.size()==0){
                        // An empty body hands the adapter null instead of the empty list.
                        adapter.addAll((Collection) null);
                    }else {
                        adapter.addAll(xiaoZuInfo.body);
                    }

                } else {
                    // A failed parse is only logged; the adapter stays cleared and the empty image
                    // stays visible.
                    LogUtils.logError("Json解析失败", "我的小组");
                }
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("mssg", error.getMessage());
                ToastUtils.showShortToastBottom(App.getAppContext(), msg);
                // Stops the pull-to-refresh spinner so the user can try again.
                recyclerView.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });

    }
}
