/*
 * Binds each management note to a recycler row showing the author's round photo, name, time and
 * note text. It also shows a coloured icon chosen from the note's colour code. Rows are inflated
 * from recycle_data_note_item and filled in bindItemView from the item list held by the base
 * class.
 */
package app.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.DataManageNoteInfo;

import java.util.List;

/**
 * 管理备注适配器
 */
public class DataNoteAdapter extends AbstractRecyclerAdapter<DataManageNoteInfo.DataBean> {
    public DataNoteAdapter(Context context, List<DataManageNoteInfo.DataBean> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is only
        // used to resolve the row's layout params.
        return inflater.inflate(R.layout.recycle_data_note_item, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        DataManageNoteInfo.DataBean dataBean = items.get(position);
        holder.loadRoundImage(R.id.id_iv_userPhoto, dataBean.user_img);
        holder.setText(R.id.id_tv_userName, dataBean.trueName);
        holder.setText(R.id.id_tv_noteTime, dataBean.addTime);
        holder.setText(R.id.id_tv_noteContent, dataBean.content);
        // Codes 0, 1 and 2 pick the green, yellow and red icon. Any other value sets nothing, so
        // the icon keeps whatever the layout or an earlier bind on this recycled holder left
        // there.
        if (dataBean.color == 0) {
            //绿色
            holder.setImageResource(R.id.id_iv_icon, R.drawable.glbj_g);
        } else if (dataBean.color == 1) {
            //黄色
            holder.setImageResource(R.id.id_iv_icon, R.drawable.glbj_y);
        } else if (dataBean.color == 2) {
            //红色
            holder.setImageResource(R.id.id_iv_icon, R.drawable.glbj_r);
        }

    }
}
