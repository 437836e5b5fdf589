/*
 * Row holder for a list of ManageInfo.ObjsBean items: the constructor inflates the row layout and
 * the field initializers look up five child views in it, while setData only hands the item to the
 * base class.
 */
package com.lanranor.dkzj.ui_new;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ManageInfo;

public class AbnormalDataHolder extends BaseViewHolder<ManageInfo.ObjsBean> {
    /**
     * These lookups run as field initializers, which execute after the super constructor has
     * inflated the layout.
     */
    LinearLayout rootLayout = findView(R.id.ll_root);
    TextView timeView1   = findView(R.id.tv_time1);
    TextView timeView2  = findView(R.id.tv_time2);
    TextView nameView  = findView(R.id.tv_name);
    TextView valueView  = findView(R.id.tv_value);

    public AbnormalDataHolder(ViewGroup parent) {
        super(parent, R.layout.activity_abnormal_data_adapter);
    }

    @Override
    public void setData(ManageInfo.ObjsBean data) {
        super.setData(data);
    }
}
