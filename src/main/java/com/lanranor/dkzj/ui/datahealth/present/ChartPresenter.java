/*
 * Declares the two chart steps: loading a trend chart for a date, an ID code and a list of
 * metrics, then showing the chart data that comes back.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.view.View;

import com.lanranor.dkzj.info.ChartDataInfo;

import java.util.ArrayList;

public interface ChartPresenter{

    /**
     * 加载模板和曲线图
     */
     <T> void loadTrendChart(String date, String idCode, ArrayList<T> metas,View titleRow);

    /**
     * 显示折线图数据--模板数据
     */
    void showChartData(ChartDataInfo info) ;

}
