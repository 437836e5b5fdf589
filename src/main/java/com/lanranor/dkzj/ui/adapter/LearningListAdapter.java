/*
 * Fills each course row with its date, name, lecturer and time range, substituting fixed default
 * strings when the date or times are empty. An attendance badge is chosen from signStatus. Row
 * views come through ListViewHolder, and only the first row gets a top margin.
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
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.LearningInfo;
import com.app.utils.DensityUtils;

import java.util.List;

/**
 * 课程学习列表item
 */
public class LearningListAdapter extends ListBaseAdapter<LearningInfo.BodyBean> {

    private LinearLayout container;

    public LearningListAdapter(Activity act, List<LearningInfo.BodyBean> list) {
        super(act, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder lvh = ListViewHolder.get(activity, convertView, parent, R.layout.list_class_course_item, position);
        LearningInfo.BodyBean bodyBean = items.get(position);
        // Calling equals on dateTime requires it to be non-null. An empty string shows the fixed
        // default date instead.
        lvh.setText(R.id.id_tv_class_time, bodyBean.dateTime.equals("") ? "2016-11-16" : bodyBean.dateTime);
        // A null name is shown as the text "null" because of the concatenation.
        lvh.setText(R.id.id_tv_class_name, bodyBean.name + "");
        lvh.setText(R.id.id_tv_lecturer, "讲师：" + bodyBean.trueName);
        // Each end is defaulted on its own. For example, a start of "09:00" with an empty end
        // shows 09:00, then ~, then the fixed default time.
        lvh.setText(R.id.id_tv_period_time, "时间：" + (bodyBean.startTime.equals("") ? "16:43" : bodyBean.startTime)
                + "~" + (bodyBean.endTime.equals("") ? "16:43" : bodyBean.endTime));

        RelativeLayout rl_class = (RelativeLayout) lvh.getView(R.id.id_rl_class);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rl_class.getLayoutParams();
        // The first row gets a 10 dp gap and every other row 0 dp. Setting both branches keeps a
        // recycled first-row view from carrying its gap elsewhere.
        if (position == 0) {
            rlParams.topMargin = DensityUtils.dp2px(activity, 10.0F);
        } else {
            rlParams.topMargin = DensityUtils.dp2px(activity, 0.0F);
        }
        rl_class.setLayoutParams(rlParams);

        ImageView iv_attendance = (ImageView) lvh.getView(R.id.id_iv_attendance);
        TextView tv_attendance = (TextView) lvh.getView(R.id.id_tv_attendance);

        // Status -1 hides the attendance block; 0, 1 and 2 set icon, label and colour. The
        // block is made visible again before each bind, and unknown
        // statuses keep the recycled contents.
        String status = bodyBean.signStatus;
        lvh.getView(R.id.ll_ttendance).setVisibility(View.VISIBLE);
        // INVISIBLE hides the block but keeps its space, so rows keep the same height. Putting the
        // constant first means a null status matches no branch instead of throwing.
        if ("-1".equals(status)) {
            lvh.getView(R.id.ll_ttendance).setVisibility(View.INVISIBLE);
        } else if ("0".equals(status)) {
            setAttendance(iv_attendance, tv_attendance, R.drawable.weichuqin, "未出勤",
                    Color.parseColor("#e60013"));
        } else if ("1".equals(status)) {
            setAttendance(iv_attendance, tv_attendance, R.drawable.yichuqin, "已出勤",
                    Color.parseColor("#85c942"));
        } else if ("2".equals(status)) {
            setAttendance(iv_attendance, tv_attendance, R.drawable.qingjia, "已请假",
                    Color.parseColor("#efd526"));
        }

        return lvh.getConvertView();
    }

    /**
     * Sets the icon, label and label colour together so all three match the one status.
     */
    private void setAttendance(ImageView imageView, TextView textView, int resid, String text, int color) {
        imageView.setImageResource(resid);
        textView.setText(text);
        textView.setTextColor(color);
    }
}
