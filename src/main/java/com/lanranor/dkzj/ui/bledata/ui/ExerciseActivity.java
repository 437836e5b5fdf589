/*
 * Hosts a fitness-band screen with a seven-day strip, three tabbed pages and a bind/unbind link,
 * all tied to whether a device address is stored in SpUtils. onCreate binds the BLE service
 * manager and either adds the pages or sends the user to device search. onActivityResult adds the
 * pages after a successful bind, or closes the screen if none were ever added. Pages are created
 * once and afterwards only shown or hidden, and currentDay and pages are the shared state that day
 * clicks, tabs and unbinding all check.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.SpUtils;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DayInfo;
import com.lanranor.dkzj.ui_new.data_sport.DataSportsRecordActivty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import sleep.BleServiceManager;

/**
 * 运动手环: the band's steps, sleep and reminder pages. With no band bound it opens
 * SearchDeviceActivity first; a day picked in the strip goes to the pages as a DayInfo event, and
 * unbinding posts DayInfo 100.
 */
public class ExerciseActivity extends BaseActivity {
    private static final int REQUEST_BIND = 1;
    /** Days shown in the strip, today first. */
    private static final int DAYS = 7;

    private TextView titleText, bindText;
    private LinearLayout dayLayout;
    private TextView[] tabs;
    private Fragment[] pages;
    private BleServiceManager bleManager;
    /**
     * Index into the strip: 0 is today and 6 is six days ago. It is also the number sent in
     * DayInfo.
     */
    private int currentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        titleText = findView(R.id.tv_Overall_title);
        bindText = findView(R.id.tv_overall_right);
        dayLayout = findView(R.id.ll_days);
        tabs = new TextView[]{findView(R.id.tv_tab_exercise), findView(R.id.tv_tab_sleep), findView(R.id.tv_tab_remind)};
        titleText.setText("运动手环");
        findView(R.id.im_fanhui).setOnClickListener(this);
        bindText.setOnClickListener(this);
        findView(R.id.tv_sport_record).setOnClickListener(this);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        initDays();

        bleManager = BleServiceManager.getInstance();
        bleManager.setContext(this);
        // DataControlActivity releases the service before opening this page, so it is bound anew.
        bleManager.bind();
        // An empty stored address means no band is bound; the button then offers binding and the
        // search opens at once.
        if (TextUtils.isEmpty(boundAddress())) {
            bindText.setText("绑定");
            startActivityForResult(new Intent(this, SearchDeviceActivity.class), REQUEST_BIND);
        } else {
            bindText.setText("解绑");
            showPages();
        }
    }

    private String boundAddress() {
        return SpUtils.getString("deviceAddress", "", this);
    }

    /** Builds the day strip: today, yesterday, then dates back to DAYS-1 days ago. */
    private void initDays() {
        // Each pass labels the current date, then steps the calendar one day back, so i=2 shows
        // the date two days before today in MM-dd form.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            TextView dayView = new TextView(this);
            dayView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(24, 0, 24, 0);
            dayView.setText(i == 0 ? "今天" : i == 1 ? "昨天" : format.format(day.getTime()));
            // Copied into a final local so the anonymous listener captures this iteration's index.
            final int position = i;
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(position);
                }
            });
            dayLayout.addView(dayView);
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        markDay(0);
    }

    private void selectDay(int position) {
        // Ignored until the pages exist, and when the day is already chosen, so no duplicate
        // DayInfo is posted.
        if (pages == null || position == currentDay) {
            return;
        }
        markDay(position);
        EventBus.getDefault().post(new DayInfo(position));
    }

    private void markDay(int position) {
        currentDay = position;
        // Highlights only the chosen day; the others get the muted colour.
        for (int i = 0; i < dayLayout.getChildCount(); i++) {
            ((TextView) dayLayout.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.main_color : R.color.c9c));
        }
    }

    /** Adds the three pages at once so each gets the band's broadcasts; the steps page shows. */
    private void showPages() {
        if (pages != null) {
            return;
        }
        pages = new Fragment[]{new ExerciseFragment(), new SleepFragment(), new RemindFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // Fragments the fragment manager restored after recreation are reused by tag ("page0"
            // to "page2") instead of being added twice.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + i);
            if (restored != null) {
                pages[i] = restored;
            } else {
                transaction.add(R.id.fl_band, pages[i], "page" + i);
            }
        }
        // commitNow attaches the fragments before showTab runs its own transaction on them.
        transaction.commitNow();
        showTab(0);
    }

    private void showTab(int index) {
        if (pages == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
            // tabs and pages share indexes, so both arrays must keep the same length and order.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_color : R.color.c9c));
        }
        transaction.commitNow();
    }

    /** Forgets the band: the pages reset on DayInfo 100 before the link drops. */
    private void unbind() {
        EventBus.getDefault().post(new DayInfo(100));
        SpUtils.remove("deviceAddress", this);
        SpUtils.remove("deviceName", this);
        // The pages stay added; after unbinding, the strip returns to today and the button offers
        // binding again.
        bleManager.disconnect();
        markDay(0);
        bindText.setText("绑定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.tv_overall_right:
                if (TextUtils.isEmpty(boundAddress())) {
                    // The extra is true when pages already exist, that is, when a band was bound
                    // earlier on this screen.
                    startActivityForResult(new Intent(this, SearchDeviceActivity.class).putExtra("unbind", pages != null), REQUEST_BIND);
                } else {
                    unbind();
                }
                break;
            case R.id.tv_sport_record:
                startActivity(new Intent(this, DataSportsRecordActivty.class));
                break;
            case R.id.tv_tab_exercise:
                showTab(0);
                break;
            case R.id.tv_tab_sleep:
                showTab(1);
                break;
            case R.id.tv_tab_remind:
                showTab(2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchDeviceActivity answers with result code 0 and the extra bind=true.
        if (requestCode == REQUEST_BIND && data != null && data.getBooleanExtra("bind", false)) {
            bindText.setText("解绑");
            // A first bind creates the pages. A rebind while pages exist posts DayInfo 0 so they
            // start again from today, matching markDay(0) in unbind.
            if (pages == null) {
                showPages();
            } else {
                EventBus.getDefault().post(new DayInfo(0));
            }
        } else if (requestCode == REQUEST_BIND && pages == null) {
            finish();
        }
    }
}
