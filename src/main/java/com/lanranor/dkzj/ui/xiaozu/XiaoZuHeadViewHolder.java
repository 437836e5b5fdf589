/*
 * Shows the title of one group announcement as the header row of a recycler list.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GongGaoInfo;

/**
 * 小组公告
 */
public class XiaoZuHeadViewHolder extends BaseViewHolder<GongGaoInfo.ObjsBean> {


    private TextView headTitleView;

    public  XiaoZuHeadViewHolder(ViewGroup parent){
        super(parent,R.layout.item_head_xiaozu);

        headTitleView = findView(R.id.tv_head_sx);
    }

    @Override
    public void setData(GongGaoInfo.ObjsBean gongGaoInfo) {
        super.setData(gongGaoInfo);
        // A null item leaves whatever title the recycled view last held.
        if (gongGaoInfo!=null){
            headTitleView.setText(gongGaoInfo.title);
        }
    }
}
