/*
 * Shows every group the current user can see in a pull-to-refresh list and lets them open or join
 * one. initView sets up the list, registers for events and starts the first refresh. onRefresh
 * waits 500 ms, checks connectivity, clears the adapter and calls loadList, whose response fills
 * both xiaoZuInfo and the adapter. Tapping a row reads the membership and invitation flags from
 * xiaoZuInfo: members go straight to the detail screen, and others join through applyToJoin,
 * entering a code first when the group asks for one. A successful join posts an EventInXiaoZu,
 * which this fragment also receives, so the list reloads with updated flags.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.fragment.BaseFragment;
import com.lanranor.dkzj.info.EventInXiaoZu;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.XiaoZuInfo;
import com.app.utils.EditTextDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AllXiaoZuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    /**
     * Rows are in the same order as xiaoZuInfo.body, because each load clears the adapter before
     * adding that list. The click handler relies on this to map a position back to its data.
     */
    RecyclerArrayAdapter adapter;
    /**
     * Holds the latest parsed server response; it is replaced on every successful load and read by
     * the item click listener.
     */
    private XiaoZuInfo xiaoZuInfo;
    private LoadingDialog loadingDialog;
    private NetworkChecker networkChecker;
    private long userId = 0;
    private Handler handler = new Handler();
    /**
     * When true, loadList shows the blocking loading dialog; the success path resets it to false.
     */
    private boolean showLoading = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_xiaozu, container, false);
    }

    @Override
    protected void loadData() {
    }
    @Override
    protected void initView() {

        // The unregister in onDestroy balances this registration; without it onEventMainThread
        // would never be called.
        EventBus.getDefault().register(this);
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
            // The back key cannot dismiss the dialog, so it stays up until a request callback
            // dismisses it.
            loadingDialog.setDismissOnBack(false);
        }
        networkChecker = NetworkChecker.getInstance();
        userId = LoginHelper.getUid();

        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2.0F, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter(getContext()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new XiaoZuViewHolder(parent);
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads from xiaoZuInfo rather than the adapter, so position must index the same
                // list the adapter was filled from.
                long isMember = xiaoZuInfo.body.get(position).isMember;
                long isInvitation = xiaoZuInfo.body.get(position).isInvitation;
                long sid = xiaoZuInfo.body.get(position).sid;

                if (isMember == 1) {
                    //已是小组成员，进入小组详情
                    Intent intent = new Intent(getContext(), XiaoZuDetailsActivity2.class);
                    intent.putExtra("sid", sid+"");
                    startActivity(intent);
                } else {
                    //非小组成员：需要邀请码时先输入邀请码，否则直接申请
                    if (isInvitation == 1) {
                        showInviteDialog(sid);
                    } else {
                        // Groups that need no invitation are applied for with an empty code.
                        applyToJoin("", sid);
                    }
                }
            }
        });
        adapter.setError(R.layout.em_view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // Both error callbacks resume the load-more state that onRefresh pauses when
                // offline.
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);
        // Starts the first load; later loads come from pull-to-refresh or from EventInXiaoZu.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The work runs 500 ms after the call. When offline it stops the spinner and pauses
        // load-more instead of clearing the existing rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(getContext())) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    // Clearing first keeps the adapter rows aligned with the new xiaoZuInfo.body
                    // that loadList will add.
                    adapter.clear();
                    loadList();
                }
            }
        }, 500);
    }
    public void loadList() {
        if (showLoading) {
            loadingDialog.show();
        }
        // The uid captured in initView is sent as a query parameter.
        String url = "http://api.circles.example/json/getAllSocialCircle.htm?uid=" + userId;
        LogUtils.logError("所有小组url", url);
        NetworkRequest.post(getContext(), url,  new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("所有小组", result);
                xiaoZuInfo = JsonUtils.fromJson(result, XiaoZuInfo.class);
                if (xiaoZuInfo != null && xiaoZuInfo.body != null) {
                    if (xiaoZuInfo.body.size() == 0) {
                        // An empty body is passed to the adapter as a null collection instead of
                        // the empty list.
                        adapter.addAll((Collection) null);
                    } else {
                        adapter.addAll(xiaoZuInfo.body);
                    }
                } else {
                    // On a parse failure nothing is added, so the adapter stays empty after the
                    // clear in onRefresh.
                    LogUtils.logError("Json解析失败","所有小组");
                }
                loadingDialog.dismiss();
                showLoading = false;
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtils.logError("mssg", e.getMessage());
                // On failure the callback's message is shown, the refresh spinner stops and the
                // cleared list is left as it is.
                ToastUtils.showShortToastBottom(App.getAppContext(), msg);
                recyclerView.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    public void onEventMainThread(EventInXiaoZu msg) {
        LogUtils.logError("onEventMainThread", "" + msg.getMsg());
       // Any EventInXiaoZu, including the one applyToJoin posts after a successful join, reloads
       // the list through the same delayed path as a pull-to-refresh.
       onRefresh();
    }
    private void showInviteDialog(final long sid) {
        final EditTextDialog inputDialog = new EditTextDialog(getContext(), "邀请码");
        // Codes are limited to digits and at most six characters. An empty confirmation only shows
        // a prompt toast and sends nothing.
        inputDialog.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputDialog.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
         inputDialog.show(new EditTextDialog.TextInputCallback() {
            @Override
            public void onConfirm(String value) {
                LogUtils.logError("valur", value);
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.showShortToast(App.getAppContext(), "请输入邀请码");
                } else {
                    applyToJoin(value, sid);
                }
            }
        });
    }

    private void applyToJoin(String value, final long sid) {
        // This user id comes from shared preferences with a default of 0, separate from the userId
        // field used for loading.
        final long uid = SpUtils.getLong("uid", 0, App.getAppContext());

        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sid", sid);
        // value is the typed invitation code, or an empty string when the group needs none.
        params.put("invitation", value);
        NetworkRequest.postWithParams(getContext(), "http://api.circles.example/json/applySocialCircleV2.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("申请小组result", result);
                SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                if (info != null) {
                    // The server message is shown whatever the status; only status "1" counts as
                    // joined.
                    ToastUtils.showShortToast(App.getAppContext(), info.msg);
                    if ("1".equals(info.status)) {
                        // Posting the event before opening the detail screen makes this fragment
                        // reload, so the group shows as joined on return.
                        EventBus.getDefault().post(new EventInXiaoZu("加入小组了"));
                        //进入小组详情
                        Intent intent = new Intent(getContext(), XiaoZuDetailsActivity2.class);
                        intent.putExtra("sid", sid+"");
                        startActivity(intent);
                    }
                }
                loadingDialog.dismiss();
            }
            @Override
            public void onFailure(Exception e, String msg) {
                // A failed request only hides the dialog; no message is shown.
                loadingDialog.dismiss();
            }
        });
    }
}
