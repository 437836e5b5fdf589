/*
 * Shows expert entries in a recycler list: the base adapter asks createItemView for each row, then
 * bindItem fills that row from the bean at the same position with a round avatar, name and honor
 * text.
 */
package app.signing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SignExpertInfo;
import com.app.utils.DensityUtils;

import java.util.List;

public class ExpertAdapter extends BaseRecyclerAdapter<SignExpertInfo.UserBean> {

    public ExpertAdapter(Context context, List<SignExpertInfo.UserBean> data) {
        super(context, data);
    }


    @Override
    public View createItemView(int viewType) {
        // The view is also stored in itemLayoutView, a field inherited from BaseRecyclerAdapter,
        // so each call replaces the previous one there.
        itemLayoutView = View.inflate(context, R.layout.recycle_expert_item, null);
        return itemLayoutView;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        LinearLayout llExpert = (LinearLayout) holder.getView(R.id.id_ll_expert);
        // The left margin is set on every bind, so a reused row always gets 10 dp whatever its
        // earlier layout was.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llExpert.getLayoutParams();
        params.leftMargin = DensityUtils.dipToPx(context, 10F);
        llExpert.setLayoutParams(params);

        SignExpertInfo.UserBean mBean = data.get(position);

        holder.loadCircleImage(R.id.id_iv_touxiang, mBean.user_img);
        holder.setText(R.id.id_tv_erpert_name, mBean.trueName);
        holder.setText(R.id.id_tv_erpert_desc, mBean.honor);

    }
}
