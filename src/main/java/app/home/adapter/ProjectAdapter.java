/*
 * Binds single-item exam cards that show a rounded image and the item's title. Each card's width
 * is a third of the screen width after subtracting 40dp, its height is fixed at 77dp, and its
 * margins depend on its place within groups of three positions. bindItem calls adjustLayout before
 * loading the image and setting the text.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeInfo;
import com.app.utils.ScreenUtils;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;

import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

import java.util.List;

public class ProjectAdapter extends BaseRecyclerAdapter<HomeInfo.HealthExamBean.HealthExamListSingleBean> {

    public ProjectAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View createItemView(int pos) {
        itemLayoutView = View.inflate(context, R.layout.recycle_project_item, null);
        return itemLayoutView;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        HomeInfo.HealthExamBean.HealthExamListSingleBean item = data.get(position);
        adjustLayout(holder, position);

        ImageView iv_bg = (ImageView) holder.getView(R.id.id_iv_py_bg);
        ImageLoader.displayRoundedImageSized(iv_bg,item.images,16);

        //检查项目名
        holder.setText(R.id.id_tv_projectName,item.title);
    }

    /**
     * 以屏幕宽度设置父布局margin
     */
    private void adjustLayout(RecyclerViewHolder holder, int position) {
        FrameLayout fl_container = (FrameLayout) holder.getView(R.id.id_fl_project);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_container.getLayoutParams();

        // With three tiles per group, the left margins of 15 + 5 + 5 dp plus the 15dp right margin
        // at position 5 add up to the 40dp subtracted. Example: on a 1080px screen at density 3,
        // 40dp is 120px, so each card is (1080 − 120) / 3 = 320px wide.
        int width = (int) ((ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 40)) / 3.0);
        int height = DensityUtils.dp2px(context, 77);
        lp.width = width;
        lp.height = height;


        // Positions 0 and 3 start a group and get a 15dp left inset. Position 5 gets 5dp on the
        // left and 15dp on the right, and positions 1, 2 and 4 get 5dp on the left only. Every
        // branch sets both sides so recycled views don't keep stale margins.
        if (position%3 == 0) {
            lp.leftMargin = DensityUtils.dp2px(context, 15);
            lp.rightMargin = 0;
        } else if (position == 5) {
            lp.leftMargin = DensityUtils.dp2px(context, 5);
            lp.rightMargin = DensityUtils.dp2px(context, 15);
        }
        else {
            lp.leftMargin = DensityUtils.dp2px(context, 5);
            lp.rightMargin = 0;
        }

        fl_container.setLayoutParams(lp);
    }
}
