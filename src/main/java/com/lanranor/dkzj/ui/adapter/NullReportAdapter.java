/*
 * Shows exactly one placeholder row from the report_null layout, whatever list is passed in.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.app.utils.ViewUtils;

import com.lanranor.dkzj.R;

import java.util.List;

//没有评估内容
public class NullReportAdapter extends ListBaseAdapter {

    public NullReportAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public int getCount() {
        // Fixed at one so that the placeholder still appears when the list is empty; the list's
        // contents are never read here.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent,
                R.layout.report_null, position);
        LinearLayout layout = (LinearLayout) viewHolder.getView(R.id.id_ll_report);
        // The cast requires the row's container to sit inside a LinearLayout. It is sized to the
        // full screen width and 150 dp in pixels (450 px at a density of 3), and centred within
        // its parent.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        linearParams.width = ViewUtils.getScreenWidth(activity);
        linearParams.height = DensityUtils.dpToPx(activity, 150);
        linearParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(linearParams);
        return viewHolder.getConvertView();
    }
}
