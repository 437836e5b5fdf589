/*
 * Renders class sessions in a list through ListBaseAdapter and ListViewHolder. Each row shows the
 * date, name, lecturer and time span, plus an attendance badge chosen from signStatus. Whether the
 * badge area appears at all is fixed per adapter by the showAttendance flag from the
 * three-argument constructor. The first row alone gets a top margin.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.LearningInfo;

import java.util.List;

public class LearningAdapter extends ListBaseAdapter<LearningInfo.BodyBean> {

    /**
     * False when the two-argument constructor is used, which hides the attendance area on every
     * row.
     */
    private boolean showAttendance;
    private int index;

    public LearningAdapter(Activity activity, List<LearningInfo.BodyBean> bodys) {
        super(activity, bodys);
    }

    public LearningAdapter(Activity activity, List<LearningInfo.BodyBean> bodys,Boolean show) {
        super(activity, bodys);
        // The Boolean is unboxed here, so it must not be null.
        this.showAttendance = show;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_class_course_item, position);

        LearningInfo.BodyBean bodyBean = items.get(position);
        // An empty dateTime, startTime or endTime is replaced by a fixed placeholder string.
        // Calling equals on the field means these fields must be non-null.
        holder.setText(R.id.id_tv_class_time, (bodyBean.dateTime.equals("")) ? "2016-11-16" : bodyBean.dateTime);
        holder.setText(R.id.id_tv_class_name, bodyBean.name + "");
        holder.setText(R.id.id_tv_lecturer, "讲师：" + bodyBean.trueName);
        // The text is the label prefix, then the start, a tilde and the end; with startTime
        // "09:00" and a non-empty endTime "10:30", it ends "09:00~10:30".
        holder.setText(R.id.id_tv_period_time, "时间：" + ((bodyBean.startTime.equals("")) ? "16:43" : bodyBean.startTime) + "~" + ((bodyBean.endTime.equals("")) ? "16:43" : bodyBean.endTime));

        RelativeLayout rl_class = (RelativeLayout) holder.getView(R.id.id_rl_class);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_class.getLayoutParams();
        // The first row gets a 10dp top margin and every other row is reset to 0, because rows are
        // recycled. The cast needs a RelativeLayout parent.
        if (position == 0) {
            params.topMargin = DensityUtils.dp2px(activity, 10);
        } else {
            params.topMargin = DensityUtils.dp2px(activity, 0);
        }
        rl_class.setLayoutParams(params);
        LinearLayout ll_ttendance = (LinearLayout) holder.getView(R.id.ll_ttendance);
        if (showAttendance) {
            ll_ttendance.setVisibility(View.VISIBLE);
        } else {
            ll_ttendance.setVisibility(View.GONE);
        }

        ImageView iv = (ImageView) holder.getView(R.id.id_iv_attendance);
        TextView tv = (TextView) holder.getView(R.id.id_tv_attendance);

        // A status of "-1" makes the area INVISIBLE, which keeps its space even when
        // showAttendance is true. A value other than "-1" through "2" leaves the icon and text as
        // this recycled row last had them.
        String status = bodyBean.signStatus;
        if ("-1".equals(status)) {
            holder.getView(R.id.ll_ttendance).setVisibility(View.INVISIBLE);
        } else if ("0".equals(status)) {
            setAttendance(iv, tv, R.drawable.weichuqin, "未出勤", Color.parseColor("#e60013"));
        } else if ("1".equals(status)) {
            setAttendance(iv, tv, R.drawable.yichuqin, "已出勤", Color.parseColor("#85c942"));
        } else if ("2".equals(status)) {
            setAttendance(iv, tv, R.drawable.qingjia, "已请假", Color.parseColor("#efd526"));
        }

        return holder.getConvertView();
    }

    /**
     * Sets the icon, label and label colour of the attendance badge together.
     */
    private void setAttendance(ImageView imageView, TextView textView, int resId, String content, int color) {
        imageView.setImageResource(resId);
        textView.setText(content);
        textView.setTextColor(color);
    }


}
