/*
 * Lists hosted teams, one card per TeamBean, through createItemView and bindItem from
 * BaseRecyclerAdapter. Each bind sizes the image container from the screen width and loads the
 * team image. It shows the number of people managed, with the number highlighted, or hides that
 * line when the number is zero.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.HostedInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ViewUtils;

import java.util.List;

/**
 * 托管团队列表适配
 */
public class HostedAdapter extends BaseRecyclerAdapter<HostedInfo.TeamBean> {
    public HostedAdapter(Context context, List<HostedInfo.TeamBean> data) {
        super(context, data);
    }

    @Override
    public View createItemView(int viewType) {
        return View.inflate(context, R.layout.hosted_item, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        // 设置图片的宽高
        RelativeLayout rl = (RelativeLayout) holder.getView(R.id.rl_image_ho);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        // The width is the screen width less 30 dp, and the height keeps a 690:343 ratio with
        // integer division. For example, a width of 1020 px gives 1020 * 343 / 690 = 507.
        lp.width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30.0F);
        lp.height = lp.width * 343 / 690;
        // Only the first card gets a 15 dp left margin. Each card has a 15 dp right margin, so
        // neighbouring cards are 15 dp apart.
        if (position == 0) {
            lp.leftMargin = DensityUtils.dip2px(context, 15.0F);
        } else {
            lp.leftMargin = DensityUtils.dip2px(context, 0.0F);
        }
        lp.rightMargin = DensityUtils.dip2px(context, 15.0F);
        rl.setLayoutParams(lp);
        // 设置图片
        HostedInfo.TeamBean teamBean = data.get(position);
        ImageLoader.displayImage((ImageView) holder.getView(R.id.shop_image), teamBean.img);
        // 添加高亮
        TextView tvZJ = (TextView) holder.getView(R.id.tv_zj_num);
        // A zero count removes the line entirely (GONE). A count such as 35 shows "正在为35人进行血糖管理"
        // with "35" in the highlight colour.
        if (teamBean.num == 0) {
            tvZJ.setVisibility(View.GONE);
        } else {
            tvZJ.setVisibility(View.VISIBLE);
            String numStr = String.valueOf(teamBean.num);
            String allStr = "正在为" + numStr + "人进行血糖管理";
            SpannableStringBuilder style = ViewUtils.highlightText(allStr, numStr, context.getResources().getColor(R.color.main_color2));
            tvZJ.setText(style);
        }
    }

}
