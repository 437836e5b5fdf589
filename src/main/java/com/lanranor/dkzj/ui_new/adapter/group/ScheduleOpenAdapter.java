/*
 * Binds schedule entries to RecyclerView rows built from manage_plan_item2. Each row shows its two
 * times and the entry's own message text, a frame sized from the screen width, and a drawable
 * chosen by type. applyItemMargins runs first in each bind so that only the first row gets the
 * extra top spacing, which keeps recycled rows consistent.
 */
package com.lanranor.dkzj.ui_new.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ManagePlanInfo;
import com.app.utils.ScreenUtils;
import com.app.utils.DensityUtil2;

import java.util.List;

public class ScheduleOpenAdapter extends AbstractRecyclerAdapter<ManagePlanInfo.ScheduleListBean> {


    public ScheduleOpenAdapter(Context context, List<ManagePlanInfo.ScheduleListBean> items) {
        super(context, items);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.manage_plan_item2, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        ManagePlanInfo.ScheduleListBean bean = items.get(position);

        // Called on every bind so a recycled row that was first at position 0 loses that spacing
        // when it is shown elsewhere.
        applyItemMargins(position, holder);

        holder.setText(R.id.id_tv_time1, bean.time1);
        holder.setText(R.id.id_tv_time2, bean.time2);
        holder.setText(R.id.id_tv_msg, bean.msg);
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.id_fl_plan);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Here the frame is sized rather than the image. On a 1080px screen at 3x density the
        // width is 1080 - 429 = 651px, and the height is 651 × 0.511 = 332.66, truncated to 332px.
        int imageWidth = screenWidth - DensityUtil2.dp2px(context, 143.0F);
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth * 0.511);
        frameLayout.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) holder.getView(R.id.id_iv_plan_msg);
        // Types 1 to 4 choose among four drawables, while the text comes from bean.msg instead of
        // depending on type; any other type sets no image.
        if (bean.type == 1) {
            imageView.setImageResource(R.drawable.yichai_wenjuan);
        } else if (bean.type == 2) {
            imageView.setImageResource(R.drawable.yichai_fangan);
        } else if (bean.type == 3) {
            imageView.setImageResource(R.drawable.yichai_xiaoxi);
        } else if (bean.type == 4) {
            imageView.setImageResource(R.drawable.yichai_huyin);
        }
        holder.getView(R.id.id_fl_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Applies the same spacing rule as the other schedule adapter, but to id_ll_plan2. Position 0
     * gets an 8dp container margin, and id_view1 gets either a 10dp margin with a 37dp height or
     * no margin with a 47dp height.
     */
    private void applyItemMargins(int position, CommonViewHolder holder) {
        LinearLayout layout2 = (LinearLayout) holder.getView(R.id.id_ll_plan2);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout2.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = DensityUtil2.dp2px(context, 8.0F);
        } else {
            layoutParams.topMargin = 0;
        }
        layout2.setLayoutParams(layoutParams);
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
