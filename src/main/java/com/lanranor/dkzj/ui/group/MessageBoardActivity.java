/*
 * Shows a group's message board as a paged, pull-to-refresh list and lets a logged-in user post a
 * new message to it. The group id comes from the "groupId" intent extra and is sent with every
 * list and post request. Refresh and load-more both go through loadMessages and share currentPage
 * and totalPage with it. Refresh resets to page 1, load-more moves forward one page, and a failed
 * request steps back one page. A successful post clears the list and reloads page 1. An unsent
 * draft is kept in SpUtils between dialog openings.
 */
package com.lanranor.dkzj.ui.group;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;
import app.holder.MessageBoardHolder;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.group.MessageBoardInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.CommentInputDialog;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MessageBoardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener {


    EasyRecyclerView recyclerView;
    LoadMoreAdapter adapter;
    LoadingDialog loadingDialog;

    LinearLayout bottomLayout;
    ImageView backButton;
    TextView titleText;
    private boolean firstLoad = true;
    /**
     * Page that loadMessages will request next. It counts from 1 once a load starts, and is
     * briefly 0 between onRefresh and its delayed task.
     */
    int currentPage = 1;
    /**
     * Page count taken from the latest successful list response. It starts at 1, and a value of 0
     * turns off the past-the-end check in loadMessages.
     */
    int totalPage = 1;
    String groupId = "";
    private NetworkChecker networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_boar);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on every resume. setOnClickListener replaces the earlier ones,
        // so only one of each stays attached.
        bindListeners();
    }

    private void bindListeners() {
        // Posting goes through a DebouncedClickListener built with 1000, so the dialog opens from
        // onDebouncedClick rather than from every raw click.
        bottomLayout.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                showPostDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 弹出提问框
     */
    private void showPostDialog() {
        // Checks run in order. With no connection a toast is shown; otherwise a logged-out user is
        // sent to login. Either case returns before any dialog opens.
        if (!NetworkChecker.getInstance().isConnected(this)) {
            ToastUtils.showShortToast(this, "网络不给力");
            return;
        }
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.launchLogin(this, "MainActivity");
            return;
        }
        // The dialog is pre-filled with the draft saved under "MessageBoardActivity_text", or with
        // an empty string when none is stored.
        CommentInputDialog.showCommentDialog(this, "此刻的想法", SpUtils.getString("MessageBoardActivity_text", "", App.getContext()), new CommentInputDialog.CommentInputCallback() {
            @Override
            public void onReleaseClick(Dialog dialog, EditText editText, TextView textView) {
                String content = editText.getText().toString();
                if (content.trim().equals("")) {
                    Toast.makeText(App.getContext(), "不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length counts untrimmed characters. So "  hi " (5 chars) passes both checks,
                // while "hi" is rejected here.
                if (content.length() < 5) {
                    Toast.makeText(App.getContext(), "最短长度为5", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitMessage(content);
                // The dialog closes as soon as the request is sent. Success or failure is reported
                // later by submitMessage's callbacks.
                dialog.dismiss();
            }

            @Override
            public void onLocationReady(int[] location) {

            }

            @Override
            public void onCloseKeyboard(EditText editText) {
                // The draft is saved when the keyboard closes, and only non-empty text overwrites
                // it. Clearing the field therefore does not erase a stored draft.
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {

                    LogUtil.logError("msg", editText.getText().toString());
                    SpUtils.saveString("MessageBoardActivity_text", text, App.getContext());
                }

            }
        });
    }

    private void submitMessage(String content) {
        // The loading dialog shown here is dismissed in both callbacks; on success, only after the
        // status has been handled.
        loadingDialog.show();
        Map<String, Object> param = new HashMap<>();
        // uid falls back to 0 when no user id is stored.
        param.put("uid", SpUtils.getLong("uid", 0, App.getContext()));
        param.put("title", "留言");
        param.put("context", content);
        param.put("source", "3");
        param.put("type", "1");
        param.put("groupId", groupId);
        String url = "http://server.example/json/writeClassPost.htm";
        HttpRequest.postWithParams(this, url, param, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String m) {
                LogUtil.logError("留言结果==", m);
                SimpleInfo simpleInfo = JsonParser.fromJson(m, SimpleInfo.class);
                if (simpleInfo == null) {
                    LogUtil.logError("msg", "留言结果");
                } else {
                    // Status "1" marks success. The draft is dropped and the list restarts from
                    // page 1 so the new message appears. Any other status shows the response's
                    // msg.
                    if (simpleInfo.status.equals("1")) {
                        SpUtils.remove("MessageBoardActivity_text", App.getContext());
                        adapter.clear();
                        currentPage = 1;
                        loadMessages();
                    } else {
                        ToastUtils.showShortToastBottom(App.getContext(), simpleInfo.msg);
                    }

                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String m) {
                ToastUtils.showShortToast(App.getContext(), m);
                loadingDialog.dismiss();
            }
        });
    }

    private void initViews() {
        // The loading dialog is shown before the first refresh. It is dismissed by loadMessages'
        // callbacks, or by onRefresh when offline.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        networkHelper = NetworkChecker.getInstance();
        groupId = getIntent().getStringExtra("groupId");
        LogUtil.logError("留言板groupId==", "" + groupId);
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        bottomLayout = (LinearLayout) findView(R.id.llBottom);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        titleText.setText("留言板");
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(firstLayoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // A transparent 10 dp gap, converted to pixels for the screen density, separates items. No
        // gap is drawn after the last item.
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);//添加分割线
        adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new MessageBoardHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setMoreView(R.layout.em_view_more, this);
        // Both the no-more and error footers call resumeMore when shown or tapped, putting the
        // adapter back into load-more mode.
        adapter.setNoMoreView(R.layout.em_view_nomore, new LoadMoreAdapter.NoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        adapter.setErrorView(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);
        // The first page is fetched through the same path as a swipe refresh.
        onRefresh();
    }


    private Handler handler = new Handler();

    @Override
    public void onRefresh() {
        // currentPage is 0 until the delayed task runs. If the device is offline it stays 0, so
        // the next onLoadMore increments it to 1 and requests the first page.
        currentPage = 0;
        // The check and load run 500 ms later on the thread that owns the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkHelper.isConnected(MessageBoardActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                    loadingDialog.dismiss();
                } else {
                    // The list is cleared only when online, so an offline refresh keeps the
                    // messages already shown.
                    adapter.clear();
                    currentPage = 1;
                    loadMessages();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkHelper.isConnected(MessageBoardActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    // The page advances before loading. The failure path in loadMessages undoes
                    // this, so the same page is retried.
                    currentPage = currentPage + 1;
                    loadMessages();
                }
            }
        }, 500);
    }

    private void loadMessages() {
        // Stops paging past the end without sending a request. With totalPage 3, a load-more after
        // page 3 sets currentPage to 4, and addAll is handed a null collection instead. A
        // totalPage of 0 never trips this check.
        if (currentPage > totalPage && totalPage != 0) {
            adapter.addAll((Collection) null);
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("uid", SpUtils.getLong("uid", 0, App.getContext()));
            param.put("source", "3");
            param.put("type", "1");
            param.put("groupId", groupId);
            param.put("currentPage", currentPage);
            String url = "http://server.example/json/classPostList.htm";
            HttpRequest.postWithParams(this, url, param, new HttpRequest.HttpCallback() {
                @Override
                public void onSuccess(String m) {
                    LogUtil.logError("留言板", m);
                    MessageBoardInfo messageInfo = JsonParser.fromJson(m, MessageBoardInfo.class);
                    // A parse failure or a missing post list is handled like an empty page, by
                    // passing null to addAll.
                    if (messageInfo == null || messageInfo.body.get(0).classPostList == null) {
                        adapter.addAll((Collection) null);
                        LogUtil.logError("Json解析失败", "小组Json");
                    } else {
                        // totalPage is overwritten by every successful response, so the end check
                        // uses the latest page count.
                        if (currentPage == 1) {
                            totalPage = messageInfo.body.get(0).totalPage;
                            adapter.addAll(messageInfo.body.get(0).classPostList);
                        } else {
                            totalPage = messageInfo.body.get(0).totalPage;
                            // An empty later page is passed as null, the same signal used when
                            // pages run out.
                            if (messageInfo.body.get(0).classPostList.size() == 0) {
                                adapter.addAll((Collection) null);
                            } else {
                                adapter.addAll(messageInfo.body.get(0).classPostList);
                            }
                        }
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Exception ex, String m) {
                    // Rolls back the increment. If page 2 fails, currentPage returns to 1 and the
                    // next load-more asks for page 2 again.
                    currentPage = currentPage - 1;
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(), m);
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
