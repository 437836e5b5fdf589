/*
 * Lists trial applications, showing each item's goods name, application status, quantity and main
 * photo in a common list row built through ListViewHolder.
 */
package com.lanranor.dkzj.ui.adapter.tryout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.TryoutPlanInfo;

import java.util.List;

public class TryoutPlanAdapter extends ListBaseAdapter<TryoutPlanInfo.ObjBean>{

    /**
     * A field, not a local, so its value carries over from one getView call to the next.
     */
    private  String statusText;
    public TryoutPlanAdapter(Activity context, List<TryoutPlanInfo.ObjBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TryoutPlanInfo.ObjBean item = null;
        // An empty list yields no item, and getView then returns null instead of a row.
        if (items.size() > 0) {
            item = items.get(i);
        }

        if (item == null)
            return null;

        final ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.common_list_item, i);

        //设置控件内容
        holder.setText(R.id.tv_good_name,""+item.goodsName);
        int status=item.status;
        // Status codes 1, 2 and 3 map to applying, applied successfully and application failed.
        if(status==1){
            statusText="申请中";
        }else if(status==2){
            statusText="申请成功";
        }else if(status==3){
            statusText="申请失败";
        }
        holder.setText(R.id.tv_apply_result,statusText);

        // Concatenating with an empty string turns the quantity into text before it is shown.
        holder.setText(R.id.tv_apply_num,""+item.num);
        int imageId=R.id.shops_image;
        holder.loadImage(imageId,item.goods_main_photo);

        return holder.getConvertView();
    }
}
