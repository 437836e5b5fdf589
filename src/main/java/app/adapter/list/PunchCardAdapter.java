/*
 * Renders each habit check-in record as a card showing its icon, days kept, name and last check-in
 * time. bindItemView sets the card's bottom margin by position and fills the fields. It then shows
 * or hides the unread and pending-reminder labels from two status codes, giving each visible label
 * red text and a left icon.
 */
package app.adapter.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.PunchCardDetailInfo;
import com.app.utils.DensityUtils;

import java.util.List;

/**
 * 打卡习惯列表条目
 */
public class PunchCardAdapter extends AbstractRecyclerAdapter<PunchCardDetailInfo.BodyBean> {
    public PunchCardAdapter(Context context, List<PunchCardDetailInfo.BodyBean> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.punch_card_item, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        RelativeLayout id_rl_card = (RelativeLayout) holder.getView(R.id.id_rl_card);
        ViewGroup.MarginLayoutParams itemLinearLayout = (ViewGroup.MarginLayoutParams) id_rl_card.getLayoutParams();
        //只有最后一个条目设置底margin10
        itemLinearLayout.bottomMargin = DensityUtils.dipToPx(context, position == items.size() - 1 ? 10f : 0f);
        // With five items, only position 4 gets the 10dp bottom margin and positions 0 to 3 are
        // set to 0. Setting 0 also clears the margin on a recycled view last bound as the final
        // row.
        id_rl_card.setLayoutParams(itemLinearLayout);

        PunchCardDetailInfo.BodyBean bodyBean = items.get(position);
        holder.loadAvatar(R.id.id_iv_habitIcon, bodyBean.img);
        holder.setText(R.id.id_tv_insistDays, "坚持了" + bodyBean.days + "天");
        holder.setText(R.id.id_tv_habitName, bodyBean.name);
        holder.setText(R.id.id_tv_punchCardTime, "上次打卡时间：" + bodyBean.lastTime);

        //处理已读待阅相关逻辑
        TextView id_tv_readStatus = (TextView) holder.getView(R.id.id_tv_readStatus);
        TextView id_tv_superviseStatus = (TextView) holder.getView(R.id.id_tv_superviseStatus);
        // checkStatus 1 hides the unread label and 0 shows it in red with the unread icon. Any
        // other value leaves the label's visibility and content as the recycled view last had
        // them.
        if (bodyBean.checkStatus == 1) {
            //已阅
            id_tv_readStatus.setVisibility(View.GONE);
        } else if (bodyBean.checkStatus == 0) {
            //待阅
            id_tv_readStatus.setVisibility(View.VISIBLE);
            id_tv_readStatus.setText("待阅");
            id_tv_readStatus.setTextColor(ContextCompat.getColor(context, R.color.char_fa5252));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.unreaded);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // width and height before it is placed left of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            id_tv_readStatus.setCompoundDrawables(drawable, null, null, null);
        }

        //处理督促状态
        if (bodyBean.warnStatus == 1) {
            // warnStatus follows the same rule for the reminder label: 1 hides it, 0 shows 待督促 in
            // red with the unsupervise icon, and other values change nothing.
            id_tv_superviseStatus.setVisibility(View.GONE);
        } else if (bodyBean.warnStatus == 0) {
            id_tv_superviseStatus.setVisibility(View.VISIBLE);
            id_tv_superviseStatus.setText("待督促");
            id_tv_superviseStatus.setTextColor(ContextCompat.getColor(context, R.color.char_fa5252));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.unsupervise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            id_tv_superviseStatus.setCompoundDrawables(drawable, null, null, null);
        }

    }
}
