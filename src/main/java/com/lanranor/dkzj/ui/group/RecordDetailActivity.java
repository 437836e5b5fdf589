/*
 * Shows one report: it reads reportId and an optional sid from the launching intent, posts them to
 * the detail endpoint, and renders the first body entry's title and HTML content into a newly
 * created WebView, with its goods in a list below. Pull-to-refresh runs the same request again
 * after a short delay. A bottom popup for one goods item lets the user choose a quantity, capped
 * by stock, and submit a one-key purchase. The fields goodsNum and inventory are shared by the
 * popup's buttons, its confirm click and the purchase request, and isPopupShowing keeps more than
 * one popup from being opened at a time.
 */
package com.lanranor.dkzj.ui.group;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.OrderConfirmationInfo;
import com.lanranor.dkzj.info.RecordDetailInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.adapter.GoodsListAdapter;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.ListViewForScrollView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 档案报告详情页面
 */

public class RecordDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the WebView currently in webContainer, because renderContent builds a new one on every
     * render and must remove and destroy the previous one.
     */
    private WebView webView;
    private RelativeLayout webContainer;
    private ImageView backButton;
    private TextView titleView;
    private String reportId;
    private ListViewForScrollView goodsListView;
    private GoodsListAdapter goodsAdapter;
    private List<RecordDetailInfo.GoodsListBean> goodsList;
    private PopupWindow popupWindow;
    private LoadingDialog loadingDialog;
    /**
     * Set to true before a popup is built and set back to false only by the popup's dismiss
     * listener.
     */
    private boolean isPopupShowing = false;
    /**
     * Purchase quantity; setPopupFunction resets it to 1 each time a popup is configured, and the
     * confirm click may overwrite it from the text field.
     */
    private int goodsNum = 1;
    /**
     * Upper bound checked by the plus button, copied from the item shown in the popup.
     */
    private int inventory;//商品库存
    /**
     * Optional session value; it is added to the detail request only when non-empty.
     */
    private String sessionId;
    private LinearLayout recordLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artcle_detail);
        // Views are looked up before initData starts the request, because the request callbacks
        // use titleView, webContainer, goodsListView and swipeRefreshLayout.
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        webContainer = (RelativeLayout) findViewById(R.id.id_rl_webview);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        goodsListView = (ListViewForScrollView) findViewById(R.id.id_list_goods);
        recordLayout = (LinearLayout) findViewById(R.id.id_record);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipelayout);
        // Passes this activity as the refresh listener, so a pull gesture reaches onRefresh below.
        SwipeRefreshUtils.setupSwipeRefresh(swipeRefreshLayout, this, this);
    }

    private void initData() {
        loadingDialog = LoadingDialog.create(this);
        goodsList = new ArrayList<>();
        reportId = getIntent().getStringExtra("reportId");
        sessionId = getIntent().getStringExtra("sid");
        LogUtils.logError("reportId==", reportId);
        // The dialog is shown only for the first load; refreshes rely on the swipe indicator,
        // although both callbacks dismiss the dialog every time.
        loadingDialog.show();
        loadRecordDetail();
    }

    /**
     * 请求档案报告详情的接口
     */
    private void loadRecordDetail() {
        String url = "http://api.service.example/json/ReportUserInfo.htm";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("sid", sessionId);
        }
        LogUtils.logError("档案报告详情接口url", url);
        NetworkRequest.postWithParams(RecordDetailActivity.this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("档案报告详情接口info", result);
                // A null result means the response could not be parsed; that case is only logged
                // and shows no toast.
                RecordDetailInfo recordDetailInfo = JsonUtils.fromJson(result, RecordDetailInfo.class);
                if (recordDetailInfo == null) {
                    LogUtils.logError("档案报告详情", "JSON解析失败");
                } else if (recordDetailInfo.body != null && recordDetailInfo.status.equals("1")) {
                    showRecordDetail(recordDetailInfo);
                } else {
                    ToastUtils.showShortToast(RecordDetailActivity.this, recordDetailInfo.msg);
                }
                // Runs after every branch, including a parse failure, so neither the dialog nor
                // the refresh spinner is left showing.
                loadingDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                // When the device is offline the spinner keeps turning for 2000 ms before it
                // stops; otherwise it stops at once. The toast and the dialog dismissal happen
                // immediately in both cases.
                if (!NetworkChecker.getInstance().isNetworkAvailable(RecordDetailActivity.this)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2000);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
                LogUtils.logError("档案报告详情接口error", "" + e.getMessage());
                ToastUtils.showShortToast(RecordDetailActivity.this, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 根据数据渲染页面
     */
    private void showRecordDetail(RecordDetailInfo recordDetailInfo) {
        // Clearing first means a refresh that returns no body, or a body without goods, leaves an
        // empty list rather than the goods from before.
        goodsList.clear();
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        if (recordDetailInfo.body.size() > 0) {
            // Only the first body entry is used; any later entries are ignored.
            RecordDetailInfo.BodyBean bodyBean = recordDetailInfo.body.get(0);
            renderContent(bodyBean);
            // The content is already rendered, so a body without goods still shows its page, with
            // an empty list and without the listener set below.
            if (bodyBean.goodsList == null || bodyBean.goodsList.size() == 0) {
                return;
            }
            goodsList.addAll(bodyBean.goodsList);
            // The adapter is created once and bound to the same goodsList instance; later renders
            // change that list in place and only notify.
            if (goodsAdapter == null) {
                goodsAdapter = new GoodsListAdapter(RecordDetailActivity.this, goodsList);
                goodsListView.setAdapter(goodsAdapter);
            } else {
                goodsAdapter.notifyDataSetChanged();
            }
        }

        if (goodsAdapter != null) {
            goodsAdapter.setListener(new GoodsListAdapter.GoodsClickListener() {
                @Override
                public void onClick(View v, int position) {
                }
            });
        }
    }

    /**
     * 购买商品popupWindow确认
     */
    private void showAddCartPopupOnce(View contentView, RecordDetailInfo.GoodsListBean itemData) {
        // A call made while a popup is open is ignored until the dismiss listener clears the flag.
        if (!isPopupShowing) {
            isPopupShowing = true;
            showAddCartPopup(contentView, itemData);
        }
    }

    /**
     * 购买商品popupWindow
     */
    private void showAddCartPopup(View contentView, final RecordDetailInfo.GoodsListBean itemData) {
        // Each call builds a new PopupWindow; the field always points to the latest one, which
        // dismissPopup closes.
        popupWindow = new PopupWindow(RecordDetailActivity.this);
        View view = getLayoutInflater().inflate(R.layout.popup_addcart, null);
        View popView = view.findViewById(R.id.id_view);
        RelativeLayout rllPopup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        TextView goodsName = (TextView) view.findViewById(R.id.tv_spec_name);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.ll_goods_delete);
        TextView goodsPrice = (TextView) view.findViewById(R.id.tv_shopping_price);

        // The close area and the overlay view both go through dismissPopup, which also undims the
        // activity window.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        TextView confirmOrderTv = (TextView) view.findViewById(R.id.tv_confirm_order);
        confirmOrderTv.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                LogUtils.logError("price",""+itemData.current_price);
                LogUtils.logError("goodsName",""+itemData.goods_name);
                LogUtils.logError("goodsId",""+itemData.gid);
                LogUtils.logError("totlePrice",""+itemData.goods_price);
                // The quantity text is read at submit time, so a value typed by hand replaces
                // goodsNum, and an empty field keeps the last value. Text that is not an int
                // throws NumberFormatException from Integer.valueOf.
                String countText = ((EditText) view.findViewById(R.id.et_goodsdetail_num)).getText().toString();
                if (!TextUtils.isEmpty(countText)) {
                    goodsNum = Integer.valueOf(countText);
                }
                oneKeyPurchase(itemData);
            }
        });
        goodsPrice.setText("" + itemData.current_price);
        goodsName.setText(itemData.goods_name);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets touches outside
        // the popup and the back key dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        rllPopup.startAnimation(AnimationUtils.loadAnimation(RecordDetailActivity.this, R.anim.activity_translate_in));
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // Called after the popup is shown; it resets goodsNum to 1 and writes that value into the
        // quantity field.
        setPopupFunction(view, itemData);
        // Fires for every way the popup closes, including outside touches that bypass
        // dismissPopup, so the guard flag is always cleared.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopupShowing = false;
            }
        });
    }

    /**
     * 关闭popupwindow
     */
    private void dismissPopup() {
        popupWindow.dismiss();
        ActivityAnimUtils.undimWindow(RecordDetailActivity.this);
    }

    /**
     * 一键购买接口
     */
    private void oneKeyPurchase(RecordDetailInfo.GoodsListBean itemData) {
        // Falls back to 0 when no uid is stored; like every other value, it is sent as a string.
        long uId = SpUtils.getLong("uid", 0, this);
        loadingDialog.show();

        String url = "http://api.service.example/json/oneKeyForSale.htm";
        LogUtils.logError("一键购买url", url);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uId + "");
        params.put("goodsId", itemData.gid + "");
        params.put("count", goodsNum + "");
        params.put("price", itemData.current_price + "");
        params.put("gsp", "");
        // gsp is always sent empty, and buyType is passed on exactly as the goods item holds it.
        params.put("buyType", itemData.buy_type);
        LogUtils.logError("uid", uId + "");
        LogUtils.logError("goodsId", itemData.gid + "");
        LogUtils.logError("count", goodsNum + "");
        LogUtils.logError("price", itemData.current_price + "");
        LogUtils.logError("gsp", "");
        LogUtils.logError("buyType", itemData.buy_type);
        NetworkRequest.postWithParams(RecordDetailActivity.this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("一键购买", result);
                // The response is parsed first as OrderConfirmationInfo and, if that fails, as
                // SimpleInfo so that its msg can be shown; if both fail nothing is shown, but the
                // dialog is still dismissed.
                OrderConfirmationInfo info = JsonUtils.fromJson(result, OrderConfirmationInfo.class);
                if (info == null) {
                    SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
                    if (simpleInfo != null) {
                        ToastUtils.showShortToast(RecordDetailActivity.this, simpleInfo.msg);
                    }
                } else {
                    // A successful order only closes the popup; any other status keeps the popup
                    // open and shows the server's message.
                    if (info.status.equals("1")) {
                        dismissPopup();
                    } else {
                        ToastUtils.showShortToast(RecordDetailActivity.this, info.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                ToastUtils.showShortToast(RecordDetailActivity.this, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 按钮点击监听事件处理
     */
    private void setPopupFunction(View view, RecordDetailInfo.GoodsListBean itemData) {
        inventory = itemData.goods_inventory;
        // Each popup starts at quantity 1, whatever was chosen in an earlier popup.
        goodsNum = 1;
        LogUtils.logError("商品库存 size ===", inventory + "");
        LogUtils.logError("商品库存 goodsNum ===", goodsNum + "");
        Button navButton = (Button) view.findViewById(R.id.btn_goodsdetail_addcart_add);
        final EditText numberEdit = (EditText) view.findViewById(R.id.et_goodsdetail_num);
        final Button minusButton = (Button) view.findViewById(R.id.btn_goodsdetail_addcart_minus);
        // Uses the same view id as goodsPrice in showAddCartPopup, so the price text is set a
        // second time to the same value.
        TextView tvTotalMassage = (TextView) view.findViewById(R.id.tv_shopping_price);
        tvTotalMassage.setText("" + itemData.current_price);
        numberEdit.setText(String.valueOf(goodsNum));
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts up only while below stock. With inventory 3, presses take the quantity
                // 1→2→3, and the next press shows the out-of-stock toast. With inventory 0 or
                // less, the first press shows the toast. This branch uses the field, not the text,
                // so a hand-typed value counts only once minus or confirm reads it.
                if (goodsNum < inventory) {
                    goodsNum += 1;
                    numberEdit.setText(String.valueOf(goodsNum));
                    if (goodsNum > 1) {
                        minusButton.setBackgroundResource(R.drawable.left_reduce_select);
                    }
                } else {
                    ToastUtils.showShortToast(RecordDetailActivity.this, "商品库存不足");
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text again first so a typed quantity is used; the floor is 1. Field
                // "5" gives 4, and field "1" stays 1 and switches to the unselected background.
                if (!TextUtils.isEmpty(numberEdit.getText().toString())) {
                    goodsNum = Integer.valueOf(numberEdit.getText().toString());
                }
                if (goodsNum > 1) {
                    goodsNum -= 1;
                }
                if (goodsNum <= 1) {
                    minusButton.setBackgroundResource(R.drawable.left_reduce_notselect);
                }
                numberEdit.setText(String.valueOf(goodsNum));
            }
        });
    }

    /**
     * 渲染详情页
     */
    private void renderContent(RecordDetailInfo.BodyBean bodyBean) {
        // The old WebView is taken out of the container and destroyed before a new one is built,
        // so the container only ever holds one.
        titleView.setText(bodyBean.title);
        if (webView != null) {
            webContainer.removeView(webView);
            webView.destroy();
        }
        webView = new WebView(RecordDetailActivity.this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDomStorageEnabled(true);
        // Encoding the UTF-8 bytes as Base64 and passing "base64" as the encoding lets non-ASCII
        // text and characters such as '#' and '%' reach loadData unaltered.
        webView.loadData(Base64.encodeToString(bodyBean.content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
        webView.setWebViewClient(new WebViewClient() {
            // 覆盖链接的另一种方式
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is passed through NetworkRequest.toPageUrl and
                // loaded in this same WebView; returning true stops the default handling.
                view.loadUrl(NetworkRequest.toPageUrl(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        webContainer.addView(webView);
    }

    /**
     * 绑定监听事件
     */
    private void bindListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps only log the gid at that position.
                LogUtils.logError("买买买ID", "" + goodsList.get(position).gid);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity销毁的时候移除webView
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The refresh request is posted 500 ms later on a Handler created here on the calling
        // thread's looper, and it reuses the same reportId and sessionId.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRecordDetail();
            }
        }, 500);
    }
}
