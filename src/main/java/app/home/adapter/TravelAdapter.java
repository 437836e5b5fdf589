/*
 * Shows six square travel tiles, each loading the same image from the imageUrl field. bindItem
 * does not read the data list, and getItemCount reports 6 whatever its size. Tile width is a third
 * of the screen width minus 42dp, and the margins follow a three-per-group pattern.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lanranor.dkzj.R;
import com.app.utils.ScreenUtils;
import com.app.utils.DensityUtils;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

import java.util.List;

public class TravelAdapter extends BaseRecyclerAdapter {
    private String imageUrl="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1509355221005&di=50678a1426bf4d9eabf55645d361ff8d&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimage%2Fc0%253Dshijue1%252C0%252C0%252C294%252C40%2Fsign%3D9c77920db312c8fca0fefe8e946af830%2Fc2cec3fdfc039245387401228d94a4c27c1e25de.jpg";
    public TravelAdapter(Context context, List data) {
        super(context, data);
    }
    @Override
    public int getItemCount() {
        // The count is fixed, so the list passed to the constructor does not control how many
        // tiles appear.
        return 6;
    }

    @Override
    public View createItemView(int pos) {
        itemLayoutView = View.inflate(context, R.layout.recycle_travel_item, null);
        return itemLayoutView;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        adjustLayout(holder, position);

        holder.loadImage(R.id.id_iv_py_bg,imageUrl);
    }

    /**
     * 以屏幕宽度设置父布局margin
     */
    private void adjustLayout(RecyclerViewHolder holder, int position) {
        FrameLayout fl_container = (FrameLayout) holder.getView(R.id.id_ll_travel);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_container.getLayoutParams();

        // 42dp is the 15 + 6 + 6 dp left margins plus the 15dp right margin at position 5.
        // Example: a 1080px screen at density 3 gives (1080 − 126) / 3 = 318px, used for both
        // width and height so the tile is square.
        int width = (int) ((ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 42)) / 3.0);
        int height = width;
        lp.width = width;
        lp.height = height;
        // Positions 0 and 3 get a 15dp left inset. Position 5 gets 6dp on the left and 15dp on the
        // right, and the rest get 6dp on the left. Every branch sets both sides so recycled views
        // don't keep old margins.
        if (position%3 == 0) {
            lp.leftMargin = DensityUtils.dp2px(context, 15);
            lp.rightMargin = 0;
        } else if (position == 5) {
            lp.leftMargin = DensityUtils.dp2px(context, 6);
            lp.rightMargin = DensityUtils.dp2px(context, 15);
        } else {
            lp.leftMargin = DensityUtils.dp2px(context, 6);
            lp.rightMargin = 0;
        }
        fl_container.setLayoutParams(lp);
    }
}
