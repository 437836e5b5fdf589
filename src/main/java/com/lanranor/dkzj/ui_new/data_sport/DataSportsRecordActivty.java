/*
 * Shows a two-page sports-record screen: a pager holding two fragments under a pair of tab
 * buttons, with a back button that closes the activity. onCreate inflates the layout, then
 * initViews looks up the views, puts both fragments in a list for FragmentAdapter and registers
 * the page listener. bindBackButton must run after initViews because it reads backButton. The page
 * listener keeps the tab highlight in step with the pager: on each page selection it clears both
 * tabs and marks the one matching the new position.
 */
package com.lanranor.dkzj.ui_new.data_sport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.FragmentAdapter;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.widget.MyViewPagerByMain;

import java.util.ArrayList;
import java.util.List;

public class DataSportsRecordActivty extends BaseActivity {

    MyViewPagerByMain viewPager;
    FragmentAdapter pagerAdapter;

    DataSportsRecordFragment1 fragment1;
    DataSportsRecordFragment2 fragment2;
    List<Fragment> fragments = new ArrayList<>();


    TextView btnOne;
    TextView btnTwo;

    ImageView backButton;
    TextView titleView;

    View selectLine1;
    View selectLine2;

    /**
     * These indexes match the order in which the fragments are added to the list, so page 0 is
     * fragment1 and page 1 is fragment2.
     */
    static final int TAB_ONE = 0;
    static final int TAB_TWO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_sports_recored);
        initViews();
        // Runs after initViews because backButton is only assigned there; calling it earlier would
        // dereference null.
        bindBackButton();
    }

    private void bindBackButton() {
        // The debounced listener is given 500, so a quick double tap doesn't call finish twice.
        backButton.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        backButton = findView(R.id.im_fanhui);
        titleView = findView(R.id.tv_Overall_title);
        titleView.setText("运动记录");
        btnOne = findView(R.id.btn_one);
        btnTwo = findView(R.id.btn_two);

        selectLine1 = findView(R.id.selectline1);
        selectLine2 = findView(R.id.selectline2);

        viewPager = findView(R.id.id_viewpager);
        viewPager.setNoScroll(false);

        fragment1 = new DataSportsRecordFragment1();
        fragment2 = new DataSportsRecordFragment2();

        fragments.add(fragment1);
        fragments.add(fragment2);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // With only two pages, a limit of 2 keeps both fragments alive, so neither page is rebuilt
        // when the user switches back and forth.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Both tabs are cleared first so only one stays highlighted; a position other than 0
            // or 1 leaves neither tab marked.
            selectLine1.setVisibility(View.INVISIBLE);
            selectLine2.setVisibility(View.INVISIBLE);

            btnOne.setSelected(false);
            btnTwo.setSelected(false);


            switch (position) {
                case TAB_ONE:
                    btnOne.setSelected(true);
                    selectLine1.setVisibility(View.VISIBLE);
                    break;
                case TAB_TWO:
                    btnTwo.setSelected(true);
                    selectLine2.setVisibility(View.VISIBLE);
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
