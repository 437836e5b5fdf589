/*
 * Loads the article list for the scheme id passed in the intent's "sid" extra. It shows the
 * articles in a ListView, or an empty-state image when there are none, and opens the detail screen
 * for a tapped row. onCreate binds the views and listeners, shows the loading dialog, then calls
 * requestList. Both network callbacks go through showList and then dismiss the dialog. The
 * articleList field links showList and the row click handler: it is set only when a non-empty list
 * is shown, so clicks index into the same data the adapter was built from.
 */
package com.lanranor.dkzj.ui.trylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ArticleList;
import com.lanranor.dkzj.info.Obj;
import com.lanranor.dkzj.ui.adapter.ArticleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.UrlConstants;

/**
 * 阅读列表：按方案 sid 请求文章列表，点击打开资讯详情
 */
public class InformationActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private ImageView emptyView;
    /**
     * Assigned only in showList, after the first body entry is confirmed to hold articles. It
     * stays null when the load fails or returns nothing, but the ListView is GONE then, so no row
     * click can read it.
     */
    private ArticleList articleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        listView = (ListView) findView(R.id.id_list_information);
        emptyView = (ImageView) findView(R.id.id_iv_common_null);
        // "tjyd" is the reading list that ProgramActivity opens.
        if ("tjyd".equals(getIntent().getStringExtra("TITLENAME"))) {
            titleView.setText("推荐阅读");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes directly into the objs of the first body entry, the
                // same list ArticleAdapter got in showList; articles in later body entries are
                // never shown.
                Obj obj = articleList.getBody().get(0).getObjs().get(position);
                Intent intent = new Intent(InformationActivity.this, InformationDetailActivity.class);
                // The id is turned into a String before it is put, so the receiver has to read it
                // with getStringExtra under this exact key.
                intent.putExtra("artcleId", String.valueOf(obj.getArtcleId()));
                startActivity(intent);
            }
        });
        // The inherited loadingDialog has to exist before requestList runs, because both callbacks
        // dismiss it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        // A missing "sid" extra gives null, which is still put into the request map unchanged.
        requestList(getIntent().getStringExtra("sid"));
    }

    /**
     * 请求阅读列表
     */
    private void requestList(String sid) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", sid);
        LogUtils.logError("阅读列表url", UrlConstants.articleListUrl);
        NetworkRequest.postWithParams(this, UrlConstants.articleListUrl, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("阅读列表info", result);
                ArticleList list = JsonUtils.fromJson(result, ArticleList.class);
                // A parse failure is only logged; showList still runs with null and switches to
                // the empty image, so the dialog is dismissed on every path.
                if (list == null) {
                    LogUtils.logError("阅读列表info", "JSON解析失败");
                }
                showList(list);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("阅读列表error", errorMsg);
                ToastUtils.showShortToast(InformationActivity.this, errorMsg);
                // A failed request ends in the same empty state as an empty result, after the
                // error toast.
                showList(null);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 显示文章列表，没有文章时显示空视图
     */
    private void showList(ArticleList list) {
        List<Obj> objs = null;
        // Each check guards the next call: a null list, a null body or an empty body all leave
        // objs null. Example: body = [] gives objs null, so the empty view is shown and the method
        // returns.
        if (list != null && list.getBody() != null && list.getBody().size() > 0) {
            objs = list.getBody().get(0).getObjs();
        }
        if (objs == null || objs.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Stored only on this branch, so the click handler never sees a list whose first body has
        // no articles.
        articleList = list;
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new ArticleAdapter(this, list));
    }
}
