/*
 * Builds and styles a line chart that places values across 24 hourly x positions. setupChart turns
 * off touch, drag, scaling and zoom, then fills the chart through setChartData. After that it sets
 * the animation, legend and axes, and redraws. The class keeps no chart state, and getInstance
 * hands out one shared instance until clearInstance drops it.
 */
package sleep;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lanranor.dkzj.R;

import java.util.ArrayList;
import java.util.List;

public class LineChartHelper {

    private static LineChartHelper instance = null;

    private LineChartHelper() {}

    /**
     * Creates the instance on first use. After clearInstance, the next call builds a fresh one,
     * which behaves the same because the class holds no other fields.
     */
    public static LineChartHelper getInstance() {
        if (instance == null) {
            instance = new LineChartHelper();
        }
        return instance;
    }

    /**
     * timeList and stepList pass straight to setChartData, so the same size rules apply. Data is
     * set before the animation calls so that they animate the new points.
     */
    public void setupChart(Context context, LineChart lineChart, List<Integer> timeList, List<Integer> stepList) {
        lineChart.setDescription("");//设置描述文字
        lineChart.setNoDataText("");//如果没有数据的时候会显示这个
        lineChart.setTouchEnabled(false);//设置是否触摸事件
        lineChart.setDragDecelerationFrictionCoef(0.9f);//拖拽滚动时，手放开是否会持续滚动，0表示没有效果，越小效果越明显
        //设置可拉伸(缩放)
        lineChart.setDragEnabled(false);//不能拖动
        lineChart.setScaleEnabled(false);//是否缩放
        lineChart.setDrawGridBackground(false);//设置渲染网格
        //设置高亮显示
        lineChart.setHighlightPerDragEnabled(false);//允许高亮显示拖动
        lineChart.setPinchZoom(false);//如果设置为true，则可以从x和y轴上的缩放。如果禁用则分别独立的X和Y轴可以被缩放。默认：false
        setChartData(context, lineChart, timeList, stepList);
        //样式及动画设置
        lineChart.animateX(0);
        lineChart.animateY(400); //动画
        //边框
        lineChart.setBorderColor(Color.parseColor("#ffffff"));

        //----------------------------------------折线图例 标签 设置----------------------------------------//
        Legend legend = lineChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm(Legend.LegendForm.LINE);
        // A form size of 0, together with the empty data set label, leaves the legend with nothing
        // visible to mark.
        legend.setFormSize(0f);
        legend.setTextSize(15f);//设置窗体字体大小
        legend.setTextColor(Color.RED);//设置字体颜色
        //显示位置 左下方
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        //----------------------------------------X轴设置显示位置在底部----------------------------------------//
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.BLACK);
        // Labels are off, so the 0 to 23 strings built in setChartData set how many x positions
        // exist but are not drawn. Grid lines still mark each position.
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(true);//是否绘制坐标轴的线
        xAxis.setDrawGridLines(true);//是否绘制X轴上的每个点对应的线
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //----------------------------------------右侧Y轴 设置----------------------------------------//
        //设置不显示
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        //----------------------------------------左侧Y轴 设置----------------------------------------//
        YAxis lefAxis = lineChart.getAxisLeft();
        lefAxis.setTextColor(Color.BLACK);
        // Pins the scale's base at zero even when all values sit well above it, e.g. values 40 to
        // 90 still start the axis at 0.
        lefAxis.setAxisMinValue(0f);
        lefAxis.setDrawLabels(false);//如果禁用标签不会绘制

        lineChart.invalidate();//刷新界面
    }

    /**
     * Builds 24 x labels and one point per stepList item, wraps them in a single styled line data
     * set and gives it to the chart.
     */
    public void setChartData(Context context, LineChart lineChart, List<Integer> timeList, List<Integer> stepList) {
        //----------------------------------------X轴设置----------------------------------------//
        //设置展示多少x轴  折线点个数
        ArrayList<String> xVals = new ArrayList<String>();
        // i runs from 0 to 23 inclusive, giving 24 labels, so each timeList value should fall in
        // 0..23 to land on a labelled position.
        for (int i = 0; i <= 23; i++) {
            xVals.add(i + "");//循环为x轴添加 0~23
        }
        //----------------------------------------Y轴设置----------------------------------------//
        ArrayList<Entry> pointValues = new ArrayList<Entry>();
        // A null or empty stepList leaves the data set with no points. timeList must hold at least
        // as many items as stepList, or get(i) throws.
        if (stepList != null && stepList.size() > 0) {
            for (int i = 0; i < stepList.size(); i++) {
                // The first argument is the point's value and the second its x index. So
                // stepList.get(2) = 500 with timeList.get(2) = 7 draws 500 at the eighth position,
                // labelled "7".
                pointValues.add(new Entry(stepList.get(i), timeList.get(i)));
            }
        }

        //----------------------------------------默认x轴和y轴样式设置----------------------------------------//
        //在x轴和y轴的矩形区域内进行数据的绘制 y轴方向数据的最小值和最大值默认会随着lineData中的数据进行自适应，x轴展示的数据范围按照数据集的设置进行缩放
        LineDataSet lineDataSet = new LineDataSet(pointValues, "");
        //设置是否显示折线上的圆点，false表示不显示圆圈
        lineDataSet.setDrawCircles(false);
        //设置折线的宽度
        lineDataSet.setLineWidth(1.5f);
        //设置折线点的半径
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setColor(context.getResources().getColor(R.color.main_color));
        //设置标签文字颜色
        lineDataSet.setValueTextColor(context.getResources().getColor(R.color.main_color));
        //设置是否显示表格上值
        lineDataSet.setDrawValues(false);

        //当前集合确定的折线
        // create a dataset and give it a type
        //在此可以添加多个line 集合
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        //添加line 到集合
        lineDataSets.add(lineDataSet);

        //创建lineData 装入图表lineChart
        //set data
        LineData mLineData = new LineData(xVals, lineDataSets);
        //设置图表上值的字体颜色
        mLineData.setValueTextColor(Color.RED);
        //设置图表上字体显示尺寸
        mLineData.setValueTextSize(9f);
        lineChart.setData(mLineData);
    }

    /**
     * Drops the shared reference so the next getInstance creates a new helper. References already
     * held by callers keep working.
     */
    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }
}
