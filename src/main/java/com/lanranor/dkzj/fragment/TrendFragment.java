package com.lanranor.dkzj.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ChartDataInfo;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.view.LineView;
import com.lanranor.dkzj.view.ObservableScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrendFragment extends BaseFragment {

    LineView lineView;
    ObservableScrollView scrollView;
    ValueListener listener;
    private Handler handler = new Handler();
    private ArrayList<ChartDataInfo.BodyBean> bodyList;
    String enName = "";
    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View createView() {

        View view = View.inflate(App.getAppContext(), R.layout.fragment_trend, null);


        initViews(view);
        bodyList = getArguments().getParcelableArrayList("BodyBean");

         enName =   getArguments().getString("enName");

        if (bodyList == null) {
            LogUtils.logError("传过来bodyBean", "bodyBean没东西");
        } else {
            LogUtils.logError("传过来bodyBean", "bodyBean有东西 集合大小" + bodyList.size());
        }

        if (bodyList != null) {
            selectItem(enName);
            setupChart();
        }


        return view;
    }

    /**
     * 更新数据列表
     */
    public void updateBodies(ArrayList<ChartDataInfo.BodyBean> bodyList) {
        this.bodyList = bodyList;

         enName = bodyList.get(0).enName;
        selectItem(enName);
        setupChart();
    }

    public ArrayList<ChartDataInfo.BodyBean> getBodyList() {
        return bodyList;
    }

    private void initViews(View view) {

        lineView = (LineView) view.findViewById(R.id.line_view);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);

        //获取屏幕宽度，来设置当前 LineView的宽度，让它Margin左右各占一半屏幕宽
        RelativeLayout.LayoutParams lineViewlayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int margins =
                DensityUtils.getScreenWidth(activity) / 2- DensityUtils.dip2px(activity, 30.0f) ;
        lineViewlayoutParams.setMargins(margins, 0, margins, 0);
        lineView.setLayoutParams(lineViewlayoutParams);
    }

    private void renderDataList(final List<ChartDataInfo.DatalistBean> datalist) {

        if (scrollView == null) {
            LogUtils.logError("scrollView==", "null");
            return;
        } else {
            scrollView.setVisibility(View.INVISIBLE);

            values.clear();
            dates.clear();
            if (datalist == null || datalist.size() == 0) {

                scrollView.setVisibility(View.INVISIBLE);

                LogUtils.logError("msg==", "chartInfo没数据");
                if (listener != null) {
                    listener.onValueSelected("-", 0.0f);
                }
                return;

            }

            LogUtils.logError("有几条数据", "" + datalist.size());


            if (datalist.size() == 1) {


                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 50);

            } else {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(scrollView.getChildAt(0).getMeasuredWidth(), 0);
                    }
                }, 50);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    scrollView.setVisibility(View.VISIBLE);

                }
            }, 150);


            // 添加数据
            for (int i = datalist.size() - 1; i >= 0; i--) {
                ChartDataInfo.DatalistBean datalistBean = datalist.get(i);
                values.add(Float.valueOf(datalistBean.value));
                dates.add(datalistBean.date);
            }

            if (values == null || values.size() <= 0) {
                LogUtils.logError("msg==", "没有数据");
                return;
            }

            lineView.setDataListening(new LineView.OnValueSelectedListener() {
                @Override
                public void onValueSelected(String date, Float value, final int index) {

                    if (listener != null) {
                        listener.onValueSelected(date, value);
                    }

                    LogUtils.logError("选中的是第几个==", "" + index);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            LogUtils.logError("前distance===", "" + distance);
                            distance = lineView.getDistance();

                            final int newX = distance * (index);
                            LogUtils.logError("后distance===", "" + distance);

                            LogUtils.logError("index===", "" + index);
                            LogUtils.logError("www===", "" + scrollView.getChildAt(0).getMeasuredWidth());
                            scrollView.smoothScrollTo(newX, 0);

                        }
                    }, 50);


                }
            });
            lineView.setBottomTextList(dates);
            lineView.setDataList(values);
            lineView.selectDot(values.size() - 1);

        }


    }

    int contentWidth = -8;
    int currentIndex = 3;

    int distance = -8;
    int visibleCount = -8;

    DecimalFormat decimalFormat;

    protected void setupChart() {

        decimalFormat = new DecimalFormat("#.00");
        if (lineView != null) {
            distance = lineView.getDistance();
        }

        contentWidth = DensityUtils.getScreenWidth(activity);
        visibleCount = contentWidth / distance + 1;
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int x, int y) {

                double xx = (double) (x - DensityUtils.getScreenWidth(activity) / 2) / distance;

                double newXx;
                if (xx > 0) {
                    newXx = xx + 0.5;
                } else {
                    newXx = xx - 0.5;
                }

                currentIndex = (int) newXx + visibleCount / 2;
            }

            @Override
            public void onScrollStateChanged(ObservableScrollView.ScrollType state) {

                if (state == ObservableScrollView.ScrollType.IDLE) {


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            LogUtils.logError("开始画点啦", "" + currentIndex);

                            if (currentIndex >= lineView.getDrawDotList().size()) {
                                currentIndex = lineView.getDrawDotList().size() - 1;
                            } else if (currentIndex < 0) {
                                currentIndex = 0;
                            }

                            LogUtils.logError("真正画点啦", "" + currentIndex);
                            lineView.selectDot(currentIndex);

                        }
                    }, 50);

                } else if (state == ObservableScrollView.ScrollType.TOUCH_SCROLL) {

                } else if (state == ObservableScrollView.ScrollType.FLING) {

                }
            }
        });
    }


    ArrayList<Float> values = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    long lastTime;

    public void refresh(String enName) {

        LogUtils.logError("要刷新的数", enName);

        if (!TextUtils.isEmpty(this.enName)) {


            if (!this.enName.equals(enName)) {

                selectItem(enName);
            }

        }

    }

    public void updateData(ArrayList<ChartDataInfo.BodyBean> bodyList, String enName) {


        this.bodyList = bodyList;
        this.enName = enName;

        if (bodyList != null && bodyList.size() > 0) {

            LogUtils.logError("msg", "新号刷新数据");

            selectItem(enName);

            setupChart();

        } else {

            LogUtils.logError("msg", "新号没东西刷");

        }


    }

    private void selectItem(String enName) {
        this.enName = enName;

        if (bodyList != null && bodyList.size() > 0) {

            LogUtils.logError("msg", "列表有东西");

            LogUtils.logError("列表大小", "" + bodyList.size());


            for (int i = 0; i < bodyList.size(); i++) {

                ChartDataInfo.BodyBean body = bodyList.get(i);

                LogUtils.logError("111列表的bean.enName", "" + body.enName);
                LogUtils.logError("222要刷的enName", "" + enName);
                if (body.enName.equals(enName)) {
                    LogUtils.logError("msg", "找到要刷新的那项");


                    renderDataList(body.datalist);
                    return;
                }

            }

        } else {
            LogUtils.logError("msg", "列表没东西");
        }

    }


    public interface ValueListener {
        void onValueSelected(String s1, Float s2);
    }
}
