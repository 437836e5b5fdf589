/*
 * Renders management letters as cards in a recycler list. bindItemView first sets the card's top
 * margin by position. It then colours the card header and picks its icon from the letter's type,
 * and sets a status label from its status code. Finally it fills the sender's round photo, team
 * name, name, time and content from the item. The item list, context and inflater come from the
 * base class.
 */
package app.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ManageLetterInfo;
import com.app.utils.DensityUtils;

import java.util.List;

/**
 * 管理信件列表适配器
 */
public class LetterItemAdapter extends AbstractRecyclerAdapter<ManageLetterInfo.ObjsBean> {
    public LetterItemAdapter(Context context, List<ManageLetterInfo.ObjsBean> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.recycle_letter_item, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        //第一个条目顶部margin 11dp，其余条目4dp
        LinearLayout item_root;
        item_root = (LinearLayout) holder.getView(R.id.id_item_root);
        ViewGroup.MarginLayoutParams itemLinearLayout = (ViewGroup.MarginLayoutParams) item_root.getLayoutParams();
        // Both branches are needed because holders are recycled: a view bound at position 0 with
        // 11dp must get 4dp again when reused further down. The same params object is changed and
        // passed back through setLayoutParams so the row lays out again with the new margin.
        itemLinearLayout.topMargin = DensityUtils.dipToPx(context, position == 0 ? 11f : 4f);
        item_root.setLayoutParams(itemLinearLayout);

        ManageLetterInfo.ObjsBean objsBean = items.get(position);
        // The header background and type icon change together per type. A type outside 1 to 4
        // changes neither, leaving what the holder last showed.
        LinearLayout id_ll_letter_head = (LinearLayout) holder.getView(R.id.id_ll_letter_head);
        /*
        左上角按type区分：1问卷、2方案、3默认、4消息
        黄色，蓝色，紫色，红色
         */
        if (objsBean.type == 1) {
            id_ll_letter_head.setBackgroundResource(R.drawable.yellow_letter_shape);
            holder.setImageResource(R.id.id_iv_letterType, R.drawable.letter_wenjuan);
        } else if (objsBean.type == 2) {
            id_ll_letter_head.setBackgroundResource(R.drawable.blue_letter_shape);
            holder.setImageResource(R.id.id_iv_letterType, R.drawable.letter_fangan);
        } else if (objsBean.type == 3) {
            id_ll_letter_head.setBackgroundResource(R.drawable.purple_letter_shape);
            holder.setImageResource(R.id.id_iv_letterType, R.drawable.letter_default_img);
        } else if (objsBean.type == 4) {
            id_ll_letter_head.setBackgroundResource(R.drawable.red_letter_shape);
            holder.setImageResource(R.id.id_iv_letterType, R.drawable.letter_xiaoxi);
        }

        // Status codes 0 to 3 map to the labels pending execution, pending reminder, unread and
        // read. Any other value leaves the label text unchanged.
        if (objsBean.status == 0) {
            holder.setText(R.id.id_tv_readStatus, "待执行");
        } else if (objsBean.status == 1) {
            holder.setText(R.id.id_tv_readStatus, "待督促");
        } else if (objsBean.status == 2) {
            holder.setText(R.id.id_tv_readStatus, "待阅");
        } else if (objsBean.status == 3) {
            holder.setText(R.id.id_tv_readStatus, "已阅");
        }


        holder.loadRoundImage(R.id.id_iv_userPhoto, objsBean.user_img);
        holder.setText(R.id.id_tv_groupName, objsBean.teamName);
        holder.setText(R.id.id_tv_userName, objsBean.trueName);
        holder.setText(R.id.id_tv_carryTime, objsBean.addTime);
        holder.setText(R.id.id_tv_symptomDesc, objsBean.content);

    }
}
