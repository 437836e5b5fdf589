/*
 * Shows a paged list of dietitian reviews that grows as the user scrolls and can be refreshed by
 * pulling down or after a new review is posted. The screen reads the launching bundle, sets up the
 * list and footer, then loads page 1. Each load posts a request with `currentPage`. A successful
 * reply replaces the list (page 1) or appends to it (later pages). A failed later page rolls
 * `currentPage` back. `canLoadMore` keeps a second page request from starting while one is in
 * flight. From the "mavin" source, an add button opens `WriteActivity`, and a positive result
 * reloads page 1.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.CommentListInfo;
import com.lanranor.dkzj.ui.adapter.CommentListAdapter;
import com.app.utils.HttpRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh listener and click handler for the back and add buttons.
 */
public class CommentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

   private ListView listView;
   private Context context;
   private ImageView backButton,shareButton;
   private SwipeRefreshLayout swipeRefresh;

   private String userId;//营养家id
   /**
    * Logged-in user's id from `SpUtils`, 0 when none is stored; sent as the "keeper" value unless
    * the source is "mavin".
    */
   private long uid;
   /**
    * 1-based page of the next or last request. Reset to 1 for a refresh, raised by one for each
    * load-more.
    */
   private int currentPage = 1;
   private int totalPage, rows;//分页信息
   private String from;//标识来源
   private String tid = "";//发布点评跳转使用

   private List<CommentListInfo.ObjsBean> comments;
   private CommentListAdapter commentAdapter;

   private View footerView;
   private ImageView loadMoreImage, endImage;
   /**
    * Cleared when a load-more starts and set again when that page arrives or fails, so only one
    * page request runs at a time.
    */
   private boolean canLoadMore = true;

   private LinearLayout emptyLayout;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_comment_list);
      context = this;
      initViews();
      initData();
      setListeners();
   }

   /**
    * Must run before `initData`, because `loadComments` reads `from`, `userId` and `uid`, which
    * are set here.
    */
   private void initViews() {
      swipeRefresh = findView(R.id.id_swipe_comment);
      SwipeRefreshUtils.setupSwipeRefresh(swipeRefresh, context, this);
      listView = findView(R.id.id_list_comment);
      backButton = findView(R.id.im_fanhui);
      ((TextView) findView(R.id.tv_Overall_title)).setText("营养师点评");
      // The footer is added here, before any adapter is set in `showComments`, since older
      // `ListView` versions only accept footers before `setAdapter`.
      addFooter();
      uid = SpUtils.getLong("uid", 0, this);
      Bundle bundle = getIntent().getBundleExtra("bundle");
      if (bundle != null) {
         tid = bundle.getString("tid");
         userId = bundle.getString("userId");
         from = bundle.getString("from");
         LogUtil.logError("tid==", tid + " ;userId=" + userId + " ;from==" + from);
      }
      // Only the "mavin" source shows the add button. Otherwise `shareButton` stays null, which
      // `setListeners` checks.
      if ("mavin".equals(from)){
         shareButton = findView(R.id.im_share);
         shareButton.setImageResource(R.drawable.tiajia);
         shareButton.setVisibility(View.VISIBLE);
      }
      emptyLayout = findView(R.id.id_ll_bg);
   }

   /**
    * 设置数据为空时的页面样式
    *
    * @param visibility 空数据布局的可见性
    */
   private void setEmptyState(int visibility) {
      // Values other than `GONE` and `VISIBLE`, such as `INVISIBLE`, leave both views unchanged.
      if (visibility == View.GONE) {
         emptyLayout.setVisibility(View.GONE);
         listView.setVisibility(View.VISIBLE);
      } else if (visibility == View.VISIBLE) {
         emptyLayout.setVisibility(View.VISIBLE);
         listView.setVisibility(View.GONE);
      }
   }

   /**
    * 添加footerView
    */
   private void addFooter() {
      footerView = View.inflate(this, R.layout.home2_list_footer, null);
      footerView.setVisibility(View.VISIBLE);
      footerView.setClickable(false);
      footerView.setEnabled(false);
      endImage = (ImageView) footerView.findViewById(R.id.home2_end);
      loadMoreImage = (ImageView) footerView.findViewById(R.id.home2_load_more);
      // Loads the loading-more drawable through Glide so the `ImageView` can play it.
      Glide.with(this).load(Integer.valueOf(R.drawable.loading_more))
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(loadMoreImage);
      endImage.setVisibility(View.INVISIBLE);
      loadMoreImage.setVisibility(View.INVISIBLE);
      listView.addFooterView(footerView);
   }

   private void initData() {
      comments = new ArrayList<>();
      loadComments();
   }

   /**
    * 获取点评列表
    */
   private void loadComments() {
      Map<String, Object> params = new HashMap<>();
      // From "mavin", the reviews belong to the passed `userId`. Otherwise they belong to the
      // logged-in `uid`, and `tid` is reread from a plain intent extra, replacing any value from
      // the bundle.
      if ("mavin".equals(from)){
         params.put("keeper", userId);
      }
      else {
         tid = getIntent().getStringExtra("tid");
         params.put("keeper", uid);
      }
      params.put("status", "1");
      params.put("type", "1");
      // Both the first load and every refresh or load-more go through here, and only `currentPage`
      // tells them apart.
      params.put("currentPage", currentPage);
      LogUtil.logError("点评列表url", "http://api.health.example/json/postingList.htm");
      HttpRequest.postWithParams(this, "http://api.health.example/json/postingList.htm", params, new HttpRequest.HttpCallback() {
         @Override
         public void onSuccess(String result) {
            LogUtil.logError("点评列表info", result);
            CommentListInfo info = JsonUtils.fromJson(result, CommentListInfo.class);
            // A reply that cannot be parsed shows the empty layout even on a later page, hiding
            // rows that were already loaded.
            if (info == null) {
               LogUtil.logError("点评列表info", "JSON解析失败");
               setEmptyState(View.VISIBLE);
            } else if ("1".equals(info.status) && info.body != null) {
               setPaging(info);
               showComments(info);
            } else {
               setEmptyState(View.VISIBLE);
               ToastUtils.showShortToast(context, info.msg);
            }
            // Runs on every success branch, so a pull-to-refresh spinner always stops.
            swipeRefresh.setRefreshing(false);
         }

         @Override
         public void onFailure(Exception e, String errorMsg) {
            // A failed load-more undoes the page step. For example, a failure while fetching page
            // 3 sets `currentPage` back to 2 and re-enables scrolling, so the next idle scroll
            // retries page 3. A failed first page shows the empty layout.
            if (currentPage > 1) {
               currentPage--;
               canLoadMore = true;
               loadMoreImage.setVisibility(View.INVISIBLE);
            } else {
               setEmptyState(View.VISIBLE);
            }
            LogUtil.logError("点评列表error", "" + e);
            ToastUtils.showShortToast(CommentListActivity.this, errorMsg);
            swipeRefresh.setRefreshing(false);
         }
      });
   }

   /**
    * 获取分页信息
    *
    * @param info 点评列表实体类
    */
   private void setPaging(CommentListInfo info) {
      // Paging values come only from the first body element. An empty body leaves the previous
      // `totalPage` in place.
      if (info.body.size() <= 0) return;
      totalPage = info.body.get(0).totalPage;
      rows = info.body.get(0).rows;
   }

   /**
    * 截取点评实体类中的点评信息并且显示
    *
    * @param info 点评列表实体类
    */
   private void showComments(CommentListInfo info) {
      if (info.body.size() > 0) {
         final List<CommentListInfo.ObjsBean> a = info.body.get(0).objs;
         if (a == null) {
            setEmptyState(View.VISIBLE);
         } else {
            if (a.size() <= 0) setEmptyState(View.VISIBLE);
            else setEmptyState(View.GONE);
            // Page 1 rebuilds the list and creates a new adapter. Later pages append to the same
            // `comments` list and notify the existing adapter. The end image is then shown, and
            // the scroll handler keeps or hides it by `totalPage`.
            if (currentPage == 1) {
               comments.clear();
               comments.addAll(a);
               listView.setAdapter(commentAdapter = new CommentListAdapter(this, comments));
            } else {
               if (commentAdapter != null) {
                  runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        comments.addAll(a);
                        commentAdapter.notifyDataSetChanged();
                        endImage.setVisibility(View.VISIBLE);
                        loadMoreImage.setVisibility(View.INVISIBLE);
                        canLoadMore = true;
                     }
                  });
               }
            }
         }

      }
   }

   /**
    * 设置监听
    */
   private void setListeners() {
      backButton.setOnClickListener(this);
      if (shareButton != null){
         shareButton.setOnClickListener(this);
      }
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the footer gives `position == comments.size()`. For example, with 5 rows the
            // footer is position 5 and is ignored here.
            if (comments != null && comments.size() > 0 && position < comments.size()) {
               openDetail(position);
            }
         }
      });
      listView.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
            // `getCount()` includes the footer, so this is true once the footer is the last
            // visible row after scrolling stops.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
               // For example, with `totalPage` 3 and `currentPage` 3, no request is made and the
               // footer is hidden instead.
               if (canLoadMore && currentPage < totalPage) {
                  canLoadMore = false;
                  footerView.setVisibility(View.VISIBLE);
                  endImage.setVisibility(View.GONE);
                  loadMoreImage.setVisibility(View.VISIBLE);
                  currentPage++;
                  loadComments();
               } else {
                  footerView.setVisibility(View.GONE);
                  endImage.setVisibility(View.VISIBLE);
                  loadMoreImage.setVisibility(View.GONE);
               }
            }
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Pull-to-refresh is enabled only when the first row's top edge is at the list top.
            // This keeps the gesture from firing while the user scrolls back up through the list.
            boolean enable = false;
            if (listView != null && listView.getChildCount() > 0) {
               // check if the first item of the list is visible
               boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
               // check if the top of the first item is visible
               boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
               // enabling or disabling the refresh layout
               enable = firstItemVisible && topOfFirstItemVisible;
            }
            swipeRefresh.setEnabled(enable);
         }
      });
   }

   /**
    * Passes the tapped review's author image, name, time and text as separate extras instead of
    * the bean itself.
    */
   private void openDetail(int position) {
      CommentListInfo.ObjsBean objsBean = comments.get(position);
      Intent intent = new Intent(context, CommentListDetailActivity.class);
      intent.putExtra("userImg", objsBean.sendUser.userImg);
      intent.putExtra("userName", objsBean.sendUser.trueName);
      intent.putExtra("addTime", objsBean.addTime);
      intent.putExtra("context", objsBean.context);
      startActivity(intent);
   }

   /**
    * Used both to start `WriteActivity` and to match its result in `onActivityResult`.
    */
   private static final int requestCode = 1;
   @Override
   public void onClick(View v) {
      Intent intent;
      switch (v.getId()) {
         case R.id.im_fanhui:
            finish();
            break;
         case R.id.im_share:
            intent = new Intent(CommentListActivity.this, WriteActivity.class);//发布点评
            intent.putExtra("from", "mavin");
            intent.putExtra("userId", userId);
            intent.putExtra("tid", tid);
            startActivityForResult(intent, requestCode);
            break;
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Reloads only when `WriteActivity` returns OK with `isComment` set to true. A cancelled or
      // unchanged result keeps the current list.
      if (requestCode == CommentListActivity.requestCode && resultCode == RESULT_OK && data != null){
         Boolean isComment = data.getBooleanExtra("isComment", false);/*判断是否刷新点评列表*/
         LogUtil.logError("发布点评完返回isComment==", isComment + "");
         if (isComment) {
            currentPage = 1;
            loadComments();
         }
      }
   }

   @Override
   public void onRefresh() {
      // The refresh restarts from page 1 half a second after the pull. `loadComments` then stops
      // the spinner on success or failure.
      new Handler().postDelayed(new Runnable() {
         public void run() {
            currentPage = 1;
            loadComments();
         }
      }, 500); // Delay in millis
   }
}
