/*
 * Lists exception-data records one row per item, showing a rounded avatar, the person's name, the
 * team name and a count. Rows come from recycle_exception_data_item and are filled through
 * CommonViewHolder by view id.
 */
package app.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ExceptionDataInfo;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;

import java.util.List;

public class ExceptionDataAdapter extends AbstractRecyclerAdapter<ExceptionDataInfo.ObjsBean> {


    /**
     * 构造器
     *
     * @param context
     * @param list
     */
    public ExceptionDataAdapter(Context context, List<ExceptionDataInfo.ObjsBean> list) {
        super(context, list);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recycle_exception_data_item, parent, false);
        return itemView;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        ExceptionDataInfo.ObjsBean objsBean = items.get(position);
        holder.loadRoundImage(R.id.id_iv_userPhoto, objsBean.img);
        holder.setText(R.id.id_tv_userName, objsBean.trueName);
        holder.setText(R.id.id_tv_teamName, objsBean.teamName);
        // The count is concatenated with an empty string to turn it into display text.
        holder.setText(R.id.id_tv_dataNum, objsBean.count + "");
    }


}
