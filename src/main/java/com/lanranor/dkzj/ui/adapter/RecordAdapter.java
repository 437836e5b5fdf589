/*
 * Binds report records into list rows built by the shared ListViewHolder helper, showing each
 * record's title and send time. The last row gets a 10dp bottom margin and every other row gets
 * none.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.RecordInfo;
import com.app.utils.DensityUtils;

import java.util.List;

public class RecordAdapter extends ListBaseAdapter<RecordInfo.ReportUserInfoBean> {

    public RecordAdapter(Activity activity, List<RecordInfo.ReportUserInfoBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordInfo.ReportUserInfoBean bean = items.get(position);
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_record_item, position);

        holder.setText(R.id.id_tv_record_title, bean.title);
        holder.setText(R.id.id_tv_record_time, bean.sendTime);

        RelativeLayout relative = (RelativeLayout) holder.getView(R.id.id_rl_record);
        // The cast requires the record container to sit directly inside a LinearLayout in the row
        // layout; otherwise a ClassCastException is thrown.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relative.getLayoutParams();

        if (position == items.size() - 1) {
            linearParams.bottomMargin = DensityUtils.dip2px(activity, 10);

        } else {
            // Rows are recycled, so the margin is reset to 0 here; without this, a view that once
            // held the last item would keep its 10dp when reused. For a list of 5, only position 4
            // gets the margin.
            linearParams.bottomMargin = DensityUtils.dip2px(activity, 0);
        }
        relative.setLayoutParams(linearParams);

        return holder.getConvertView();
    }
}
