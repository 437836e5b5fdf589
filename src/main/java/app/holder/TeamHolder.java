/*
 * Binds one team card with its name, member count and intro, and sets the card's margins from its
 * position in the list. The constructor takes the total item count once. setData compares the data
 * position against that count to give the last card a larger bottom margin.
 */
package app.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MavinHomeInfo;
import com.app.utils.DensityUtils;

public class TeamHolder extends BaseViewHolder<MavinHomeInfo.TeamBean> {
    private final TextView groupName;

    private final TextView memberNum;
    private final TextView signature;
    private final LinearLayout groupLayout;
    /**
     * Fixed at construction, so the last-item check always uses the count given then.
     */
    private final int itemCount;
    private Context context;

    public TeamHolder(Context context, View itemView, int itemCount) {
        super(itemView);
        this.itemCount = itemCount;
        this.context = context;
        groupName = (TextView) itemView.findViewById(R.id.id_tv_group_name);
        memberNum = (TextView) itemView.findViewById(R.id.id_tv_member_num);
        signature = (TextView) itemView.findViewById(R.id.tv_group_sign);
        groupLayout = (LinearLayout) itemView.findViewById(R.id.id_ll_group);


    }

    @Override
    public void setData(MavinHomeInfo.TeamBean bean) {

        groupName.setText(bean.tName);
        memberNum.setText("会员：" + bean.teamNum);
        signature.setText(bean.intro);
        int index = getDataPosition();

        // The layout params are cast to LinearLayout.LayoutParams, so the card's parent must be a
        // LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) groupLayout.getLayoutParams();
        lp.leftMargin = DensityUtils.dpToPx(context, 16);
        lp.rightMargin = DensityUtils.dpToPx(context, 16);
        lp.topMargin = DensityUtils.dpToPx(context, 10);
        // the last item gets extra space at the bottom
        if (index == itemCount - 1) {
            // For example, itemCount 5 gives index 4 a 32dp bottom margin and indexes 0 to 3 a
            // margin of 0. The else branch resets any margin a recycled card may carry.
            lp.bottomMargin = DensityUtils.dpToPx(context, 32);
        } else {
            lp.bottomMargin = DensityUtils.dpToPx(context, 0);
        }

        // Setting the params back makes the view lay out again with the changed margins.
        groupLayout.setLayoutParams(lp);

    }
}
