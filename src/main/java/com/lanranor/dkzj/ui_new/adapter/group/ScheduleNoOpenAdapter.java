/*
 * Binds schedule entries to RecyclerView rows built from manage_plan_item1. Each row gets two time
 * texts, a message image sized from the screen width, and a drawable plus a fixed message text
 * chosen by the entry's type. applyItemMargins runs first on every bind and gives only the first
 * row extra top spacing, so spacing depends on position rather than on the entry.
 */
package com.lanranor.dkzj.ui_new.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ManagePlanInfo;
import com.app.utils.ScreenUtils;
import com.app.utils.DensityUtil2;
import com.app.utils.LogUtil;

import java.util.List;

public class ScheduleNoOpenAdapter extends AbstractRecyclerAdapter<ManagePlanInfo.ScheduleListBean> {


    public ScheduleNoOpenAdapter(Context context, List<ManagePlanInfo.ScheduleListBean> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.manage_plan_item1, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        ManagePlanInfo.ScheduleListBean bean = items.get(position);

        // Runs on every bind because rows are recycled; the non-zero branches reset spacing that a
        // row bound at position 0 may still carry.
        applyItemMargins(position, holder);

        holder.setText(R.id.id_tv_time1, bean.time1);
        holder.setText(R.id.id_tv_time2, bean.time2);
        ImageView imageView = (ImageView) holder.getView(R.id.id_iv_plan_msg);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The image width is the screen width minus 143dp. For example, a 1080px screen at 3x
        // density gives 1080 - 429 = 651px, and the height 651 × 0.4978 truncates to 324px.
        int imageWidth = screenWidth - DensityUtil2.dp2px(context, 143.0F);
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth * 0.4978);
        imageView.setLayoutParams(layoutParams);
        // Types 1 to 4 pick the questionnaire, plan, message and reply-needed drawables along with
        // matching texts. Any other type leaves the image and text as the layout or a previous
        // bind set them.
        if (bean.type == 1) {
            imageView.setImageResource(R.drawable.weichai_wenjuan);
            holder.setText(R.id.id_tv_msg, "您收到一份健康问卷");
        } else if (bean.type == 2) {
            imageView.setImageResource(R.drawable.weichai_fangan);
            holder.setText(R.id.id_tv_msg, "您收到一份健康方案");
        } else if (bean.type == 3) {
            imageView.setImageResource(R.drawable.weichai_xiaoxi);
            holder.setText(R.id.id_tv_msg, "您收到一条消息");
        } else if (bean.type == 4) {
            imageView.setImageResource(R.drawable.weichai_huyin);
            holder.setText(R.id.id_tv_msg, "您有一条需回复消息");
        }
        // The listener only logs the position captured when this row was bound.
        holder.getView(R.id.id_fl_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logError("PlanNoOpenAdapter", position + "");
            }
        });
    }

    /**
     * Position 0 gets an 8dp top margin on id_ll_plan1, and id_view1 gets a 10dp top margin with a
     * 37dp height. Other rows get no margins and a 47dp height, so id_view1's margin plus height
     * comes to 47dp in both cases.
     */
    private void applyItemMargins(int position, CommonViewHolder holder) {
        LinearLayout layout1 = (LinearLayout) holder.getView(R.id.id_ll_plan1);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout1.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = DensityUtil2.dp2px(context, 8.0F);
        } else {
            layoutParams.topMargin = 0;
        }
        layout1.setLayoutParams(layoutParams);
        View view1 = holder.getView(R.id.id_view1);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view1.getLayoutParams();
        if (position == 0) {
            layoutParams1.topMargin = DensityUtil2.dp2px(context, 10.0F);
            layoutParams1.height = DensityUtil2.dp2px(context, 37.0F);
        } else {
            layoutParams1.topMargin = DensityUtil2.dp2px(context, 0.0F);
            layoutParams1.height = DensityUtil2.dp2px(context, 47.0F);
        }
        view1.setLayoutParams(layoutParams1);
    }
}
