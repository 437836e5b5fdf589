/*
 * Shows each reminder record as a recycler row with the user's round photo, name, message text and
 * time, inflated from recycle_supervise_item.
 */
package app.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.SuperviseDetailInfo;

import java.util.List;

/**
 * 督促详情适配器
 */
public class SuperviseAdapter extends AbstractRecyclerAdapter<SuperviseDetailInfo.ObjsBean> {
    public SuperviseAdapter(Context context, List<SuperviseDetailInfo.ObjsBean> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.recycle_supervise_item, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        // Every field is set on each bind, so a recycled holder never keeps the previous item's
        // data. The message and time strings are displayed unformatted.
        SuperviseDetailInfo.ObjsBean objsBean = items.get(position);
        holder.loadRoundImage(R.id.id_iv_userPhoto, objsBean.img);
        holder.setText(R.id.id_tv_userName, objsBean.trueName);
        holder.setText(R.id.id_tv_msgType, objsBean.msg);
        holder.setText(R.id.id_tv_superviseTime, objsBean.addTime);
    }
}
