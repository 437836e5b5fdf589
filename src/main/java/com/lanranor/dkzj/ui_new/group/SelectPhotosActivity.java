/*
 * Shows a paged list of photos from the server, lets the user pick one, posts that choice to the
 * server and hands the picked URL back to the caller as the activity result. Every page goes
 * through loadPhotos and then handlePhotoInfo: page 1 replaces the list and attaches a new
 * adapter, and each later page is appended. The scroll listener, the refresh handler and the
 * network callbacks all share currentPage, totalPage and hasMore. hasMore blocks a second
 * next-page request until a page has been handled.
 */
package com.lanranor.dkzj.ui_new.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PhotoListInfo;
import com.lanranor.dkzj.ui.adapter.PhotoListAdapter;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPhotosActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private TextView titleText;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Rows shown by the adapter and indexed by onItemClick; on page 1 it becomes the server's list
     * object, and later pages are appended to that same object.
     */
    private List<PhotoListInfo.ListBean> photoList;
    private PhotoListAdapter adapter;

    private View footerView;
    private ImageView endImage;
    private ImageView loadMoreImage;

    /**
     * 1-based page sent to the server; the scroll listener increments it before requesting, and
     * refresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Page count from the last handled response; the scroll listener stops requesting once
     * currentPage reaches it.
     */
    private int totalPage;
    /**
     * Cleared when a next-page request starts and when a request fails; set back to true only
     * after handlePhotoInfo handles a page.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_img);

        // initViews must run first, because the callbacks started by initData use refreshLayout
        // and listView.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_img);
        listView = (ListView) findView(R.id.id_list_img);
        titleText.setText("图片库");

        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
        initFooter();
    }

    /**
     * The footer holds an end marker and an animated loading image loaded through Glide; both
     * start invisible, and the paging code toggles them. The footer view itself is set GONE here.
     */
    private void initFooter() {
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.GONE);
        endImage = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreImage = (ImageView) footerView.findViewById(R.id.home2_load_more);
        Glide.with(App.getContext())
                .load(R.drawable.loading_more)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(loadMoreImage);

        endImage.setVisibility(View.INVISIBLE);
        loadMoreImage.setVisibility(View.INVISIBLE);
        // The footer adds one row, so the ListView count is photoList.size() + 1; onItemClick
        // relies on this.
        listView.addFooterView(footerView);
    }

    private void initData() {
        photoList = new ArrayList<>();

        loadingDialog.show();
        loadPhotos();
    }

    /**
     * Posts type 0 and the current page; whatever the outcome, both callbacks dismiss the loading
     * dialog and stop the refresh spinner.
     */
    public void loadPhotos(){
        Map<String,Object> plist = new HashMap<>();
        plist.put("type", 0);
        plist.put("currentPage", currentPage);
        String url = "http://api.example/json/getPhotoByType.htm";
        LogUtil.logError("获取目标图片url", url);

        HttpRequest.postWithParams(this, url, plist, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                PhotoListInfo infoEntity = JsonParser.fromJson(result, PhotoListInfo.class);
                if (infoEntity == null) {
                    LogUtil.logError("获取目标图片info", "JSON解析失败");
                } else if (!"1".equals(infoEntity.status) || infoEntity.body == null || infoEntity.body.size() <=0) {
                    ToastUtils.showShortToast(SelectPhotosActivity.this, infoEntity.msg);
                } else {
                    handlePhotoInfo(infoEntity);
                }

                loadingDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtil.logError("获取目标图片error", "" + e);
                ToastUtils.showShortToast(SelectPhotosActivity.this, msg);

                // Stops further paging until a later successful load sets hasMore again.
                hasMore = false;
                loadingDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Only the first body element is read. Example: page 1 swaps in a new list and adapter, while
     * page 3 of 5 appends its rows after the rows of pages 1 and 2.
     */
    public void handlePhotoInfo(PhotoListInfo info) {
        final PhotoListInfo.BodyBean bodyBean = info.body.get(0);
        setPageInfo(bodyBean);

        if (currentPage == 1) {
            photoList = bodyBean.list;
            adapter = new PhotoListAdapter(this, photoList);
            listView.setAdapter(adapter);
            hasMore = true;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photoList.addAll(bodyBean.list);
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                    // After an append, the footer switches from the loading image to the end
                    // marker.
                    endImage.setVisibility(View.VISIBLE);
                    loadMoreImage.setVisibility(View.INVISIBLE);

                    hasMore = true;
                }
            });
        }
    }

    /**
     * A null body leaves totalPage at its previous value.
     */
    private void setPageInfo(PhotoListInfo.BodyBean bodyBean) {
        if(bodyBean == null)
            return;

        totalPage = bodyBean.totalPage;
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to photoList.size() is the footer row, so it is ignored.
        if(position < photoList.size()){
            final String imageUrl = photoList.get(position).url;
            loadingDialog.show();
            setUpBackImage(imageUrl);
        }
    }

    /**
     * Sends the stored uid (0 when none is stored) and the chosen URL. On status "1" it returns
     * RESULT_OK with isGoal=true and imgUrl, then closes. Any other status shows msg. The finally
     * block dismisses the dialog on every success path, including a JSON error.
     */
    private void setUpBackImage(final String imageUrl){
        Map<String, Object> plist = new HashMap<>();
        plist.put("uid", SpUtils.getLong("uid", 0, SelectPhotosActivity.this));
        plist.put("url", imageUrl);
        String url = "http://api.example/json/setUpBackImge.htm";
        HttpRequest.postWithParams(this, url, plist, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("选择图片", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    String status = jsonObject.getString("status");
                    if("1".equals(status)) {
                        Intent intent = new Intent();
                        intent.putExtra("isGoal", true);
                        intent.putExtra("imgUrl", imageUrl);
                        setResult(RESULT_OK, intent);

                        finish();
                    }else{
                        ToastUtils.showShortToast(SelectPhotosActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtil.logError("选择图片", e.getMessage());
                ToastUtils.showShortToast(SelectPhotosActivity.this, msg);

                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // True when the footer row is visible. Example: with 20 photos getCount() is 21,
                // so the check passes when position 20 shows.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    LogUtil.logError("当前页 ===", currentPage + " ; 总页数==="+totalPage);
                    // Example: with currentPage 2 and totalPage 3, page 3 is requested; at page 3
                    // nothing more is requested.
                    if(hasMore && currentPage < totalPage) {
                        // Cleared before the request so that further idle events cannot send a
                        // duplicate request.
                        hasMore = false;
                        endImage.setVisibility(View.INVISIBLE);
                        loadMoreImage.setVisibility(View.VISIBLE);
                        currentPage++;
                        loadPhotos();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is only allowed while the list sits at its very top
        boolean enable = false;
        if (listView != null && listView.getChildCount() > 0) {
            boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
            // A top of 0 means the first row is not partly scrolled off, so refresh turns on only
            // at the exact top.
            boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }

        refreshLayout.setEnabled(enable);
    }

    @Override
    public void onRefresh() {
        // After 500 ms the list reloads from page 1, and handlePhotoInfo then rebuilds the list
        // and adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadPhotos();
            }
        }, 500);
    }

}
