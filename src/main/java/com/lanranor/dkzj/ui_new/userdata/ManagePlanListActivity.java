/*
 * Shows plans in two ViewPager pages, not-opened and opened, each a fragment given the tid from
 * the intent. Two FrameLayout headers act as tabs. A tap switches the page without animation and
 * recolours the headers, and a swipe does the same through the page listener. The opened page
 * loads lazily, on the first selection of page 1 while it reports not loaded.
 */
package com.lanranor.dkzj.ui_new.userdata;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui_new.adapter.group.ManagePagerAdapter;

/**
 * 管理计划
 */
public class ManagePlanListActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private FrameLayout noOpenTab, openedTab;
    private TextView noOpenText, openedText;
    private View noOpenIndicator, openedIndicator;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Fragment[] fragments;
    private PlanNoOpenFragment noOpenFragment;
    private PlanOpenFragment openFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_plan);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        noOpenTab = (FrameLayout) findView(R.id.id_fl_no_open);
        openedTab = (FrameLayout) findView(R.id.id_fl_opened);
        noOpenText = (TextView) findView(R.id.id_tv_no_open);
        openedText = (TextView) findView(R.id.id_tv_opened);
        noOpenIndicator = findView(R.id.id_view_no_open);
        openedIndicator = findView(R.id.id_view_opened);
        viewPager = (ViewPager) findView(R.id.id_viewpager_manage);

        titleView.setText("管理计划");
    }

    private void initData() {
        String tid = getIntent().getStringExtra("tid");
        noOpenFragment = new PlanNoOpenFragment();
        noOpenFragment.setTid(tid);
        openFragment = new PlanOpenFragment();
        openFragment.setTid(tid);

        // Array order sets the page index: 0 is not-opened and 1 is opened, matching the tab ids
        // in onClick and updateTabs.
        fragments = new Fragment[]{noOpenFragment, openFragment};

        ManagePagerAdapter adapter = new ManagePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        noOpenTab.setOnClickListener(this);
        openedTab.setOnClickListener(this);
        // Keeps the headers in step with swipes, and starts the opened page's first load the first
        // time page 1 is selected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateTabs(position);
                if (!openFragment.isLoaded() && position == 1) {
                    openFragment.refresh();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.id_fl_no_open:
                // setCurrentItem also reports a real page change to the listener above, so a tap
                // on the opened tab can trigger its first load too.
                viewPager.setCurrentItem(0, false);
                updateTabs(0);
                break;
            case R.id.id_fl_opened:
                viewPager.setCurrentItem(1, false);
                updateTabs(1);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the selected header's text and indicator the main colour, greys the other text and
     * hides its indicator. Positions other than 0 and 1 change nothing, and the headers keep their
     * layout look until the first call.
     */
    private void updateTabs(int position) {
        if (position == 0) {
            noOpenText.setTextColor(ContextCompat.getColor(this, R.color.main_color));
            noOpenIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
            openedText.setTextColor(ContextCompat.getColor(this, R.color.char_color_8b8b8b));
            noOpenIndicator.setVisibility(View.VISIBLE);
            openedIndicator.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            openedText.setTextColor(ContextCompat.getColor(this, R.color.main_color));
            openedIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
            noOpenText.setTextColor(ContextCompat.getColor(this, R.color.char_color_8b8b8b));
            openedIndicator.setVisibility(View.VISIBLE);
            noOpenIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
