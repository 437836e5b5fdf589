/*
 * Binds one group row of the list. The constructor finds the cover, name, member count and join
 * views once, and setData fills them from a XiaoZuInfo.BodyBean.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XiaoZuInfo;

/**
 * 小组列表的一行：封面、名称、人数，未加入的显示"加入"
 */
public class XiaoZuViewHolder extends BaseViewHolder<XiaoZuInfo.BodyBean> {

    ImageView coverView;
    TextView nameView, numView, joinView;

    public XiaoZuViewHolder(ViewGroup parent) {
        super(parent, R.layout.holder_list_xiaozu);
        coverView = findView(R.id.im_avatar);
        nameView = findView(R.id.tv_name);
        numView = findView(R.id.tv_num);
        joinView = findView(R.id.tv_join);
    }

    @Override
    public void setData(XiaoZuInfo.BodyBean bean) {
        super.setData(bean);
        // A null bean leaves the views as they were, so a recycled row keeps its old contents.
        if (bean != null) {
            ImageCompressor.displayImage(coverView, bean.images);
            nameView.setText(bean.name);
            // The member count gets the unit suffix, for example 12 becomes "12人".
            numView.setText(bean.userNum + "人");
            // Only isMember equal to 1 hides the label; every other value shows "加入".
            joinView.setText(bean.isMember == 1 ? "" : "加入");
        }
    }
}
