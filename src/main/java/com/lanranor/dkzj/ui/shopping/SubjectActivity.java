/*
 * Shows a paged list of entries fetched by POST: page 1 is requested on start and on
 * pull-to-refresh, and each later page is requested when the list is scrolled to its footer and
 * comes to rest. onCreate finds the views, shows a loading dialog, starts the first request and
 * then wires the listeners. The fields currentPage, canLoad, totalRows and totalPage are shared by
 * the scroll listener and the request callbacks to pick which page to ask for and to keep one
 * load-more request at a time. A page-1 response replaces the list and its adapter, and later
 * pages are appended. Tapping an entry opens a detail screen with that entry's ids, title and
 * image.
 */
package com.lanranor.dkzj.ui.shopping;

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
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SubjectInfo;
import com.lanranor.dkzj.ui.adapter.SubjectAdapter;
import com.lanranor.dkzj.ui.trylist.InformationDetailActivity;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubjectActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private ImageView backButton;
	private TextView titleView;
	// listview底部布局
	private View footerView;
	/**
	 * loadMoreImage shows the animated loading indicator while a next page is requested; endImage
	 * stays visible throughout.
	 */
	private ImageView loadMoreImage, endImage;

	private SubjectInfo subjectInfo;
	private SubjectAdapter adapter;
	private ArrayList<SubjectInfo.Objs> items;// 总数据集
	/**
	 * Pages count from 1, and page 1 is the only value that makes a response replace the list
	 * instead of appending to it.
	 */
	private int currentPage = 1;
	private boolean canLoad = true;// 是否可以去请求数据，防止发多次请求
	private long totalRows;// 总行数
	private long totalPage;// 总页数
	private boolean isFlinging = false;// 是否处于手指滑动状态
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);

		// Views are looked up first because the request callbacks and listeners use listView,
		// swipeRefresh and loadMoreImage.
		initViews();
		initData();
		bindListeners();
	}

	private void initViews() {

		swipeRefresh = (SwipeRefreshLayout) findView(R.id.id_swipelayout_subject);
		listView = (ListView) findView(R.id.lv_waitpay_commodity);
		backButton = (ImageView) findView(R.id.im_fanhui);
		titleView = (TextView) findView(R.id.tv_Overall_title);
		
		titleView.setText("亲友福利");
		SwipeRefreshUtils.setupSwipeRefresh(swipeRefresh, this, this);
		// listview底部提示布局
		footerView = View.inflate(this, R.layout.home2_list_footer, null);

		footerView.setClickable(false);
		footerView.setVisibility(View.VISIBLE);
		endImage = (ImageView) footerView.findViewById(R.id.home2_end); // 底部提示布局
		loadMoreImage = (ImageView) footerView
				.findViewById(R.id.home2_load_more);// 底部提示“加载中”

		Glide.with(this).load(R.drawable.loading_more)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(loadMoreImage);

		endImage.setVisibility(View.VISIBLE);
		loadMoreImage.setVisibility(View.INVISIBLE);
		// The footer is added before any adapter is set, which older ListView versions require for
		// addFooterView.
		listView.addFooterView(footerView);

	}

	private void initData() {
		items = new ArrayList<SubjectInfo.Objs>();
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		loadData(); // 请求数据
	}

	private void loadData() {

		Map<String, Object> jsonObject = new HashMap<String, Object>();
		jsonObject.put("type", "them");
		jsonObject.put("currentPage", currentPage);
		String urlString = "http://api.shop.example/json/meteDateListV2.htm";
		LogUtils.logError("专题url", urlString);
		NetworkRequest.postWithParams(this, urlString, jsonObject,
				new NetworkRequest.Callback() {

					@Override
					public void onSuccess(String result) {
						// currentPage chooses the path: 1 means a first load or a refresh, so
						// items are cleared and a new adapter is built; any higher page is
						// appended to the existing adapter.
						if (currentPage == 1) { // 首次和刷新加载
							LogUtils.logError("专题result", result);
							items.clear();

							subjectInfo = JsonUtils.fromJson(result,
									SubjectInfo.class);

							if (subjectInfo == null) {
								LogUtils.logError("Json解析失败", "专题");
							} else {
								updatePaging(subjectInfo);// 更新页数
								// Only the first element of body is read; its objs are the rows of
								// the page.
								items.addAll(subjectInfo.body.get(0).objs);
								adapter = new SubjectAdapter(items,
										SubjectActivity.this);
								listView.setAdapter(adapter);
							}
						} else { // 加载更多
							LogUtils.logError("专题result", result);
							SubjectInfo info1 = JsonUtils.fromJson(result,
									SubjectInfo.class);
							if (info1 == null) {
								LogUtils.logError("更多Json解析失败", "专题");
							} else {
								items.addAll(info1.body.get(0).objs);
								adapter.notifyDataSetChanged();
							}
							// canLoad is set back to true here because only the load-more path
							// clears it.
							canLoad = true;
						}
						loadingDialog.dismiss();
						swipeRefresh.setRefreshing(false);
					}

					@Override
					public void onFailure(Exception e, String msg) {
						// A failed load-more is rolled back so the next scroll to the bottom asks
						// for the same page again. For example, if the request for page 3 fails,
						// currentPage goes back to 2, while page 1 stays 1.
						if (currentPage > 1) {
							currentPage -= 1;
						}
						canLoad = true;
						loadingDialog.dismiss();
						swipeRefresh.setRefreshing(false);
						LogUtils.logError("专题列表", msg);
						ToastUtils.showShortToast(SubjectActivity.this, msg);
					}
				});
	}

	/**
	 * 更新总数和总页数
	 */
	private void updatePaging(SubjectInfo info1) {
		// A totalRows of 0 keeps the scroll listener from ever requesting more pages.
		totalRows = info1.body.get(0).rows;
		totalPage = info1.body.get(0).totalPage;
	}

	/**
	 * 页面监听
	 */
	private void bindListeners() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 静止
					isFlinging = false;

					// getCount includes the footer row, so this holds when the footer is on
					// screen. With 10 items the count is 11, and it fires when the last visible
					// position is 10.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

						// Example with totalPage 3: at currentPage 2 the page becomes 3 and a
						// request is sent; back at 3, 3 < 3 fails, and the else branch hides the
						// loading image.
						if (canLoad && totalRows != 0 && currentPage < totalPage) {
							loadMoreImage.setVisibility(View.VISIBLE);
							LogUtils.logError("msg", "加载更多" + currentPage
									+ "次");
							currentPage += 1;
							canLoad = false;
							loadData();
						} else if (canLoad && currentPage == totalPage) { // 最后一页
							loadMoreImage.setVisibility(View.INVISIBLE);
						}
						break;
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触屏状态
					LogUtils.logError("手指状态", "加载更多");
					isFlinging = true;

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 惯性状态
					LogUtils.logError("惯性状态", "加载更多");
					isFlinging = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 条目点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bound on items.size() drops taps on the footer, whose position equals
				// items.size().
				if (items != null && items.size() > 0 && position < items.size()) {
					SubjectInfo.Objs info = items.get(position);
					// The ids are turned into strings by concatenation before they are passed as
					// extras.
					String mid = "" + info.mid;
					String artcleId = "" + info.artcleId;
					Intent intent = new Intent(SubjectActivity.this,
							InformationDetailActivity.class);
					intent.putExtra("mid", mid);
					intent.putExtra("artcleId", artcleId);
					intent.putExtra("title", info.mName);
					intent.putExtra("img", info.img);
					startActivity(intent);
				}
			}

		});
		// 点击返回键
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onRefresh() {
		// The reload waits 500 ms, then resets to page 1 so the response rebuilds the list. No
		// loading dialog is shown here; the swipe spinner is stopped by the request callbacks.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				loadData();
			}
		}, 500);
	}



}
