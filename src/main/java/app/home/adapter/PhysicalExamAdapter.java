/*
 * Binds exam-package cards in a recycler list. Each item view is inflated from one layout, sized
 * to a fixed 133×128 dp box, given margins that depend on its position, and filled with a rounded
 * image loaded from the bean's images field. The base adapter calls createItemView and then
 * bindItem for each position, and bindItem runs adjustLayout before loading the picture.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

import java.util.List;

public class PhysicalExamAdapter extends BaseRecyclerAdapter<HomeInfo.HealthExamBean.HealthExamListWholeBean> {

    public PhysicalExamAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View createItemView(int pos) {
        itemLayoutView = View.inflate(context, R.layout.recycle_physical_item, null);
        return itemLayoutView;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        HomeInfo.HealthExamBean.HealthExamListWholeBean item = data.get(position);
        adjustLayout(holder, position);

        ImageView iv_bg = (ImageView) holder.getView(R.id.id_iv_py_bg);
        ImageLoader.displayRoundedImageSized(iv_bg,item.images,16);
    }

    /**
     * 设置父布局宽高及margin
     */
    private void adjustLayout(RecyclerViewHolder holder, int position) {
        FrameLayout fl_container = (FrameLayout) holder.getView(R.id.id_fl_physical);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_container.getLayoutParams();

        // Sizes are converted from dp on every bind, so the card keeps the same physical size
        // across screen densities. For example, at a density of 3, 133dp becomes 399px and 128dp
        // becomes 384px.
        int width = DensityUtils.dp2px(context, 133);
        int height = DensityUtils.dp2px(context, 128);
        lp.width = width;
        lp.height = height;
        // Only the first card gets a 15dp left inset, and only position 5 gets a 15dp right inset;
        // every other card is spaced 5dp from its neighbour. Both margins are set in every branch
        // because a recycled view still carries the previous item's params.
        if (position == 0) {
            lp.leftMargin = DensityUtils.dp2px(context, 15);
            lp.rightMargin = 0;
        } else if (position == 5) {
            lp.leftMargin = DensityUtils.dp2px(context, 5);
            lp.rightMargin = DensityUtils.dp2px(context, 15);
        } else {
            lp.leftMargin = DensityUtils.dp2px(context, 5);
            lp.rightMargin = 0;
        }
        fl_container.setLayoutParams(lp);
    }
}
