/*
 * Loads a paged list of reports for a user from a server and shows them, or an empty image when
 * there are none. Page 1 replaces the list and stores the paging totals; later pages, requested
 * when the list is scrolled to the bottom, are appended. Pull-to-refresh goes back to page 1. The
 * fields currentPage, totalPage and canLoadMore are shared between the scroll listener, the
 * refresh handler and the request callbacks and keep only one next-page request in flight. Tapping
 * a row opens that report's detail screen.
 */
package com.lanranor.dkzj.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.util.DensityUtil;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.RecordInfo;
import com.lanranor.dkzj.ui.adapter.RecordAdapter;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui.group.RecordDetailActivity;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 档案报告列表页面
 */
public class RecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private View footerView;
	private ImageView loadMoreView;

	/* 是否为手动下拉刷新 */
	private boolean isPullRefresh;
	/**
	 * 网络访问辅助类;用来检查是否有网络
	 */
	private NetworkChecker loginChecker;
	/**
	 * 请求数据中的弹出框
	 */
	private LoadingDialog loadingHelper;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecordAdapter reportAdapter;
	/**
	 * 1 means the response replaces the list; any larger value means it is appended.
	 */
	private int currentPage = 1;// 当前页面;加载更多使用
	/**
	 * Filled only from a successful page 1, so until then it stays 0 and scrolling to the bottom
	 * requests nothing.
	 */
	private int totalPage;// 总页数
	private int pageSize;
	private int totalRows;
	private ImageView emptyView; // 空数据View
	/**
	 * Cleared just before a next-page request and set again when that request succeeds or fails,
	 * blocking duplicate requests while one is running.
	 */
	private boolean canLoadMore = true; // 滑动到底部是否可以加载更多
	private long currentUid;
	private String tid;
	private String userId;

	private ImageView loadEndView;// 没有更多了，图片
	/**
	 * The same list object is given to the adapter, so appending to it and notifying the adapter
	 * updates the rows.
	 */
	private List<RecordInfo.ReportUserInfoBean> reportUserInfos;
	private ListView listView;
	@Override
	protected View createView() {
		rootView = View.inflate(activity, R.layout.fragment_record, null);
		initViews(rootView);
		return rootView;
	}

	/**
	 * 初始化Views
	 */
	private void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.id_listview_record);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_record_swipelayout);
		emptyView = (ImageView)rootView.findViewById(R.id.id_report_null);
		footerView = View.inflate(activity, R.layout.home2_list_footer, null);
		footerView.setVisibility(View.VISIBLE);
		footerView.setClickable(false);
		footerView.setEnabled(false);
		loadEndView = (ImageView) footerView.findViewById(R.id.home2_end);
		loadMoreView = (ImageView) footerView.findViewById(R.id.home2_load_more);
		// The loading animation is loaded once; both footer images then start invisible until a
		// next-page load or the end is reached.
		Glide.with(activity).load(R.drawable.loading_more).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadMoreView);
		loadEndView.setVisibility(View.INVISIBLE);
		loadMoreView.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView); // 添加底部视图 必须在setAdapter前
		SwipeRefreshUtils.setupSwipeRefresh(swipeRefreshLayout,activity,this);
	}

	// 设置emptyView显示或隐藏
    // 如果list中有数据，要把emptyView隐藏
    // 有list为空显示emptyView
	private void setEmptyVisible(int visible){
		// Only 0 shows the empty image, and View.VISIBLE is 0 while View.GONE is 8, so showReports
		// passing View.GONE shows the list and View.VISIBLE shows the empty image.
		if(visible==0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

	}

	private void initSwipeRefresh(){
		swipeRefreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.main_color));
		swipeRefreshLayout.setSize(DensityUtil.dip2px(activity,50));
		//设置背景色，刷新框的背景色
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		//监听刷新回调
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	 /**
	 * 初始化Data
	 */
	@Override
	protected void initViews() {
		// Falls back to 0 when no uid is stored.
		currentUid = SpUtils.getLong("uid",0,activity);

		Bundle bundle = getArguments();
		// Without arguments both values are empty strings, so the request uses the stored uid and
		// sends no tid.
		tid = bundle != null ? bundle.getString("tid") : "";
		userId = bundle != null ? bundle.getString("userId") : "";

		LogUtils.logError("档案报告页面tid==",tid+" ;userId=" +userId);

		reportUserInfos = new ArrayList<>();
		loginChecker = NetworkChecker.getInstance();
		loadingHelper = LoadingDialog.create(activity);
		// The dialog shown here is dismissed by both the success and the failure callback.
		loadingHelper.show();
		loadReportList();
	}

	// 获取档案报告列表
	private void loadReportList() {
		Map<String, Object> params = new HashMap<String, Object>();
		// An explicit userId from the arguments wins over the stored uid.
		if (TextUtils.isEmpty(userId)){
			params.put("uid", currentUid);
		}else {
			params.put("uid", userId);
		}
		// A tid of "0" is treated the same as no tid.
		if (!TextUtils.isEmpty(tid) && !"0".equals(tid)){
			params.put("tid", tid);
		}
		params.put("currentPage", currentPage);
		String userReportUrl = "https://api.reports.example/json/userReport.htm";
		LogUtils.logError("健康报告页面url",userReportUrl);
		NetworkRequest.postWithParams(activity, userReportUrl, params, new NetworkRequest.Callback() {

			@Override
			public void onSuccess(String result) {
					LogUtils.logError("档案报告接口info", result);
					RecordInfo recordInfo = JsonUtils.fromJson(result, RecordInfo.class);
					// A null result from parsing shows the empty image instead of the list.
					if (recordInfo == null) {
						LogUtils.logError("档案报告接口info", "JSON解析失败");
						setEmptyVisible(0);
					} else {
						// Success needs a non-empty body and status "1"; anything else shows the
						// server's message and the empty image.
						if (recordInfo.body != null && recordInfo.body.size() > 0 && recordInfo.status.equals("1")) {
							if (currentPage == 1) {
								saveBodyInfo(recordInfo);
								showReports(recordInfo);
							} else {
								appendReports(recordInfo);
								canLoadMore = true; // 用于滑动到底部控制
								loadMoreView.setVisibility(View.INVISIBLE);
							}
						} else {
							ToastUtils.showShortToast(activity,recordInfo.msg);
							setEmptyVisible(0);
						}
					}
					// Stops the refresh spinner whichever branch ran above.
					swipeRefreshLayout.setRefreshing(false);

				loadingHelper.dismiss();// 关掉弹框
			}

			@Override
			public void onFailure(final Exception exception, final String message) {

				// 等联网失败或者刷新失败后才显示无数据图片

				if (loginChecker.isNetworkAvailable(activity) || !isPullRefresh) {// 有网络或不是手动刷新时立即处理
					LogUtils.logError("档案报告接口error", "" + exception.getMessage());
					ToastUtils.showShortToast(activity, "" + message);
					swipeRefreshLayout.setRefreshing(false);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeRefreshLayout.setRefreshing(false);
							LogUtils.logError("档案报告接口error", "" + exception.getMessage());
							ToastUtils.showShortToast(activity, "" + message);
						}
					}, 2000); // 延时后关闭刷新视图
				}
				// A failed first page shows the empty image; a failed next page keeps the list and
				// allows that page to be requested again.
				if (currentPage > 1) {
					// For example, a failed page 3 sets currentPage back to 2, so the next scroll
					// to the bottom asks for page 3 again.
					currentPage--;
					canLoadMore = true;
					loadMoreView.setVisibility(View.INVISIBLE);
				} else {
					setEmptyVisible(0);
				}
				loadingHelper.dismiss();//关掉弹框

			}
		});
	}

	private void saveBodyInfo(RecordInfo recordInfo) {
		// Paging totals come from the first body element and are read only on page 1, so that
		// page's totalPage governs later loads.
		RecordInfo.BodyBean recordBody = recordInfo.body.get(0);
		totalPage = recordBody.totalPage;
		pageSize = recordBody.pageSize;
		totalRows = recordBody.rows;
	}

	// 追加档案报告
	private void appendReports(RecordInfo reportInfo) {
		// Relies on the adapter created by showReports for page 1.
		reportUserInfos.addAll(reportInfo.body.get(0).reportUserInfo);
		reportAdapter.notifyDataSetChanged();
	}

	// 首次获取档案报告
	private void showReports(RecordInfo reportInfo) {
		if (reportInfo.body.get(0).reportUserInfo != null && reportInfo.body.get(0).reportUserInfo.size() > 0) {
			setEmptyVisible(View.GONE);
			reportUserInfos.clear();
			reportUserInfos.addAll(reportInfo.body.get(0).reportUserInfo);
			// A new adapter is built on each page-1 result, and clearing the list first makes a
			// refresh replace rows instead of doubling them.
			reportAdapter = new RecordAdapter(activity, reportUserInfos);
			listView.setAdapter(reportAdapter);

		}else{
			setEmptyVisible(View.VISIBLE);
		}
	}

	/**
	 * 为控件设置监听器
	 */
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 点击跳转到报告详情页面
				if (reportUserInfos != null && reportUserInfos.size() > 0 && position < reportUserInfos.size()) {
					RecordInfo.ReportUserInfoBean report = reportUserInfos.get(position);
					Intent intent = new Intent(activity, RecordDetailActivity.class);
					intent.putExtra("reportId", report.reportId);
					intent.putExtra("from","report");
					startActivity(intent);
				}

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// The bottom is reached when the last visible position is count minus 1, and count
				// includes the footer row.
				case OnScrollListener.SCROLL_STATE_IDLE: // 闲置
					// 当前可见位置最后的序号=总数-1; totalItemCount从1开始
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// currentPage 超过totalPage或者正在加载的页面==当前页面 不再加载
						LogUtils.logError("当前页 ===", currentPage + " ; 总页数===" + totalPage);
						if (canLoadMore) {
							// With totalPage 3 and currentPage 1 this asks for page 2, then page
							// 3, and stops once currentPage equals 3.
							if(totalPage > 1 && currentPage < totalPage ){
								loadEndView.setVisibility(View.INVISIBLE);
								loadMoreView.setVisibility(View.VISIBLE);
								currentPage++;
								canLoadMore = false;
								loadReportList();
							}
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// An empty list has no child rows, so refresh stays enabled.
				boolean enable = true;
				// When rows are shown, pull-to-refresh is enabled only when the first row's top edge
				// is flush with the list top, so scrolling up inside the list is not taken as a refresh.
				if (listView != null && listView.getChildCount() > 0) {
					// check if the first item of the list is visible
					boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				swipeRefreshLayout.setEnabled(enable);

			}
		});

	}

	@Override
	public void onRefresh() {
		// After a 500 ms delay the refresh marks itself as a pull refresh, which the failure
		// callback uses to delay its error, and reloads from page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isPullRefresh = true;
				currentPage=1;//刷新回到第一页
				loadReportList();
			}
		}, 500); // 延时后重新加载
	}

}
