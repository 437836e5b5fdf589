/*
 * Shows the signed-in user's message list and loads it page by page as the user scrolls. The first
 * page, fetched in loadFirstPage, sets the paging state through resetPagination. A scroll listener
 * then calls loadNextPage, and appendMessages adds each new page to the shared messages list
 * behind the adapter. Tapping a row opens MyMessageInfoActivity for a result; when it returns with
 * isBack, the row is marked read on the spot. The mark-all-read action and a new intent carrying
 * isBack both reload page one through refreshMessages.
 */
package com.lanranor.dkzj.ui_new.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lanranor.dkzj.business.SlotTable;
import com.lanranor.dkzj.info.MyMessageInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.ui.adapter.EmptyMessageAdapter;
import com.lanranor.dkzj.ui.adapter.MessageListAdapter;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {

	/**
	 * Every detail screen is started with this code, so onActivityResult handles them all the same
	 * way.
	 */
	private static final int REQUEST_CODE = 1;

	private ListView listView;
	private ImageView backButton;
	private TextView titleView;
	TextView markAllReadView;

	private String baseUrl = "http://msg-service.example/json/getJpushMsg.htm";
	MessageListAdapter adapter;
	
	private List<MyMessageInfo.BodyBean.ObjsBean> messages;
	MyMessageInfo mMessageInfos;
	/**
	 * Index of the last tapped row, or -1 when none is tapped yet; onActivityResult marks this row
	 * read.
	 */
	private int selectedPosition = -1;
	private boolean isBackIntent;
	/**
	 * Starts true and is cleared by the first touch scroll, so that branch of the listener runs
	 * only once.
	 */
	boolean hasScrolled = true;
	
	private boolean atListTop = true;
	
	// Loading More 
	private int loadThreshold = 2;
	private ImageView loadMoreView;
	private ImageView endView;
	private View footerView;
	/**
	 * Once true, the scroll listener stops requesting pages; it is set when the last page is
	 * requested or when there is only one page.
	 */
	private boolean isToEnd;
	private SlotTable pager;
	
	/**
	 * 1-based number of the last page requested; loadNextPage raises it before posting and lowers
	 * it again on failure.
	 */
	private int currentPage = 1;
	private int pageSize = 4;
	private int totalPage = 1;
	private int rows = 10;
	/**
	 * One flag per server page, with index 0 for page 1; a page's flag is set as soon as it is
	 * requested, so scrolling cannot request the same page twice.
	 */
	private ArrayList<Boolean> loadedPages = new ArrayList<>();
	private int offset = 0;
	
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAnimUtils.forward(this); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		// bindViews must run first: initData uses listView and loadingDialog, which it assigns.
		bindViews();
		initData();
		setListeners();
	}
	private void initData() {
		// The footer is added before any adapter is set on the list, which older ListView versions
		// require.
		addLoadMoreFooter();
		loadingDialog.show();
		messages = new ArrayList<>();
		loadFirstPage();
	}
	
	// 加载第一页
	private void loadFirstPage() {
		String url = "";
		long uid = SpUtils.getLong("uid", 0,this);
		if (uid == 0) {
			finish();
		} else {
			// The first request uses currentPage, which bindViews has just set to 1.
			url = baseUrl + "?currentPage=" + currentPage +"&uid=" + uid;
		}
		LogUtils.logError(TAG, "消息中心url == " + url);
		NetworkRequest.post(this, url, new NetworkRequest.Callback() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logError(TAG, "消息中心 result=" + result);
				mMessageInfos = JsonUtils.fromJson(result, MyMessageInfo.class); // 解析json数据
				// A missing body shows the empty-list adapter, so the screen never keeps showing
				// only the loading dialog.
				if (mMessageInfos == null || mMessageInfos.body == null) {
					listView.setAdapter(new EmptyMessageAdapter(MyMessageActivity.this));
					LogUtils.logError("MyMessageActivity ", "json解析错误");
				} else {
					showMessages();
				}
				loadingDialog.dismiss();
			};
			@Override
			public void onFailure(Exception e, String result) {
				listView.setAdapter(new EmptyMessageAdapter(MyMessageActivity.this));
				LogUtils.logError("消息中心", "" + e.getMessage());
				ToastUtils.showShortToast(MyMessageActivity.this, result); 
				loadingDialog.dismiss();
			};
		});
	}

	private void bindViews() {

		loadingDialog = LoadingDialog.create(this);
		currentPage = 1;
		listView = (ListView) findViewById(R.id.list_view);
		backButton = (ImageView) findViewById(R.id.im_fanhui);

		titleView = (TextView) findViewById(R.id.tv_Overall_title);
		markAllReadView = (TextView) findView(R.id.tv_overall_right);
		markAllReadView.setText("全部已阅");		//全部已阅
		titleView.setText("消息中心");

	}

	private void setListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isBack", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Positions at or past messages.size() belong to the load-more footer and are
				// ignored.
				if (position < messages.size()) {
					selectedPosition = position;
					MyMessageInfo.BodyBean.ObjsBean objsBean = messages.get(position);
					// 跳转到详细页面
					Intent intent = new Intent(MyMessageActivity.this, MyMessageInfoActivity.class);
					intent.putExtra("pid", "" + objsBean.pid);
					// Started for a result so that onActivityResult can mark this row read when
					// the detail screen returns.
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});
		markAllReadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				markAllRead();
			}
		});
	}

	/**
	 * Also uses REQUEST_CODE, so its result goes through the same read-marking path in
	 * onActivityResult.
	 */
	public void startActivityWithExtras(String name1, String value1, String name2, String value2,Class<?> cls) {
		Intent intent = new Intent(MyMessageActivity.this, cls);
		intent.putExtra(name1, value1);
		intent.putExtra(name2, value2);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isBack", true);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * 添加加载更多列表的底部
	 */
	private void addLoadMoreFooter(){
		// The footer stays invisible until loadNextPage shows it; it is disabled so taps on it do
		// nothing.
		footerView = View.inflate(this, R.layout.home2_list_footer, null);
		footerView.setClickable(false);
		footerView.setEnabled(false);
		loadMoreView = (ImageView) footerView.findViewById(R.id.home2_load_more);
		endView = (ImageView) footerView.findViewById(R.id.home2_end);
		Glide.with(getApplicationContext()).load(R.drawable.loading_more).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadMoreView);
		footerView.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView);

	}
	
	// 根据返回的分页信息重置分页状态
	private void resetPagination() {
		// Only the first body element carries the paging fields; for example pageSize 10 and
		// totalPage 3 give loadedPages [true, false, false] and loadThreshold 5.
		if(mMessageInfos == null || mMessageInfos.body == null) return;
		MyMessageInfo.BodyBean bodyBean = mMessageInfos.body.get(0);
		pageSize = bodyBean.pageSize;
		rows = bodyBean.rows;
		totalPage = bodyBean.totalPage;
		loadedPages.clear();
		for (int i = 0; i < totalPage; i++) {
			loadedPages.add(false);
		}
		if (totalPage > 0) loadedPages.set(0, true);
		if(totalPage <= 1) {
			isToEnd = true;
		} else {
			// Built only when there is more than one page.
			pager = new SlotTable(totalPage);
		}
		loadThreshold = pageSize / 2;
		offset = 0;
		currentPage = 1;
	}
	
	/**
	 * 显示消息
	 */
	protected void showMessages() {
		resetPagination();
		// The scroll listener is attached only when the first page has at least one message;
		// otherwise the empty adapter is shown and no paging happens.
		if(mMessageInfos.body.size() > 0 && mMessageInfos.body.get(0).objs != null && mMessageInfos.body.get(0).objs.size() > 0) {
		messages = mMessageInfos.body.get(0).objs;		
		LogUtils.logError("mMessageInfos size", "" + messages.size());

		adapter = new MessageListAdapter(this, messages);

		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(hasScrolled && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					hasScrolled = false;
					atListTop = false;
				}
				// Loads when scrolling stops past the threshold on a page not yet flagged; with
				// pageSize 10, a last visible position of 12 checks loadedPages[1], while 7 checks
				// loadedPages[0], which is already true.
				if(!isToEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() > loadThreshold
						&& loadedPages.get(view.getLastVisiblePosition() / pageSize) == false) {
					LogUtils.logRuntimeInfo("加载更多执行");
					loadNextPage();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(isListAtTop(view)) {
					atListTop = true;
				} else {
					atListTop = false;
				}
				// Loads when the first visible row lands exactly on loadThreshold and the page
				// after that row's page is unflagged; with pageSize 10 and threshold 5, it checks
				// loadedPages[1].
				if(!isToEnd && loadedPages.get(firstVisibleItem / pageSize + 1) == false && firstVisibleItem == loadThreshold) {
					loadNextPage();
				}
			}
		});
		} else {
			listView.setAdapter(new EmptyMessageAdapter(this));
		}
	}
	
	private boolean isListAtTop(AbsListView listView) {
		// True when there are no rows or the first child's top is flush with the list's top.
		return listView.getChildCount() == 0 || listView.getChildAt(0).getTop() == 0;
	}
	
	// 加载下一页
	private void loadNextPage() {
		// nextPage == currentPage +1
		int currentPageIndex = currentPage + 1;
		LogUtils.logError("mPageCount ===", "" + totalPage);
		LogUtils.logError("currentPageIndex ===", "" + currentPageIndex);
		// Marks the end before the request is made; with totalPage 3, requesting page 3
		// (currentPage 2 + 1) sets isToEnd.
		if (currentPageIndex == totalPage) { // 没有更多页面了
				isToEnd = true;
		}
		LogUtils.logError("isToEnd ===", "" + isToEnd);
		footerView.setVisibility(View.VISIBLE);
		endView.setVisibility(View.INVISIBLE);
		loadMoreView.setVisibility(View.VISIBLE);
		// url带参数
		String url = "";
		long uid = SpUtils.getLong("uid", 0,this);
		 LogUtils.logError("MyMessageActivity uid == ", uid + "");
		if (uid == 0) {
			ToastUtils.showShortToast(this, "请登录");
			finish();
		} else {
			// The pre-increment moves currentPage to the page being requested, for example from 1
			// to 2.
			url = baseUrl + "?currentPage=" + ++currentPage +"&uid=" + uid;
		}
		LogUtils.logError("消息中心 url===", url);
		// 标记该页已请求，避免重复加载
		loadedPages.set(currentPage - 1, true);
		LogUtils.logError(TAG, "请求" + currentPageIndex);

		NetworkRequest.post(this, url, new NetworkRequest.Callback() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logError("消息中心result == ", result);
				mMessageInfos = JsonUtils.fromJson(result, MyMessageInfo.class); // 解析json数据
				if (mMessageInfos == null || mMessageInfos.body == null || mMessageInfos.body.isEmpty()) {
					LogUtils.logError(TAG, "消息中心JSON解析错误");
				} else {
					// Moves the trigger to the middle of the newly loaded page; with pageSize 10
					// and currentPage 2, this gives 10 + 5 = 15.
					loadThreshold = (currentPage - 1) * pageSize + pageSize / 2;
					appendMessages();
				}
			}
			@Override
			public void onFailure(Exception e, String result) {
				// Undoes the bookkeeping from loadNextPage so that the same page can be requested
				// again on a later scroll.
				loadedPages.set(currentPage - 1, false);
				currentPage--;
				isToEnd = false;
				footerView.setVisibility(View.INVISIBLE);
			};
		});
		
	}

	private void appendMessages() {
		LogUtils.logError("setListMoreInfo ===", "" + currentPage);	
		LogUtils.logError("setListMoreInfo ===",
				"" + mMessageInfos.body.get(0).objs.size());
		// Adds to the same list the adapter holds, so notifyDataSetChanged shows the new rows.
		messages.addAll(mMessageInfos.body.get(0).objs);
		LogUtils.logError("mMessageInfos size", "" + messages.size());

		LogUtils.logError("setListMoreInfo isToEnd ===", "" + isToEnd);
		adapter.notifyDataSetChanged(); 
		// On the last page the footer stays visible with the end image; otherwise the footer is
		// hidden until the next load.
		if(isToEnd) {
			endView.setVisibility(View.VISIBLE);
			loadMoreView.setVisibility(View.INVISIBLE);
		} else {
			footerView.setVisibility(View.INVISIBLE);	
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				if(data != null) {
					boolean isBack = data.getBooleanExtra("isBack", false);
					LogUtils.logError("isBack ===", "" + isBack);
					if(isBack == true) {
						if (selectedPosition != -1 && adapter != null) {
							MyMessageInfo.BodyBean.ObjsBean objsBean = messages.get(selectedPosition);
							// Sets the read flag on the local item only, with no server call, so
							// the row looks read right away.
							objsBean.read = "1";
							messages.set(selectedPosition, objsBean);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void refreshMessages() {
		String url = "";
		long uid = SpUtils.getLong("uid", 0, this);
		if (uid == 0) {
			finish();
		} else {
			// Always asks for page 1 and then rebuilds the paging state from the reply through
			// resetPagination.
			url = baseUrl + "?currentPage=" + 1 + "&uid=" + uid;
		}
		LogUtils.logError(TAG, "消息中心刷新url == " + url);
		NetworkRequest.post(this, url, new NetworkRequest.Callback() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logError(TAG, "消息中心刷新 result=" + result);
				mMessageInfos = JsonUtils.fromJson(result, MyMessageInfo.class); // 解析json数据
				isToEnd = false;
				resetPagination();
				if (mMessageInfos == null) {
					LogUtils.logError("MyMessageActivity ", "json解析错误");
				} else if ("0".equals(mMessageInfos.status) && !TextUtils.isEmpty(mMessageInfos.msg)) {
					ToastUtils.showShortToast(MyMessageActivity.this, mMessageInfos.msg);
				} else {
					// The list is cleared and refilled in place, because the adapter holds this
					// same list object.
					messages.clear();
					messages.addAll(mMessageInfos.body.get(0).objs);
					if(adapter == null) {
						// The adapter is null when the first load found no messages, so it is
						// created here.
						listView.setAdapter(adapter = new MessageListAdapter(MyMessageActivity.this, messages)); 
					} else {
						adapter.notifyDataSetChanged();
					}
					
				}
			};

			@Override
			public void onFailure(Exception e, String result) {

			};
		});

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null) {
			// Only an intent with isBack set triggers a reload; other intents leave the list
			// unchanged.
			isBackIntent = intent.getBooleanExtra("isBack", false);
			if(isBackIntent) {
				refreshMessages();
			}
		}
		super.onNewIntent(intent);
	}
	
	public void markAllRead() {
		String url = "http://msg-service.example/json/changeJpushMsgReadStatus.htm?uid=" + SpUtils.getLong("uid", 0, this);
		loadingDialog.show();
		NetworkRequest.post(this, url, new NetworkRequest.Callback() {
			@Override
			public void onSuccess(String result) {
				LogUtils.logError("阅读全部", result);
				loadingDialog.dismiss();
				SimpleInfo dataInfo = JsonUtils.fromJson(result,
						SimpleInfo.class);
				// The list is reloaded only after the server returns status "1", so the rows then
				// show the server's read state.
				if (dataInfo != null && dataInfo.status.equals("1")) {
					refreshMessages();
				}
			}

			@Override
			public void onFailure(Exception e, String result) {
				loadingDialog.dismiss();
			}
		});
	}
}
