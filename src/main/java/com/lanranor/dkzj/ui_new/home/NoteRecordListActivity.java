/*
 * Binds the views of a note list screen, found by id in activity_note_list: a back button, a title
 * view, a swipe-refresh layout and a RecyclerView.
 */
package com.lanranor.dkzj.ui_new.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;

public class NoteRecordListActivity extends BaseActivity {

    private ImageView backButton;
    private ImageView titleView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        // Views are bound before initAdapter and loadData run, in that order.
        initViews();
        initAdapter();
        loadData();
    }


    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (ImageView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_note);
        recyclerView = (RecyclerView) findView(R.id.id_recycle_note);
    }

    private void loadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initAdapter() {

    }
}
