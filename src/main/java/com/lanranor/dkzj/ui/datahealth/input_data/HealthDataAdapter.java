/*
 * Feeds a list of health metrics into rows. Each row shows a line chart of the metric's recorded
 * values, or an empty-state prompt when the metric's pointNum is -1. getView rebuilds the chart's
 * value and label lists from the bean's datalist on every bind. It caches the row widgets in a
 * ViewHolder kept in the row view's tag. The chart and the bean share pointNum: the chart's
 * listener writes it into the bean, and each bind pushes the bean's value back to the chart. Both
 * add icons call openSelectActivity, which starts a picker on the host activity with request code
 * 8, so results arrive in that activity's onActivityResult.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HealthDataInfo2;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.LineView2;

import java.util.ArrayList;

public class HealthDataAdapter extends BaseAdapter {

    Activity activity;
    Handler handler = new Handler();

    /**
     * Stored as passed to the constructor, not copied, so edits the owner makes to the list show
     * up on the next bind.
     */
    public ArrayList<HealthDataInfo2.BodyBean> beanList;


    @Override
    public Object getItem(int position) {

        return getBean(position);
    }

    public HealthDataAdapter(Activity activity, ArrayList<HealthDataInfo2.BodyBean> list) {
        this.activity = activity;
        this.beanList = list;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so no row is bound.
        return beanList == null ? 0 : beanList.size();
    }

    public HealthDataInfo2.BodyBean getBean(int position) {
        // Indexes the list directly; a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HealthDataInfo2.BodyBean bean = beanList.get(position);
        // Reuses a recycled row when the list supplies one, and inflates a new layout only when it
        // does not.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_health_data_map, null);
        }
        // Returns the holder cached on this row, so the findViewById lookups run once per inflated
        // row rather than on every bind.
        final ViewHolder holder = ViewHolder.getHolder(convertView);

        // A pointNum of -1 marks a metric with no data. The empty layout then shows the name and a
        // prompt to start recording it, and the chart layout is hidden.
        if (bean.pointNum == -1) {
            holder.emptyNameView.setText(bean.name);
            holder.emptyTipView.setText("你还没有" + bean.name + "数据，从今天开始记录吧");
            holder.nullDataLayout.setVisibility(View.VISIBLE);
            holder.haveDataLayout.setVisibility(View.GONE);
            LogUtils.logError("msg",  "没数据");
        } else {
            holder.nullDataLayout.setVisibility(View.GONE);
            holder.haveDataLayout.setVisibility(View.VISIBLE);
            LogUtils.logError("msg",  "有数据");
        }
        // Builds two parallel lists with one entry per datalist item, so chart points and bottom
        // labels stay aligned by index. An empty value becomes Float.MIN_VALUE with a blank label.
        // For values "60.5", "" and "61" with times t1, t2 and t3, the lists are [60.5, MIN_VALUE,
        // 61] and [t1, "", t3]. A non-numeric value makes Float.valueOf throw
        // NumberFormatException.
        ArrayList<Float> dataList = new ArrayList<>();
        ArrayList<String> bottomList = new ArrayList<>();
        for (int j = 0; j < bean.datalist.size(); j++) {
            if (TextUtils.isEmpty(bean.datalist.get(j).value)) {
                dataList.add(Float.MIN_VALUE);
                bottomList.add("");
            } else {
                dataList.add(Float.valueOf(bean.datalist.get(j).value));
                bottomList.add(bean.datalist.get(j).time);
            }

        }


        holder.nameView.setText(bean.name);
        holder.unitView.setText("（单位:" + bean.unit + "）");

        holder.lineView.setBottomTextList(bottomList);
        holder.lineView.setDataList(dataList);

        // The listener captures this row's bean, so a pointNum reported by the chart is saved on
        // the bean and survives row recycling.
        holder.lineView.setDataListening(new LineView2.PointNumListener() {
            @Override
            public void onPointNumChange(String enname, Float weight, int pointNum) {

                bean.pointNum = pointNum;

            }
        });
        // Both add icons open the same picker for this row's bean.
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.logError("msg", "添加数据" + bean.type);

                openSelectActivity(bean);


            }
        });

        holder.addDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.logError("msg", "添加数据" + bean.type);
                openSelectActivity(bean);


            }
        });

        LogUtils.logError("取出来",bean.pointNum+"");

        // Applied after the data and listeners are set, so a recycled chart takes this bean's
        // pointNum instead of the one left by the previous row.
        holder.lineView.setPointNum(bean.pointNum);


        return convertView;
    }

    /**
     * 打开选择窗口
     */
    private void openSelectActivity(HealthDataInfo2.BodyBean bean) {
        // The picker is chosen by type: 3 opens the ruler, 2 the circular dial, and any other
        // value the text input. All three get the same extras. Max, min and default are wrapped as
        // Float so the picker can read them with getFloatExtra.
        if (bean.type == 3) {
            Intent intent = new Intent(activity, UtilRulerSelectActivity.class);
            intent.putExtra("title", bean.name);
            intent.putExtra("digits", bean.len);
            intent.putExtra("unit", bean.unit);
            intent.putExtra("max", Float.valueOf(bean.max));
            intent.putExtra("min", Float.valueOf(bean.min));
            intent.putExtra("default_num", Float.valueOf(bean.def));
            intent.putExtra("enName", bean.enName);
            activity.startActivityForResult(intent, 8);
        } else if (bean.type == 2) {
            Intent intent = new Intent(activity, UtilCircleSelectActivity.class);
            intent.putExtra("title", bean.name);
            intent.putExtra("digits", bean.len);
            intent.putExtra("unit", bean.unit);
            intent.putExtra("max", Float.valueOf(bean.max));
            intent.putExtra("min", Float.valueOf(bean.min));
            intent.putExtra("default_num", Float.valueOf(bean.def));
            intent.putExtra("enName", bean.enName);
            activity.startActivityForResult(intent, 8);
        } else {
            Intent intent = new Intent(activity, UtilInputSelectActivity.class);
            intent.putExtra("title", bean.name);
            intent.putExtra("digits", bean.len);
            intent.putExtra("unit", bean.unit);
            intent.putExtra("max", Float.valueOf(bean.max));
            intent.putExtra("min", Float.valueOf(bean.min));
            intent.putExtra("default_num", Float.valueOf(bean.def));
            intent.putExtra("enName", bean.enName);
            activity.startActivityForResult(intent, 8);
        }
    }


    /**
     * Holds the row's widgets after a single lookup; emptyNameView and emptyTipView are the ones
     * filled in the no-data case.
     */
    public static class ViewHolder {
        LineView2 lineView;
        ImageView addView;
        TextView nameView;
        TextView unitView;
        LinearLayout haveDataLayout;
        LinearLayout nullDataLayout;
        ImageView addDataView;

        TextView emptyNameView;
        TextView emptyTipView;

        private ViewHolder(View convertView) {
            lineView = convertView.findViewById(R.id.line_view);
            addView = convertView.findViewById(R.id.im_add);
            nameView = convertView.findViewById(R.id.tv_name);
            unitView = convertView.findViewById(R.id.tv_unit);
            haveDataLayout = convertView.findViewById(R.id.ll_have_data);
            nullDataLayout = convertView.findViewById(R.id.ll_null_data);
            addDataView = convertView.findViewById(R.id.im_add_data);
            emptyNameView = convertView.findViewById(R.id.tv_name2);
            emptyTipView = convertView.findViewById(R.id.tv_name3);

        }


        public static ViewHolder getHolder(View convertView) {

            // The tag must hold a ViewHolder or nothing; any other tag object makes this cast
            // throw ClassCastException.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // The first call for a row view creates the holder and stores it in the tag; later
            // calls return that same holder.
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }


    }

}
