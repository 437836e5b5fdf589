/*
 * Shows each sign-in record as a recycler row with the user's round photo, name and sign-in date.
 * Rows are inflated from sign_recycle_item and bound straight from the item list held by the base
 * class.
 */
package app.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.SignListInfo;

import java.util.List;

/**
 * 签到列表适配器
 */
public class SignListAdapter extends AbstractRecyclerAdapter<SignListInfo.ObjsBean> {
    public SignListAdapter(Context context, List<SignListInfo.ObjsBean> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.sign_recycle_item, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        // Each field is copied as it arrives; the date string is shown without any formatting or
        // parsing.
        SignListInfo.ObjsBean objsBean = items.get(position);
        holder.loadRoundImage(R.id.id_iv_userPhoto, objsBean.img);
        holder.setText(R.id.id_tv_userName, objsBean.trueName);
        holder.setText(R.id.id_tv_signTime, objsBean.date);
        
    }
}
