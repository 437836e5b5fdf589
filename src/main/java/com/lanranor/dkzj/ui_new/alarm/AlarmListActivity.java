/*
 * Shows the memo list: onCreate wires the header and a swipe-menu RecyclerView, and each onResume
 * reloads all alarms from AlarmDao into a fresh AlarmRecyclerAdapter, showing an empty-state image
 * when there are none. The header action opens AlarmAddActivity, and the list reloads when this
 * screen resumes afterwards. Each row has a right-side delete item; tapping it deletes the
 * calendar event and the DAO record for that row's alarmId, then reloads. The alarms field is the
 * same list handed to the adapter, so a swipe position indexes both.
 */
package com.lanranor.dkzj.ui_new.alarm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.AlarmDao;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AlarmTableInfo;
import com.app.utils.LogUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;

public class AlarmListActivity extends BaseActivity implements SwipeItemClickListener {

    RelativeLayout backLayout;
    TextView titleView;
    ImageView shareImage;
    RelativeLayout communicateLayout;

    ImageView emptyImage;
    SwipeMenuRecyclerView recyclerView;
    /**
     * Replaced on each refreshList; the menu listener indexes into it by adapter position, so it
     * must stay the list the current adapter shows.
     */
    ArrayList<AlarmTableInfo> alarms;
    AlarmDao alarmDao;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView.ItemDecoration itemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        initViews();
        initListeners();
    }

    /**
     * 获取数据库
     */
    public AlarmDao getAlarmDao() {
        // Lazy fallback for outside callers such as AlarmAdapter; initViews normally sets the
        // field first.
        if (alarmDao == null) {
            alarmDao = AlarmDao.getInstance(this);
        }
        return alarmDao;
    }

    private void initViews() {
        // Set eagerly because refreshList, run from onResume, reads the field directly instead of
        // going through getAlarmDao.
        alarmDao = AlarmDao.getInstance(this);
        /**
         * header view
         */
        backLayout = (RelativeLayout) findView(R.id.rl_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        shareImage = (ImageView) findView(R.id.im_share);

        titleView.setText("备忘录");
        communicateLayout = (RelativeLayout) findView(R.id.rl_iv_communicate);
        //右侧edit
        shareImage.setVisibility(View.VISIBLE);
        shareImage.setImageResource(R.drawable.alarm_bianji);

        //列表相关
        recyclerView = (SwipeMenuRecyclerView) findView(R.id.recycler_view);
        emptyImage = (ImageView) findView(R.id.im_null);
        layoutManager = new LinearLayoutManager(this);
        itemDecoration =
                new DefaultItemDecoration(ContextCompat.getColor(this, R.color.char_color12), 0, 0, -1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setSwipeItemClickListener(this);
        //为Item添加菜单
        recyclerView.setSwipeMenuCreator(menuCreator);
        //菜单点击监听
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

    }

    private void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        communicateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlarmListActivity.this, AlarmAddActivity.class);
                // The new entry shows up through refreshList when this screen resumes after
                // AlarmAddActivity closes.
                startActivityForResult(intent, 8);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate also picks up changes made while another screen
        // was in front.
        refreshList();
    }

    public void refreshList() {
        //查询出所有的闹钟
        alarms = alarmDao.queryAll();
        // queryAll must return a non-null list, since size is read here without a check.
        LogUtils.logError(TAG, alarms.size() + "条数据");
        //判断数据大小
        if (alarms.size() == 0) {
            //显示空
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }

        // setAlarms receives the same list object stored in alarms, keeping the field and the
        // shown rows in step.
        AlarmRecyclerAdapter adapter = new AlarmRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setAlarms(alarms);
    }


    //删除日历事件
    private void deleteAlarm(String alarmId) {
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        Uri deleteUri = null;
        // alarmId must parse as a long calendar event id; otherwise NumberFormatException is
        // thrown before the DAO record is touched.
        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(alarmId));
        int rows = getContentResolver().delete(deleteUri, null, null);
        LogUtils.logError("删除", ": " + rows);
        //删除数据库内容
        alarmDao.deleteAlarm(alarmId);
        // Reloads everything from the DAO instead of removing one entry, so the rows and the empty
        // image reflect what the database now holds.
        refreshList();
    }


    @Override
    public void onItemClick(View itemView, int position) {
        // Row taps are only logged; deletion goes through the swipe menu.
        LogUtils.logError(TAG, "点击第" + position + "个");
    }

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private final SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();

            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            // The adapter position indexes alarms directly because the adapter holds this same
            // list; swiping the third row, for example, deletes alarms.get(2).
            deleteAlarm(alarms.get(adapterPosition).alarmId);

        }
    };

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The dimension text_size65 sets the delete button's width in pixels, while
            // MATCH_PARENT height makes it fill the row.
            int width = getResources().getDimensionPixelSize(R.dimen.text_size65);
            SwipeMenuItem addItem = new SwipeMenuItem(AlarmListActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(addItem); // 在Item右侧添加一个菜单。

        }
    };

}
