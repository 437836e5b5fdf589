/*
 * Renders report result rows from list_pyp_item, showing the Chinese and English names, the range,
 * the result data, and a status word mapped from a string code. The last row's container gets a
 * bottom margin and every other row's gets none. ListViewHolder.get reuses convertView.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PYPDetailInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;

import java.util.List;

/**
 * 报告评估结果listview适配器
 */

public class ReportResultAdapter extends ListBaseAdapter<PYPDetailInfo.ReportResultsBean> {

    public ReportResultAdapter(Activity activity, List<PYPDetailInfo.ReportResultsBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent,
                R.layout.list_pyp_item, position);

        PYPDetailInfo.ReportResultsBean resultsBean = items.get(position);
        holder.setText(R.id.id_tv_cname, resultsBean.chi_name);
        holder.setText(R.id.id_tv_ename, resultsBean.eng_name);
        holder.setText(R.id.id_tv_num1, resultsBean.range);
        holder.setText(R.id.id_tv_num2, resultsBean.result_data);


        // Codes "0" to "5" map to fixed words, so "2" shows "降". Any other code leaves the text
        // the recycled row had before. status must be non-null, because equals is called on it.
        if (resultsBean.status.equals("0")) {
            //正常
            holder.setText(R.id.id_tv_num3, "正常");
        } else if (resultsBean.status.equals("1")) {
            //升
            holder.setText(R.id.id_tv_num3, "升");
        } else if (resultsBean.status.equals("2")) {
            //降
            holder.setText(R.id.id_tv_num3, "降");
        } else if (resultsBean.status.equals("3")) {
            //阴
            holder.setText(R.id.id_tv_num3, "阴");
        } else if (resultsBean.status.equals("4")) {
            //阳
            holder.setText(R.id.id_tv_num3, "阳");
        } else if (resultsBean.status.equals("5")) {
            //异
            holder.setText(R.id.id_tv_num3, "异");
        }

        // The cast requires the parent of id_rl_pyp to be a LinearLayout.
        LinearLayout.LayoutParams re_pyp_params = (LinearLayout.LayoutParams)
                ((RelativeLayout) holder.getView(R.id.id_rl_pyp)).getLayoutParams();
        // The last row gets a 10dp bottom margin and every other row 0. The margin is reset on
        // each bind because rows are reused.
        if (position == items.size() - 1 ){
            re_pyp_params.bottomMargin = DensityUtils.dipToPx(activity,10);
        } else {
            re_pyp_params.bottomMargin = DensityUtils.dipToPx(activity,0);
        }


        return holder.getConvertView();
    }
}
