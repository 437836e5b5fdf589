package com.lanranor.dkzj.ui_new;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import recycler.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ManageInfo;

/**
 * Row holder for the abnormal-data layout. It finds its views, but bind only delegates to the base
 * class and fills none of them.
 */
public class AbnormalDataHolder extends BaseViewHolder<ManageInfo.ObjsBean> {
    LinearLayout rootLayout = findById(R.id.ll_root);
    TextView timeView1   = findById(R.id.tv_time1);
    TextView timeView2  = findById(R.id.tv_time2);
    TextView nameView  = findById(R.id.tv_name);
    TextView valueView  = findById(R.id.tv_value);

    public AbnormalDataHolder(ViewGroup parent) {
        super(parent, R.layout.activity_abnormal_data_adapter);
    }

    @Override
    public void bind(ManageInfo.ObjsBean data) {
        super.bind(data);
    }
}
