/*
 * Shows a full-screen dialog listing gallery photos fetched from a server page by page, with
 * pull-to-refresh and loading of more pages at the end of the list. The constructor builds the
 * dialog, the list and its footer; loadPhotos requests the current page, and showPhotos replaces
 * the list for page 1 or appends to it for later pages, then shows the dialog. When scrolling
 * stops on the last row, page is advanced and loaded while it is below totalPage, and a refresh
 * resets to page 1 after 500 ms. Tapping a photo dismisses the dialog and passes the photo to the
 * listener, unless clearListener has dropped it.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.R;
import app.home.PhotoListListener;
import com.lanranor.dkzj.info.PhotoListInfo;
import com.lanranor.dkzj.ui.adapter.PhotoListAdapter;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoSecectDialogPresenterImpl implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * 1-based page number sent with the next request; load-more increments it before calling
     * loadPhotos, and a refresh resets it to 1.
     */
    private int page = 1;
    private List<PhotoListInfo.ListBean> photoList;
    /**
     * Blocks overlapping load-more requests: cleared when a request starts, set again after a
     * later page is appended or on refresh, and left false after a network failure.
     */
    private boolean canLoadMore = true;
    /**
     * Page count from the latest successful response; while it is still 0, page >= totalPage
     * holds, so no load-more starts before the first page arrives.
     */
    private int totalPage;
    private View footerView;
    private ImageView endImage;
    private ImageView loadMoreImage;
    public LoadingDialog loadingHelper;
    private View rootView;
    private Dialog dialog;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private Activity activity;
    private PhotoListAdapter adapter;
    private PhotoListListener listener;

    /**
     * The dialog and its views are built here, but nothing is fetched until loadPhotos is called.
     */
    public PhotoSecectDialogPresenterImpl(Activity activity, PhotoListListener listener) {
        this.activity = activity;
        this.listener = listener;
        loadingHelper = LoadingDialog.create(activity);

        photoList = new ArrayList<>();

        initDialog();
    }

    private void initDialog() {
        // Inflated without a parent; showDialog later installs it as the dialog window's content.
        rootView = View.inflate(activity, R.layout.photo_select_dialog, null);
        listView = (ListView) rootView.findViewById(R.id.id_list_image);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_photo);
        dialog = new Dialog(activity, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = dialog.getWindow();
        // When the dialog has no window, the footer, refresh listener and list listeners are never
        // set up.
        if (dialogWindow != null) {
            View root = dialogWindow.getDecorView();
            root.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // MATCH_PARENT for both sides makes the dialog fill the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialogWindow.setAttributes(lp);

            initFooter();

            SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, activity, this);

            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);//设置上拉加载监听
        }

    }

    /**
     * Showing a dialog on a destroyed or finishing activity raises a window error, so both states
     * are checked first.
     */
    public void showDialog() {
        if (dialog != null && activity != null) {
            if (!activity.isDestroyed()) {
                if (!activity.isFinishing()) {
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // The content view is set after show(), on every call.
                    dialog.getWindow().setContentView(rootView);

                    dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
                }
            }
        }
    }


    /**
     * 获取图库图片
     */
    public void loadPhotos() {
        // Requests photos of type 0 for the current page; on both success and failure the loading
        // dialog is dismissed and the refresh spinner stops.
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("currentPage", page);
        LogUtils.logError("获取目标图片url", "http://gallery.example/json/getPhotoByType.htm");
        NetworkRequest.postWithParams(activity, "http://gallery.example/json/getPhotoByType.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                PhotoListInfo info = JsonUtils.fromJson(result, PhotoListInfo.class);
                // Success needs status "1" and a non-empty body; other replies only show the
                // server's msg, and a null result is only logged.
                if (info == null) {
                    LogUtils.logError("获取目标图片info", "JSON解析失败");
                } else if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {

                    showPhotos(info);

                } else {
                    ToastUtils.showShortToast(activity, info.msg);
                }

                loadingHelper.dismiss();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception e, String errMsg) {
                LogUtils.logError("获取目标图片error", e + "");
                ToastUtils.showShortToast(activity, errMsg);

                // After a failure, load-more stays off until onRefresh sets canLoadMore back to
                // true.
                footerView.setVisibility(View.GONE);
                canLoadMore = false;

                loadingHelper.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 展示图库
     */
    public void showPhotos(final PhotoListInfo info) {
        // Only the first body element is read; its totalPage replaces the stored page count.
        final PhotoListInfo.BodyBean body = info.body.get(0);
        if (body != null) {
            LogUtils.logError("photos url :page=" + page, "" + body.list);
            totalPage = body.totalPage;
            // Page 1 replaces the list and builds a new adapter, so a refresh drops rows that were
            // appended earlier.
            if (page == 1) {
                photoList.clear();
                photoList.addAll(body.list);
                adapter = new PhotoListAdapter(activity, photoList);
                listView.setAdapter(adapter);
            } else {
                // Later pages are appended on the UI thread; the footer then shows the end image
                // instead of the loading animation, and load-more is allowed again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoList.addAll(body.list);
                        adapter.notifyDataSetChanged();

                        endImage.setVisibility(View.VISIBLE);
                        loadMoreImage.setVisibility(View.INVISIBLE);

                        canLoadMore = true;
                    }
                });

            }
            // The dialog is shown after every page, including appended ones.
            showDialog();
        }
    }

    /**
     * After this, taps still dismiss the dialog but no photo is passed on.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog closes on any tap; the position check then skips the footer row, whose
        // position equals photoList.size().
        dialog.dismiss();
        if (photoList != null && position < photoList.size()) {
            PhotoListInfo.ListBean beanImage = photoList.get(position);
            if (listener != null) {
                listener.onPhotoItem(beanImage);
            }
        }
    }

    /**
     * 底部加载更多的布局
     */
    private void initFooter() {
        // The footer stays hidden until a load-more starts; its loading image is an animated
        // drawable loaded through Glide.
        footerView = View.inflate(activity, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.GONE);
        endImage = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreImage = (ImageView) footerView.findViewById(R.id.home2_load_more);
        Glide.with(activity)
                .load(R.drawable.loading_more)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(loadMoreImage);
        endImage.setVisibility(View.INVISIBLE);
        loadMoreImage.setVisibility(View.INVISIBLE);

        // The footer is added here, before showPhotos sets the adapter, which older ListView
        // versions require.
        listView.addFooterView(footerView);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // getCount includes the footer, so with 20 photos the count is 21, and the check passes
        // when the last visible position is 20.
        int lastVisiblePosition = absListView.getLastVisiblePosition();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePosition == absListView.getCount() - 1) {
            if (canLoadMore) {
                if (page >= totalPage) { // 最后一页了
                    footerView.setVisibility(View.GONE);
                } else {
                    // Clearing the flag before the request blocks a second load while one is
                    // pending; e.g. page 1 of 3 becomes a request for page 2.
                    canLoadMore = false;
                    footerView.setVisibility(View.VISIBLE);
                    endImage.setVisibility(View.GONE);
                    loadMoreImage.setVisibility(View.VISIBLE);
                    page += 1;
                    loadPhotos();
                }
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRefresh() {
        // new Handler() uses the looper of the thread running onRefresh; after 500 ms the page and
        // the load-more flag are reset and page 1 is fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                canLoadMore = true;
                loadPhotos();
            }
        }, 500);
    }

}
