/*
 * Adapter that always shows exactly one placeholder row with an image and a caption, whatever list
 * it was given. On binding, the row's root is stretched to the screen width and to a height that
 * fills the screen minus fixed and configured offsets. The setters must be called before binding
 * to take effect.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanranor.dkzj.R;
import com.app.utils.DensityUtils;
import com.app.utils.NavigationBarUtils;
import com.app.utils.ScreenUtils;

import java.util.List;

/**
 * 空数据状态适配器
 */
public class EmptyStateAdapter extends AbstractRecyclerAdapter {

    private int emptyImageRes;

    private String emptyText;

    /**
     * Pixel amount subtracted from the placeholder height, in the same units as the dip2px result.
     */
    private int topOffset;

    public EmptyStateAdapter(Context context, List newsList) {
        super(context, newsList);
    }

    public void setEmptyImageRes(int emptyImageRes) {
        this.emptyImageRes = emptyImageRes;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.common_null_list, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        RelativeLayout v = holder.getView(R.id.id_fl_common);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        // For example, with a 1920 px screen, 50 dp equal to 150 px at density 3, topOffset 0 and
        // a 120 px navigation bar, the height is 1650.
        int navigationHeight = ScreenUtils.getScreenHeight(context) - DensityUtils.dip2px(context, 50.0F) - topOffset - NavigationBarUtils.getNavigationBarHeight(context);
        // When a navigation bar is present, a further offset from NavigationBarUtils is taken off.
        if (NavigationBarUtils.hasNavigationBar(context)) {
            layoutParams.height = navigationHeight - NavigationBarUtils.getNavigationBarOffset(context);
        }else{
            layoutParams.height = navigationHeight;
        }
        // Zero means no custom image was set, so the default drawable is used.
        if (emptyImageRes != 0){
            holder.setImageResource(R.id.id_image,emptyImageRes);
        }else{
            holder.setImageResource(R.id.id_image,R.drawable.common_null_list);
        }

        // A null or empty caption is shown as blank text.
        holder.setText(R.id.id_tv_title, TextUtils.isEmpty(emptyText) ? "" : emptyText);
    }

    @Override
    public int getItemCount() {
        // Fixed at one, so the single placeholder row appears even when the list is empty or null.
        return 1;
    }
}
